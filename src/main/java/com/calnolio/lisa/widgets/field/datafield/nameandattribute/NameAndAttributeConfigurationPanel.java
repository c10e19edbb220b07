/*
 * Builds a form panel for editing a NameAndAttributes value: a DataField for the element name and
 * a ListEditor table of attribute rows, each holding a key, a data type and a value. The rendering
 * hints decide which of the two are shown. The state lives in the name field and the attributes
 * list, which the inner table model edits directly. setValue loads both from a value, and getValue
 * assembles a new NameAndAttributes from them in list order. Table edits, and name edits when the
 * name field is laid out, fire NAME_AND_ATTRIBUTE_DATA_CHANGED with the current getValue result.
 */
package com.calnolio.lisa.widgets.field.datafield.nameandattribute;

import com.calnolio.base.collection.JdkCollectionBridge;
import com.calnolio.base.collection.map.ILinkedMap;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.lisa.selection.SelectionException;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.combobox.TreeSelectionFieldTreePath;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.field.datafield.DataFieldCellFormatFactory;
import com.calnolio.lisa.widgets.field.datafield.DataFieldUtil;
import com.calnolio.lisa.widgets.field.datafield.DataInputBuilderCreator;
import com.calnolio.lisa.widgets.field.datafield.datatype.DataTypeCellContentFormatter;
import com.calnolio.lisa.widgets.field.datafield.datatype.DataTypeSelectionField;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.lookandfeel.LookAndFeelRenderingHint;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.lookandfeel.NameAttributesLookAndFeel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.listeditor.AbstractListEditorModel;
import com.calnolio.lisa.widgets.listeditor.ListEditor;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.collection.ReadableDataMap;
import ln.base_data.i18n.NameAndAttributes;
import ln.base_data.i18n.UIText;
import ln.base_data.other.AnyData;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.base_data.text.VarChar;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("ALL")
public class NameAndAttributeConfigurationPanel extends InnerFormPanel
  {

    /**
     * Property fired on every change, always with null as the old value and the freshly built
     * getValue() as the new value.
     */
    public static final String NAME_AND_ATTRIBUTE_DATA_CHANGED = "nameAndAttributeDataChanged";

    /**
     * Rows in display order; AttributeTableModel returns this same list from getList, so table
     * edits change it directly.
     */
    private final List<AttributeEntry> attributes = new ArrayList<>();

    private final AttributeTableModel attributeModel;

    /**
     * Created in every look and feel, even when ATTRIBUTES leaves it out of the layout, so
     * getValue and setValue can always read and write a name.
     */
    private DataField nameField;

    public NameAndAttributeConfigurationPanel(UIContext context, DataFieldRenderingHints hints)
      {
        nameField = new DataField(context, UserDefinedDataType.valueOf(Name.TYPE));

        this.attributeModel = new AttributeTableModel(context);
        final ListEditor listEditor = new ListEditor();
        listEditor.setModel(attributeModel);
        // Rows cannot be reordered, so list order stays the order in which keys were added or
        // loaded, which is also the map order getValue produces.
        listEditor.setMoveAvailable(false);

        final LookAndFeelRenderingHint lookAndFeelRenderingHint = hints.getRenderingHint(LookAndFeelRenderingHint.class);
        // Without a look-and-feel hint, STANDARD is used.
        final DataInputBuilderCreator lookAndFeel = lookAndFeelRenderingHint != null ? lookAndFeelRenderingHint.getDataInputBuilderCreator()
          : NameAttributesLookAndFeel.STANDARD;

        final FormLayout layout = FormLayout.createEmbeddedDefault(this);

        // The comparison uses identity, so only the three NameAttributesLookAndFeel constants are
        // accepted; any other creator throws IllegalArgumentException.
        if (lookAndFeel == NameAttributesLookAndFeel.ATTRIBUTES)
          {
            // In ATTRIBUTES mode no name listener is registered, so only table edits fire the
            // change property.
            layout.add(0, 0, LNLabel.createCaption(UIText.DE("Attribute:")), FormAlignment.LABEL_WEST);
            layout.add(1, 0, listEditor);
          }
        else if (lookAndFeel == NameAttributesLookAndFeel.NAME)
          {
            layout.add(0, 0, LNLabel.createCaption(UIText.DE("Elementname:")), FormAlignment.LABEL_WEST);
            layout.add(1, 0, nameField);

            addDataChangeListener();
          }
        else if (lookAndFeel == NameAttributesLookAndFeel.STANDARD)
          {
            // STANDARD places the name field above the attribute table in the same column.
            layout.add(0, 0, nameField);
            layout.add(0, 1, listEditor);

            addDataChangeListener();
          }
        else
          {
            throw new IllegalArgumentException("invalid look and feel: " + lookAndFeel);
          }
      }

    public NameAndAttributes getValue()
      {
        // Each entry becomes key -> data in list order. The row's separate data type is not stored
        // in the result beyond the data's own type.
        final ILinkedMap<Text, Data> attributes = ILinkedMap
          .ofAll(JdkCollectionBridge.asYdkObjectIterable(this.attributes).map(it -> RMap.Entry.of(it.getKey(), it.getData())));
        // The cast relies on the name field having been created for Name.TYPE.
        return NameAndAttributes.valueOf((Name) nameField.getData(), attributes);
      }

    public void setValue(NameAndAttributes value)
      {
        // A null value throws NullPointerException here. Every existing row is replaced, and each
        // new row takes its type from the loaded value's own data type.
        nameField.setData(value.getGlobalElementName());
        final ReadableDataMap<Text, Data> attributes = value.getAttributes();

        this.attributes.clear();
        for (RMap.Entry<Text, Data> entry : attributes)
          {
            this.attributes.add(new AttributeEntry(entry.key(), entry.value().getDataType(), entry.value()));
          }
        // The table is refreshed after the bulk reload, but NAME_AND_ATTRIBUTE_DATA_CHANGED is not
        // fired from this method itself.
        attributeModel.fireModelChanged();
      }

    private void addDataChangeListener()
      {
        // Any name change is reported as the whole current value, including the attributes, not
        // just the name.
        nameField.addPropertyChangeListener("dataChanged", event ->
          {
            firePropertyChange(NAME_AND_ATTRIBUTE_DATA_CHANGED, null, getValue());
          });
      }

    /**
     * One editable table row, mutable so that the table model can change the key, type and value
     * in place.
     */
    private static class AttributeEntry
      {
        private Text key;

        private DataType dataType;
        private Data data;

        private AttributeEntry(final Text key, final DataType dataType, final Data data)
          {
            this.key = key;
            this.dataType = dataType;
            this.data = data;
          }

        /**
         * A row created from a typed key starts as VarChar with a NIL value until the user picks a
         * type or enters a value.
         */
        private AttributeEntry(final Text key)
          {
            this.key = key;
            this.dataType = VarChar.TYPE;
            this.data = VarChar.NIL;
          }

        public Text getKey()
          {
            return key;
          }

        public DataType getDataType()
          {
            return dataType;
          }

        public void setKey(Text key)
          {
            this.key = key;
          }

        public void setDataType(DataType dataType)
          {
            this.dataType = dataType;
          }

        public Data getData()
          {
            return data;
          }

        public void setData(Data data)
          {
            this.data = data;
          }
      }

    private class AttributeTableModel extends AbstractListEditorModel<AttributeEntry>
      {
        private final LNCellFormat keyFormat;
        private final UIContext context;
        /**
         * This format serves column 1, the data type column. Its editor is the type selection
         * field set up in the constructor.
         */
        private final LNCellFormat valueFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();

        /**
         * Cell type for column 0, the Text key column.
         */
        private final LNTableCellType typeCellType = DataFieldCellFormatFactory.getCellType(Text.TYPE);

        private final DataTypeSelectionField typeSelectionField;

        private AttributeTableModel(UIContext context)
          {
            super(0);
            this.context = context;
            this.typeSelectionField = new DataTypeSelectionField();

            keyFormat = DataFieldCellFormatFactory.getCellFormat(context, Text.TYPE);
            valueFormat.setCellEditor(typeSelectionField);

            // After the base checks, the validator refuses AnyData, so no attribute can be given
            // that type through the selector.
            typeSelectionField.getTreeSelectionFieldModel()
              .setSelectionValidator(new DataTypeSelectionField.DataTypeSelectionValidator(typeSelectionField.getTreeSelectionFieldModel())
                {
                  @Override
                  public void checkSelection(TreeSelectionFieldTreePath path) throws SelectionException
                    {
                      super.checkSelection(path);

                      final DataType selectedType = (DataType) getTreeSelectionFieldModel().toObject(path);

                      if (selectedType.equals(AnyData.TYPE))
                        {
                          throw new SelectionException(UIText.DE("Der Datentyp 'Beliebig' kann nicht gew\u00e4hlt werden!"));
                        }
                    }
                });

            valueFormat.setCellContentFormatter(new DataTypeCellContentFormatter());
          }

        @Override protected List<AttributeEntry> getList()
          {
            return attributes;
          }

        @Override public boolean isMasterColumnValueInsertable(final Object obj)
          {
            // The object is converted to Text. A NIL result, or a key equal to an existing row's
            // key, makes it not insertable.
            final Text key = DataFieldUtil.convertToData(Text.TYPE, obj);
            if (key.isNIL())
              {
                return false;
              }

            for (AttributeEntry entry : getList())
              {
                if (entry.getKey().equals(key))
                  {
                    return false;
                  }
              }
            return true;
          }

        /**
         * The row index is not consulted; the entry is appended at the end of the list. A key that
         * converts to NIL adds nothing and fires nothing.
         */
        @Override public void insertRow(final int row, final Object obj)
          {
            final Text key = DataFieldUtil.convertToData(Text.TYPE, obj);
            if (key.isNIL())
              {
                return;
              }

            attributes.add(new AttributeEntry(key));
            fireModelChanged();
            // Table listeners are refreshed first, then panel listeners receive the new overall
            // value.
            NameAndAttributeConfigurationPanel.this.firePropertyChange(NAME_AND_ATTRIBUTE_DATA_CHANGED, null,
              NameAndAttributeConfigurationPanel.this.getValue());
          }

        @Override public void removeRows(final List<Integer> rows)
          {
            // Panel listeners are notified after the superclass has handled the removal, so
            // getValue reflects the smaller list.
            super.removeRows(rows);
            NameAndAttributeConfigurationPanel.this.firePropertyChange(NAME_AND_ATTRIBUTE_DATA_CHANGED, null,
              NameAndAttributeConfigurationPanel.this.getValue());
          }

        @Override public int getColumnCount()
          {
            return 3;
          }

        @Override public Object getValue(final int row, final int col)
          {
            final AttributeEntry attributeEntry = getList().get(row);
            switch (col)
              {
                case 0:
                  return attributeEntry.getKey();
                case 1:
                  return attributeEntry.getDataType();
                case 2:
                  return attributeEntry.getData();
              }
            throw new IllegalArgumentException("invalid column index: " + col + "!");
          }

        @Override public void setValue(final int row, final int col, final Object obj)
          {
            final AttributeEntry attributeEntry = getList().get(row);
            switch (col)
              {
                case 0:
                  // A renamed key is applied only if it converts to a non-NIL Text not used by any
                  // row, including this one. Re-entering the same key therefore changes nothing,
                  // though the events below still fire.
                  if (isMasterColumnValueInsertable(obj))
                    {
                      attributeEntry.setKey(DataFieldUtil.convertToData(Text.TYPE, obj));
                    }
                  break;
                case 1:
                  // A non-DataType object throws ClassCastException, and null is ignored. On a
                  // type change the current data is converted to the new type; for example, a
                  // fresh row's VarChar NIL is converted to the chosen type.
                  final DataType selectedDataType = (DataType) obj;
                  if (selectedDataType != null)
                    {
                      attributeEntry.setDataType(selectedDataType);
                      attributeEntry.setData(DataFieldUtil.convertToData(selectedDataType, attributeEntry.getData()));
                    }
                  break;
                case 2:
                  // The entered value is converted to the row's current type, so the value always
                  // matches the type shown in column 1.
                  attributeEntry.setData(DataFieldUtil.convertToData(attributeEntry.getDataType(), obj));
                  break;
              }

            // Fires after every call, even when nothing changed (rejected key, null type or an
            // unknown column).
            fireModelChanged();
            NameAndAttributeConfigurationPanel.this.firePropertyChange(NAME_AND_ATTRIBUTE_DATA_CHANGED, null,
              NameAndAttributeConfigurationPanel.this.getValue());

          }

        @Override public LNCellFormat getCellFormat(final int row, final int col)
          {
            switch (col)
              {
                case 0:
                  return keyFormat;
                case 1:
                  return valueFormat;
                case 2:
                  // The value column's format and cell type are chosen per row from that row's
                  // data type, so rows of different types edit differently.
                  return DataFieldCellFormatFactory.getCellFormat(context, getList().get(row).getDataType());
              }

            throw new IllegalArgumentException("invalid column index: " + col + "!");
          }

        @Override public LNTableCellType getCellType(final int row, final int col)
          {
            switch (col)
              {
                case 0:
                  return typeCellType;
                case 1:
                  return LNTableCellType.DATA_TYPE_CELL_TYPE;
                case 2:
                  return DataFieldCellFormatFactory.getCellType(getList().get(row).getDataType());
              }

            throw new IllegalArgumentException("invalid column index: " + col + "!");
          }

        /**
         * New keys in the empty row are typed with the same Text format as existing keys.
         */
        @Override public LNCellFormat getCellFormatForMasterColumnInEmptyRow()
          {
            return keyFormat;
          }

        @Override public @NotNull UIText getColumnLabel(final int col, final int row)
          {
            switch (col)
              {
                case 0:
                  return UIText.DE("Schl\u00fcssel");
                case 1:
                  return UIText.DE("Datentyp");
                case 2:
                  return UIText.DE("Wert");
              }

            throw new IllegalArgumentException("invalid column index: " + col + "!");
          }

        @Override protected void fireModelChanged()
          {
            super.fireModelChanged();
          }
      }

  }
