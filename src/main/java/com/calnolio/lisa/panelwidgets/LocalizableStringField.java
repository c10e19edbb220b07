/*
 * Edits an element's plain-text name through a LocalizableFieldModel of String, showing either one
 * string field or, when the model has more than one attribute key, a scrollable grid with one
 * caption and string field per key, both stacked in one layout cell. Once activate has registered
 * propertyListener on the model, model events and "value" edits in the single field go through it,
 * which syncs field or model and calls refreshAttributes to update or rebuild rows and pick the
 * visible side. Each AttributeRow stores its own edits with setAttributeValue. Mouse listeners
 * added to this panel are called only by MouseForwarder, with the event source set to this panel.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.resources.SymbolOwner;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.field.StringField;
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

import ln.base_data.IconService;
import ln.base_data.text.Text;

public class LocalizableStringField extends InnerFormPanel implements Usable {

	public static final int MAX_HEIGHT = 96;

	private static final String VALUE_PROPERTY = "value";

	/** panel holding the attribute value fields */
	private final InnerFormPanel attributePanel = new InnerFormPanel();
    /**
     * Overlaid grid layout: captions in column 0, value fields in column 1, one row per attribute
     * key; the second constructor sets a width controller on column 0.
     */
    private final FormLayout attributeLayout = FormLayout.createEmbeddedOverlayed(attributePanel);

    /** single value field, shown when there is at most one attribute */
    private final StringField stringField = new StringField(StringField.WIDTH_LARGE_TEXT_FIELD);

    /** scroll pane around the attribute panel, sharing the cell with the string field */
    private LNScrollPane scrollPane;

    /**
     * Provides the element name, attribute keys, captions, values and editability flags, and
     * receives all edits.
     */
    private final LocalizableFieldModel<String> model;

    /**
     * Last value given to setUsable, false initially; rows combine it with per-key editability on
     * each refresh.
     */
    private boolean usable;

    /**
     * Filled by addMouseListener rather than on the component; only MouseForwarder invokes these
     * listeners.
     */
    private final List<MouseListener> mouseListeners = new ArrayList<>();
    private final MouseForwarder mouseForwarder = new MouseForwarder();

    /**
     * Rows on display in attribute-key order; refreshAttributes compares their count with the key
     * count to choose update or rebuild.
     */
    private final List<AttributeRow> attributeRows = new ArrayList<>();

    /**
     * buildLayout uses the model's name key to register listeners, so the model is assigned first.
     */
    public LocalizableStringField(LocalizableFieldModel model) {
        this.model = model;
        buildLayout();
    }

    /**
     * Same as the one-argument constructor, plus a width controller for the caption column of the
     * grid.
     */
    public LocalizableStringField(LocalizableFieldModel model, FormLayout.ColumnWidthController widthController) {
        this(model);
        attributeLayout.setColumnWidthController(0, widthController);
    }

    /**
     * A "value" event from the string field stores its string value as the element name; an event
     * named by the model's name key puts the model's name into the field; any other event, such as
     * attribute-map or "localChanged", only causes the refresh.
     */
    private final PropertyChangeListener propertyListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            String propertyName = event.getPropertyName();
            if (propertyName.equals(VALUE_PROPERTY)) {
                // update model if value field is changed by user
                model.setElementName(stringField.getStringValue());
            } else if (propertyName.equals(model.getElementNameKey())) {
                // update value field if model is changed
                stringField.setText(model.getElementName());
            }

            // always refresh attributes
            refreshAttributes();
        }
    };

    /**
     * Must be called for the panel to follow the model: registers for name, attribute-map and
     * "localChanged" events, activates the model, and refreshes once to show the current state.
     */
    public void activate() {
        model.addPropertyChangeListener(model.getElementNameKey(), propertyListener);
        model.addPropertyChangeListener(model.getAttributeValueMapKey(), propertyListener);
        model.addPropertyChangeListener("localChanged", propertyListener);
        model.activate();

        refreshAttributes();
    }

    /**
     * Reverses activate on the model; the listeners put on stringField in buildLayout remain.
     */
    public void deactivate() {
        model.removePropertyChangeListener(model.getElementNameKey(), propertyListener);
        model.removePropertyChangeListener(model.getAttributeValueMapKey(), propertyListener);
        model.removePropertyChangeListener("localChanged", propertyListener);
        model.deactivate();
    }

    @Override
    public void setUsable(boolean usable) {
        // Repaints only on an actual change, then makes the string field and every row usable only
        // where both the panel and the model's editability allow it.
        LNSwingUtilities.updateUsability(this, null, usable);

        boolean repaint = this.usable != usable;
        this.usable = usable;
        if (repaint) {
            repaint();
        }

        stringField.setUsable(model.isElementNameEditable() && isUsable());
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

        // Focuses the visible side: the string field, or the first row when the grid is shown;
        // otherwise only the panel gets focus.
        if (stringField.isVisible()) {
            stringField.requestFocus();
        } else if (!attributeRows.isEmpty()) {
			attributeRows.get(0).field.requestFocus();
        }
    }

    @Override
    public synchronized void addMouseListener(MouseListener l) {
        // Kept in the list instead of being added to the component; clicks reach these listeners
        // through MouseForwarder.
        mouseListeners.add(l);
    }

    @Override
    public synchronized void removeMouseListener(MouseListener l) {
        mouseListeners.remove(l);
    }

    private void buildLayout() {
        FormLayout layout = FormLayout.createEmbeddedDefault(this);
        scrollPane = LNScrollPane.createForInnerFormPanel(attributePanel);

        // Both components occupy cell (0, 0), and refreshAttributes keeps only one visible; column
        // 0 takes spare width and may be crunched when space runs short.
        layout.add(0, 0, stringField, FormAlignment.HORIZONTAL_FILL);
        layout.add(0, 0, scrollPane, FormAlignment.HORIZONTAL_FILL);
        layout.addColumnToFillIfSpaceAvailable(0);
        layout.setColumnToCrunchIfNecessary(0, 10);

        stringField.addPropertyChangeListener(VALUE_PROPERTY, propertyListener);
        stringField.addPropertyChangeListener(model.getElementNameKey(), propertyListener);
        stringField.addMouseListener(mouseForwarder);
    }

    /**
     * More than one key updates rows in place when the counts match and rebuilds them otherwise;
     * zero or one key shows the element name in the single field. Example: 2 keys after 2 rows
     * reuses both rows; 2 keys after 0 rows builds two new rows.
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
					AttributeRow row = new AttributeRow(key);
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
            // show only the element name
            stringField.setValue(model.getElementName());
            // Editability is recomputed because the event that triggered this refresh may have
            // changed it.
            stringField.setUsable(model.isElementNameEditable() && isUsable());
        }

        // The grid and scroll pane show for two or more keys; the string field shows for zero or
        // one.
        attributePanel.setVisible(keys.size() > 1);
        scrollPane.setVisible(keys.size() > 1);
        stringField.setVisible(keys.size() <= 1);
        LNSwingUtilities.validateAndRepaint(this);
    }

    //--- INNER CLASS

    private final class AttributeRow {
        /**
         * Current key of this row; replaced when rows are reused for a new key list.
         */
        private String attributeKey;

        private final LNLabel label = LNLabel.createCaption();
        private final StringField field = new StringField();

        private final PropertyChangeListener propertyListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				// Only events whose source is this row's field are stored, under the row's current
				// key.
				if (event.getSource() == field) {
					// update model if field is changed by user
					String value = (String) event.getNewValue();
					// Line breaks become spaces before the value is stored, so "a\nb" is stored as
					// "a b"; null passes through as null.
					value = value == null ? null : value.replace('\n', ' ');
					model.setAttributeValue(attributeKey, value);
				}
			}
		};

        private AttributeRow(String key) {
        	// refresh sets the initial value before the listener is added just below.
        	setAttributeKey(key);
            field.addPropertyChangeListener(VALUE_PROPERTY, propertyListener);
        }

        public void setAttributeKey(String key) {
            attributeKey = key;
            refresh();
        }

        private void refresh() {
            // Caption from the attribute's toString or Text.NIL for null, an icon only for a
            // SymbolOwner; the field shows the value and is usable only when the panel is usable
            // and the attribute is editable.
            Object attribute = model.getAttribute(attributeKey);
            label.setText(attribute == null ? Text.NIL : Text.safeValueOf(attribute.toString()));

            if (attribute instanceof SymbolOwner) {
                label.setIcon(IconService.get().createIcon(((SymbolOwner) attribute).getSymbol()));
            } else {
                label.setIcon(null);
            }

            Object value = model.getAttributeValue(attributeKey);
            // A null value shows as an empty string, anything else through toString.
            field.setValue(value != null ? value.toString() : "");
            field.setUsable(usable && model.isAttributeEditable(attributeKey));
        }
    }

    /**
     * Attached to the string field; rewrites each event's source to this panel before calling the
     * collected listeners.
     */
    private class MouseForwarder extends MouseAdapter implements LNTableCustomMouseHandler {
        @Override
        public void mouseClicked(MouseEvent e) {
            super.mouseClicked(e);
            e.setSource(LocalizableStringField.this);
            for (MouseListener listener : mouseListeners) {
                listener.mouseClicked(e);
            }
        }

        @Override
        public boolean handleLeftMouseButtonNormally(MouseEvent e) {
            // always forward click events
            e.setSource(LocalizableStringField.this);
            for (MouseListener listener : mouseListeners) {
                listener.mouseClicked(e);
            }
            // Returns false after forwarding the left click; the released and dragged handlers
            // below also return false without acting.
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
