/*
 * Edits an element's name through a LocalizableFieldModel of NameData, showing either one name
 * field or, when the model reports more than one attribute key, a scrollable grid of caption and
 * field rows, one per key, stacked in the same layout cell. After activate registers
 * propertyListener on the model, model events and edits in the name field both reach
 * propertyListener, which syncs field or model and then calls refreshAttributes to update or
 * rebuild the rows and switch visibility. Each AttributeRow writes its own edits back with
 * setAttributeValue. Mouse listeners added to this panel are kept in a list and called by
 * MouseForwarder with the event source set to this panel.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.resources.SymbolOwner;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.table.LNTableCustomMouseHandler;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.IconService;
import ln.base_data.text.Name;
import ln.base_data.text.NameData;
import ln.base_data.text.Text;

public class LocalizableNameField extends InnerFormPanel implements Usable {

	public static final int MAX_HEIGHT = 96;

	private static final String VALUE_PROPERTY = "value";

	/** panel holding the attribute value fields */
	private final InnerFormPanel attributePanel = new InnerFormPanel();
    /**
     * Overlaid layout for the attribute grid: column 0 holds the captions, column 1 the fields,
     * one row per attribute key; the second constructor puts a width controller on column 0.
     */
    private final FormLayout attributeLayout = FormLayout.createEmbeddedOverlayed(attributePanel);

    /** scroll pane around the attribute panel, sharing the cell with the name field */
    private LNScrollPane scrollPane;

    /** single name field, shown when there is at most one attribute */
    private final PanelDataField nameField;

    /**
     * Supplies the element name, attribute keys, captions, values and editability flags, and
     * receives every edit made in this panel.
     */
    private final LocalizableFieldModel<NameData> model;

    /**
     * Last value passed to setUsable, false until then; rows combine it with per-key editability
     * each time they refresh.
     */
    private boolean usable;

    /**
     * Filled by addMouseListener instead of registering on the component itself, so these
     * listeners are only called through MouseForwarder.
     */
    private final List<MouseListener> mouseListeners = new ArrayList<>();
    private final MouseForwarder mouseForwarder = new MouseForwarder();

    /**
     * Rows currently shown, in the order of the model's attribute keys; their count decides
     * whether refreshAttributes updates in place or rebuilds.
     */
    private final List<AttributeRow> attributeRows = new ArrayList<>();

	private final UIContext context;

    /**
     * buildLayout runs last because it needs nameField and the model's name key to register
     * propertyListener, which field initialisation has already created.
     */
    public LocalizableNameField(LocalizableFieldModel<NameData> model, UIContext context) {
        this.model = model;
		this.nameField = new PanelDataField(context, Name.TYPE);
		this.context = context;
        buildLayout();
    }

    /**
     * Takes the raw model type and additionally gives the caption column of the attribute grid the
     * supplied width controller.
     */
    public LocalizableNameField(LocalizableFieldModel model, FormLayout.ColumnWidthController widthController,
								UIContext context) {
		this(model, context);
		attributeLayout.setColumnWidthController(0, widthController);
    }

    /**
     * Shared by the name field and the model. A "dataChanged" event pushes the field's data into
     * the model; an event named by the model's name key puts the model's translated name into the
     * field; attribute-map and "localChanged" events only lead to the refresh below.
     */
    private PropertyChangeListener propertyListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            String propertyName = event.getPropertyName();
            if (propertyName.equals("dataChanged")) {
                // value field changed, update model
                model.setElementName((NameData) nameField.getData());
            } else if (propertyName.equals(model.getElementNameKey())) {
                // model changed, update value field
                nameField.setData(model.getElementName().translateToName());
            }

            // always refresh attributes
            refreshAttributes();
        }
    };

    /**
     * Needed before the panel follows the model: registers for name, attribute-map and
     * "localChanged" events, activates the model, then refreshes once so the current state shows
     * without waiting for an event.
     */
    public void activate() {
        model.addPropertyChangeListener(model.getElementNameKey(), propertyListener);
        model.addPropertyChangeListener(model.getAttributeValueMapKey(), propertyListener);
        model.addPropertyChangeListener("localChanged", propertyListener);
        model.activate();

        refreshAttributes();
    }

    /**
     * Undoes activate on the model side; the listeners added to nameField in buildLayout stay
     * registered.
     */
    public void deactivate() {
        model.removePropertyChangeListener(model.getElementNameKey(), propertyListener);
        model.removePropertyChangeListener(model.getAttributeValueMapKey(), propertyListener);
        model.removePropertyChangeListener("localChanged", propertyListener);
        model.deactivate();
    }

    @Override
    public void setUsable(boolean usable) {
        // Repaints only when the flag really flips, then recomputes every field: the name field
        // and each row are usable only if the panel is usable and the model allows editing that
        // name or attribute.
        LNSwingUtilities.updateUsability(this, null, usable);

        boolean repaint = this.usable != usable;
        this.usable = usable;
        if (repaint) {
            repaint();
        }

        nameField.setUsable(model.isElementNameEditable() && isUsable());
        for (AttributeRow row : attributeRows) {
            row.field.setUsable(usable && model.isAttributeEditable(row.attributeKey));
        }
    }

    @Override
    public boolean isUsable() {
        return usable;
    }

    @Override
    public void requestFocus() {
        super.requestFocus();

        // Focus goes to whichever side is visible; with the name field hidden and no rows, only
        // the panel itself receives the request.
        if (nameField.isVisible()) {
            nameField.requestFocus();
        } else if (!attributeRows.isEmpty()) {
			attributeRows.get(0).field.requestFocus();
        }
    }

    @Override
    public synchronized void addMouseListener(MouseListener l) {
        // Not added to the Swing component; MouseForwarder delivers clicks from the name field to
        // these listeners.
        mouseListeners.add(l);
    }

    @Override
    public synchronized void removeMouseListener(MouseListener l) {
        mouseListeners.remove(l);
    }

    private void buildLayout() {
        FormLayout layout = FormLayout.createEmbeddedDefault(this);
        scrollPane = LNScrollPane.createForInnerFormPanel(attributePanel);

        // The name field and the scroll pane share cell (0, 0); refreshAttributes keeps exactly
        // one of them visible. Column 0 fills spare width and may be crunched when space is short.
        layout.add(0, 0, nameField, FormAlignment.HORIZONTAL_FILL);
        layout.add(0, 0, scrollPane, FormAlignment.HORIZONTAL_FILL);
        layout.addColumnToFillIfSpaceAvailable(0);
        layout.setColumnToCrunchIfNecessary(0, 10);

        nameField.addPropertyChangeListener("dataChanged", propertyListener);
        nameField.addPropertyChangeListener(model.getElementNameKey(), propertyListener);
        nameField.addMouseListener(mouseForwarder);
    }

    /**
     * With more than one key, rows are updated in place if the count matches, else rebuilt; with
     * zero or one key, the name field shows the translated element name. Example: going from 3
     * keys to 3 reuses the three rows with the new keys, going from 3 to 4 discards them and
     * builds four.
     */
    private void refreshAttributes() {
        List<String> keys = model.getAttributeKeys();

        if (keys.size() > 1) {
            if (keys.size() == attributeRows.size()) {
            	// number of attributes unchanged, just update
				for (int i = 0; i < keys.size(); i++) {
					attributeRows.get(i).setAttributeKey(keys.get(i));
				}
			} else {
            	// number of the attributes changed - complete rebuild
				boolean attributesSet = attributePanel.getComponentCount() > 0;
				if (attributesSet) {
					attributePanel.removeAll();
				}

				attributeRows.clear();
				for (int i = 0; i < keys.size(); i++) {
					String key = keys.get(i);
					AttributeRow row = new AttributeRow(key, context);
					attributeRows.add(row);
					attributeLayout.add(0, i, row.label, FormLayout.LABEL_WEST);
					attributeLayout.add(1, i, row.field, FormLayout.HORIZONTAL_FILL);
				}

				// gap between label and field
				attributeLayout.setHorizontalGapBefore(1, FormGap.DEFAULT_GAP);

				// only when the panel was empty before
				if (!attributesSet && !keys.isEmpty()) {
					attributeLayout.addColumnToFillIfSpaceAvailable(1);
				}
			}
        } else {
            // show only the translated element name
            NameData value = model.getElementName();
            // Usability is recomputed here as well, since the event that led to this refresh may
            // have changed the model's editability.
            nameField.setData(value.translateToName());
            nameField.setUsable(model.isElementNameEditable() && isUsable());
        }

        // Two or more keys show the grid in its scroll pane; zero or one key shows the single name
        // field.
        attributePanel.setVisible(keys.size() > 1);
        scrollPane.setVisible(keys.size() > 1);
        nameField.setVisible(keys.size() <= 1);
        LNSwingUtilities.validateAndRepaint(this);
    }

    //--- INNER CLASS

    private final class AttributeRow {
        /**
         * Key this row shows; setAttributeKey replaces it when rows are reused for a new key list.
         */
        private String attributeKey;

        private final LNLabel label = LNLabel.createCaption();
        private final PanelDataField field;

        private PropertyChangeListener propertyListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                // Reacts only to events from this row's field, storing the new Name under the
                // row's current key.
                if (event.getSource() == field) {
                    // update model if field is changed by user
                    Name name = (Name) event.getNewValue();
                    model.setAttributeValue(attributeKey, name);
                }
            }
        };

        private AttributeRow(String key, UIContext context) {
			// The field must exist before setAttributeKey, because refresh writes into it; the
			// listener is added afterwards, after refresh has set the initial data.
			this.field = new PanelDataField(context, Name.TYPE);
			setAttributeKey(key);
			field.addPropertyChangeListener("dataChanged", propertyListener);
        }

        public void setAttributeKey(String key) {
            attributeKey = key;
            refresh();
        }

        /**
         * Caption text comes from the attribute's toString, or Text.NIL when the model returns
         * null; an icon is set only for a SymbolOwner and cleared otherwise. The field then gets
         * the converted value and is usable only when the panel is usable and the attribute is
         * editable.
         */
        private void refresh() {
            Object attribute = model.getAttribute(attributeKey);
            label.setText(attribute == null ? Text.NIL : Text.safeValueOf(attribute.toString()));

            if (attribute instanceof SymbolOwner) {
                label.setIcon(IconService.get().createIcon(((SymbolOwner) attribute).getSymbol()));
            } else {
                label.setIcon(null);
            }

            Object attributeValue = model.getAttributeValue(attributeKey);
			field.setData(toNameData(attributeValue));
			field.setUsable(usable && model.isAttributeEditable(attributeKey));
        }

		/**
		 * A String becomes a Name through safeValueOf, a NameData gives its global name, and any
		 * other value, including null, gives Name.NIL.
		 */
		private Data toNameData(Object attributeValue) {
			if (attributeValue instanceof String) {
				return Name.safeValueOf((String) attributeValue);
			} else if (attributeValue instanceof NameData) {
			    if (model.getElementNameKey().equals(attributeKey)) {
			        return ((NameData) attributeValue).getGlobalName();
                } else {
			        return ((NameData) attributeValue).getGlobalName();
                }
			} else {
				return Name.NIL;
			}
		}
    }

    /**
     * Attached to the name field; sets each event's source to this panel before calling the
     * collected listeners, so they see the panel rather than the inner field.
     */
    private class MouseForwarder extends MouseAdapter implements LNTableCustomMouseHandler {
        @Override
        public void mouseClicked(MouseEvent e) {
            super.mouseClicked(e);
            e.setSource(LocalizableNameField.this);
            for (MouseListener listener : mouseListeners) {
                listener.mouseClicked(e);
            }
        }

        @Override
        public boolean handleLeftMouseButtonNormally(MouseEvent e) {
            // always forward click events
            e.setSource(LocalizableNameField.this);
            for (MouseListener listener : mouseListeners) {
                listener.mouseClicked(e);
            }
            // Forwards the click as above and returns false; the released and dragged handlers
            // below return false without acting.
            return false;
        }

        @Override
        public boolean processMouseReleased(MouseEvent e) {
            return false;
        }

        @Override
        public boolean processMouseDragged(MouseEvent e) {
            return false;
        }
    }
}
