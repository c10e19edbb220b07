/*
 * Provides a two-column table model in which each row pairs a locale (column 0) with a UnicodeData
 * value (column 1). It is backed by a caller-supplied list of containers that it edits in place.
 * Rows are added through insertRow with a LocaleNode, and both isMasterColumnValueInsertable and
 * the locale branch of setValue refuse a locale whose language tag another row already holds.
 * Subclasses supply the concrete data type and the value column label. The data type drives NIL
 * values, the conversion of entered values and the lazily built value cell editor. Every
 * successful edit ends with fireModelChanged.
 */
package com.calnolio.lisa.widgets.field.datafield.i18n;

import com.calnolio.lisa.datawrapper.data.DataTypeCellFormatFactory;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.listeditor.AbstractListEditorModel;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import java.util.List;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIText;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.UnicodeData;
import ln.base_data.text.VarChar;

import org.jetbrains.annotations.NotNull;

/**
 * Table model for editing {@link UnicodeData} values for different locales.
 *
 * @param <T> the type of {@link UnicodeData} managed by this model
 */
abstract class UnicodeConfigurationListModel<T extends UnicodeData<T>> extends
    AbstractListEditorModel<UIUnicodeConfigurationContainer<T>>
  {
    /**
     * One cell type created per class and shared by every instance; it is passed to the superclass
     * and also returned for column 0.
     */
    private static final LNTableCellType uniqueCellType = LNTableCellType.createUnique();


    private final UIContext context;
    /**
     * The caller's list is held as given, so rows added or changed here appear directly in that
     * list, and getList returns it.
     */
    private final List<UIUnicodeConfigurationContainer<T>> containers;

    private final LNCellFormat localeFormat;
    /**
     * Null until the first getValueCellFormat call. Building it in the constructor would call the
     * abstract getDataType before a subclass constructor has run.
     */
    private LNCellFormat valueFormat;


    UnicodeConfigurationListModel(UIContext context, final List<UIUnicodeConfigurationContainer<T>> containers)
      {
        super(0, uniqueCellType);

        this.context = context;
        this.containers = containers;

        this.localeFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();

        // The locale column edits through a selection field limited to AVAILABLE_LOCALE_NODES.
        final ListSelectionField cellEditor = new ListSelectionField(LocaleNode.AVAILABLE_LOCALE_NODES);
        this.localeFormat.setCellEditor(cellEditor);
      }

    protected abstract DataType<T> getDataType();

    @Override
    public void insertRow(int row, Object obj)
      {
        // The object must be a LocaleNode, or the cast throws ClassCastException. The new
        // container gets the node's language tag and this model's data type, and is placed at the
        // given row index.
        final LocaleNode localeNode = (LocaleNode) obj;
        containers.add(row, new UIUnicodeConfigurationContainer<T>(localeNode.getLanguageTag(), getDataType()));

        fireModelChanged();
      }

    @Override
    public Object getValue(int row, int col)
      {
        final UIUnicodeConfigurationContainer<T> container = getList().get(row);
        switch (col)
          {
            case 0:
              // The locale node is looked up from the stored tag on each call; only the tag is
              // kept in the container.
              return LocaleNode.findLocaleNodeFor(container.getLanguageTag());
            case 1:
              return container.getValue();
          }
        throw new IllegalArgumentException("invalid column index: " + col + "!");
      }

    @SuppressWarnings("unchecked")
    @Override
    public void setValue(int row, int col, Object obj)
      {
        final UIUnicodeConfigurationContainer<T> container = getList().get(row);

        switch (col)
          {
            case 0:
              // Null or any non-LocaleNode value is ignored without firing a change.
              if (obj instanceof LocaleNode == false)
                {
                  return;
                }

              final LocaleNode localeNode = (LocaleNode) obj;
              // The current row is skipped so that re-choosing its own locale passes. Example:
              // with rows [de, en], setting row 1 to de returns at i = 0, while setting row 0 to
              // de rewrites the same tag and fires.
              for (int i = 0; i < containers.size(); i++)
                {
                  final UIUnicodeConfigurationContainer<T> otherContainer = containers.get(i);
                  if (i != row && otherContainer.getLanguageTag().equals(localeNode.getLanguageTag()))
                    {
                      return; // the same locale was chosen for a different row
                    }
                }

              container.setLanguageTag(localeNode.getLanguageTag());
              break;

            case 1:
              T unicodeData;

              // Null clears the value to NIL and Data is converted by the data type. Anything else
              // is turned into a String, wrapped as VarChar and converted; a NIL result there
              // leaves the old value and fires nothing. A Data that converts to NIL is still
              // stored.
              if (obj == null)
                {
                  unicodeData = getDataType().NIL();
                }
              else if (obj instanceof Data)
                {
                  unicodeData = getDataType().convert((Data) obj);
                }
              else
                {
                  unicodeData = getDataType().convert(VarChar.valueOf(String.valueOf(obj)));
                  if (unicodeData.isNIL())
                    {
                      return; // probably unparseable String, do nothing
                    }
                }
              container.setValue(unicodeData);
              break;

            default:
              return;
          }
        // Reached only after column 0 or column 1 was written.
        fireModelChanged();
      }

    @Override
    public LNCellFormat getCellFormat(int row, int col)
      {
        switch (col)
          {
            case 0:
              return localeFormat;
            case 1:
              return getValueCellFormat();
          }
        throw new IllegalArgumentException("invalid column index: " + col + "!");
      }

    @Override
    public LNTableCellType getCellType(int row, int col)
      {
        switch (col)
          {
            case 0:
              return uniqueCellType;
            case 1:
              // The value column's cell type follows the data type of the value stored in that
              // row, so it is read per row.
              return DataTypeCellFormatFactory.getCellTypeFromDataType(getList().get(row).getValue().getDataType());
          }
        throw new IllegalArgumentException("invalid column index: " + col + "!");
      }

    @Override
    public boolean isMasterColumnValueInsertable(Object obj)
      {
        // Checked before a new row is inserted: it rejects non-LocaleNode objects and any tag
        // already present in the list.
        if (obj instanceof LocaleNode == false)
          {
            return false;
          }

        for (final UIUnicodeConfigurationContainer<T> container : getList())
          {
            if (container.getLanguageTag().equals(((LocaleNode) obj).getLanguageTag()))
              {
                return false;
              }
          }

        return true;
      }

    @Override
    public LNCellFormat getCellFormatForMasterColumnInEmptyRow()
      {
        return localeFormat;
      }

    @Override
    public @NotNull Data getColumnLabel(int col, int row)
      {
        switch (col)
          {
            case 0:
              return UIText.DE("Sprache");
            case 1:
              return getValueColumnLabel();
          }
        throw new IllegalArgumentException("invalid column index: " + col + "!");
      }

    @Override
    public int getColumnCount()
      {
        return 2;
      }

    @Override
    protected List<UIUnicodeConfigurationContainer<T>> getList()
      {
        return containers;
      }

    @Override
    public void fireModelChanged()
      {
        super.fireModelChanged();
      }

    protected abstract @NotNull Data getValueColumnLabel();

    /**
     * Created once on first use and reused for every row of column 1. Its DataField editor is
     * typed with this model's data type.
     */
    private LNCellFormat getValueCellFormat()
      {
        if (valueFormat == null)
          {
            valueFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
            valueFormat.setCellEditor(new DataField(context, UserDefinedDataType.valueOf(getDataType()), DataField.FieldMode.CELL));
          }

        return valueFormat;
      }
  }
