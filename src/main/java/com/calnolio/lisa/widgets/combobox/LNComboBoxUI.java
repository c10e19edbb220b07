/*
 * Swing look-and-feel delegate for combo boxes, built on BasicComboBoxUI. It keeps a lazily
 * computed display size in cachedDisplaySize, which the list-data handler, the property handler
 * and the renderer listener all clear, so that getDisplaySize measures again on its next call.
 * Hover events from the combo box and its arrow button, and focus events, set two flags that
 * choose the arrow icon. Keyboard traversal keys are bound to TraverseAction, which calls
 * traverseSelection: it moves the model selection when the popup is hidden and hands the keystroke
 * to LNComboPopup when the popup is shown. A custom layout sizes the arrow button as a square and
 * places the editor.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.CellRendererPane;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

import jvm.ui_svg.resources.SwingIcon;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

public class LNComboBoxUI extends BasicComboBoxUI {

    /* cached display size; reset whenever the model, renderer or prototype changes */
    private Dimension cachedDisplaySize;

    /**
     * Installed only for the "renderer" property in installListeners; any event it receives just
     * drops the cached size.
     */
    private final PropertyChangeListener propertyListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent pce) {
            cachedDisplaySize = null;
        }
    };

    public static ComponentUI createUI(JComponent c) {
        return new LNComboBoxUI();
    }

    protected LNComboBoxUI() {
        super();
        // Replaces the inherited pane that paints the current value, so the renderer takes its
        // colours from the combo box (see ComboRendererPane).
        currentValuePane = new ComboRendererPane();
    }

    /**
     * Left empty because update fills the whole component background before painting.
     */
    @Override
    public void paintCurrentValueBackground(
            Graphics g, Rectangle bounds, boolean hasFocus) {
        // nop
    }

    /* draws a dash if the combo box is disabled and has no selection */
    @Override
    public void update(Graphics g, JComponent c) {

        // Starts from the default scale context and switches to the component's own when it offers
        // one; only the dash below uses it.
        UIScaleContext context = UIScalingManagerService.getDefaultUIScaleContext();
        if (c instanceof UIScaleContextAware) {
            context = ((UIScaleContextAware) c).getUIScaleContext();
        }
        // Enabled boxes get the look-and-feel's transparent background; disabled ones get the
        // UIManager colour, filled across the full component bounds.
        Color color = c.isEnabled() ? LookAndFeel.TRANSPARENT_BACKGROUND : UIManager.getColor("ComboBox.disabledBackground");
        g.setColor(color);
        g.fillRect(0, 0, c.getWidth(), c.getHeight());
        // The dash appears only when the box is visible, disabled, an LNComboBox and has a null
        // selection. Its baseline y is the line height of "-", so it sits just inside the top edge
        // at the left inset.
        if (c.isVisible() && !c.isEnabled() && c instanceof LNComboBox && ((LNComboBox) c).getSelectedItem() == null) {
            Color oldColor = g.getColor();
            g.setColor(Color.BLACK);
            int y = (int) g.getFontMetrics().getLineMetrics("-", g).getHeight();
            LNSwingUtilities.drawString((Graphics2D) g, "-", c.getInsets().left, y, context);
            g.setColor(oldColor);
        }
        // Refreshing the icon on every repaint picks up enabled-state changes that fire no hover
        // or focus event.
        paint(g, c);
        updateArrowIcon();
    }

    @Override
    public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
        // Any exception from the renderer is swallowed, so the value area stays blank and the rest
        // of the paint still completes.
        try {
            super.paintCurrentValue(g, bounds, hasFocus);
        } catch (Exception e) {
            //silent
        }
    }

    @Override
    public boolean isPopupVisible(JComboBox comboBox) {
        // The popup field is null until the basic UI has created it, so this reports false instead
        // of throwing.
        if (popup == null) {
            return false;
        } else {
            return popup.isVisible();
        }
    }

    @Override
    protected Dimension getDefaultSize() {
        // Wraps DefaultListCellRenderer so that Data values are shown through their display
        // string; the default size is then measured from a single space rendered with it.
        ListCellRenderer renderer = new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                if (value instanceof Data) {
                    value = DisplayDataFormatContextManager.toDisplayString((Data) value);
                }
                return super.getListCellRendererComponent(
                        list, value, index, isSelected, cellHasFocus);
            }
        };
        return getSizeForComponent(
                renderer.getListCellRendererComponent(listBox, " ", -1, false, false));
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // mouseHandler is also added to the arrow button in createArrowButton, so hover is tracked
        // over both components.
        comboBox.addPropertyChangeListener("renderer", propertyListener);
        comboBox.addMouseListener(mouseHandler);
    }

    @Override
    protected void uninstallListeners() {
        // Removes the listeners added in installListeners before the basic listeners go, mirroring
        // the install order in reverse.
        comboBox.removePropertyChangeListener("renderer", propertyListener);
        comboBox.removeMouseListener(mouseHandler);
        super.uninstallListeners();
    }

    /**
     * Mouse moves also report hover, so hover comes back if an enter event was missed; setHovered
     * ignores repeated values.
     */
    private class ComboHoverListener extends LNMouseAdapter {

        @Override
        protected void handleMouseEntered(MouseEvent e) {
            setHovered(true);
        }

        @Override
        protected void handleMouseMoved(MouseEvent e) {
            setHovered(true);
        }

        @Override
        protected void handleMouseExited(MouseEvent e) {
            setHovered(false);
        }

    }

    private ComboHoverListener mouseHandler = new ComboHoverListener();

    /**
     * Appends to the caller's list the six traversal strokes and ENTER that this UI binds to its
     * own actions; no duplicate check is made.
     */
    protected void fillReservedKeys(List<LNKeyStroke> keys) {
        keys.add(LNKeyStroke.TRAVERSE_UP);
        keys.add(LNKeyStroke.TRAVERSE_DOWN);
        keys.add(LNKeyStroke.TRAVERSE_PAGE_UP);
        keys.add(LNKeyStroke.TRAVERSE_PAGE_DOWN);
        keys.add(LNKeyStroke.TRAVERSE_HOME);
        keys.add(LNKeyStroke.TRAVERSE_END);
        keys.add(LNKeyStroke.ENTER);
    }

    /**
     * Overridden to select items by typed characters only for plain typing
     * keys.
     */
    @Override
    protected KeyListener createKeyListener() {
        return new ComboKeyTypedHandler();
    }

    private class ComboKeyTypedHandler extends KeyAdapter {

        /**
         * Selects an item matching the typed character.
         *
         * @param e event that may cause a change in the selected value
         */
        @Override
        public void keyTyped(KeyEvent e) {
            if (comboBox.isEnabled()) {

                // Navigation keys and modified keystrokes never trigger type-ahead.
                if (!isNavigationKey(e.getKeyCode()) && isTypingKey(e)) {
                    // The event is consumed only when an item matched, so unmatched characters
                    // keep propagating.
                    if (comboBox.selectWithKeyChar(e.getKeyChar())) { // Type ahead match found
                        e.consume();
                    }
                }
            }
        }

        /**
         * Meta, Alt or Ctrl reject the key. AltGr alone counts as typing, since AltGr layers
         * produce ordinary characters, but AltGr with Shift does not. Alt is checked before AltGr.
         */
        private boolean isTypingKey(KeyEvent e) {
            if (e.isMetaDown()) {
                return false;
            }

            if (e.isAltDown()) {
                return false;
            }

            if (e.isControlDown()) {
                return false;
            }
            if (e.isAltGraphDown()) {
                return !e.isShiftDown();
            }

            return true;
        }
    }

    @Override
    protected FocusListener createFocusListener() {
        return new ComboFocusHandler();
    }

    private class ComboFocusHandler extends BasicComboBoxUI.FocusHandler {

        @Override
        public void focusLost(FocusEvent e) {
            // take over the value selected in the open popup
            if (!e.isTemporary()) {
                // Only a permanent focus loss while the popup is open commits the popup's
                // highlighted value. The cast relies on createPopup having built an LNComboPopup.
                if (comboBox.isEnabled() && comboBox.isPopupVisible()) {
                    LNComboBoxUI comboBoxUI = (LNComboBoxUI) comboBox.getUI();
                    LNComboPopup popup = (LNComboPopup) comboBoxUI.popup;
                    comboBox.setSelectedItem(popup.getSelectedValue());
                }
            }
            // The flag is cleared before the basic handler runs, which may close the popup and
            // repaint.
            setFocused(false);

            super.focusLost(e);
        }

        @Override
        public void focusGained(FocusEvent e) {
            setFocused(true);
            super.focusGained(e);
        }

    }

    /**
     * Overridden to place the arrow button and the editor.
     */
    @Override
    protected LayoutManager createLayoutManager() {
        return new ComboLayoutManager();
    }

    private class ComboLayoutManager implements LayoutManager {

        @Override
        public void addLayoutComponent(String name, Component comp) {
        }

        @Override
        public void removeLayoutComponent(Component comp) {
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            // Returns the combo box's own size, which JComponent gets from the UI delegate; this
            // layout contributes nothing to sizing.
            return parent.getPreferredSize();
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            return parent.getMinimumSize();
        }

        @Override
        public void layoutContainer(Container parent) {
            if (!(parent instanceof JComboBox)) {
                return;
            }
            JComboBox cb = (JComboBox) parent;
            int width = cb.getWidth();
            int height = cb.getHeight();

            // These are the combo box insets from BasicComboBoxUI. The button is a square, 2
            // pixels shorter than the inner height and offset 1 from the top. Example: height 24,
            // insets 2/2, width 100, right inset 2 gives an 18x18 button at x=80, y=3.
            Insets insets = getInsets();
            int buttonHeight = height - (insets.top + insets.bottom + 2);

            if (arrowButton != null) {
                // Left-to-right puts the button at the right inset; right-to-left puts it at the
                // left inset.
                if (cb.getComponentOrientation().isLeftToRight()) {
                    arrowButton.setBounds(width - (insets.right + buttonHeight), insets.top + 1,
                            buttonHeight, buttonHeight);
                } else {
                    arrowButton.setBounds(insets.left, insets.top + 1,
                            buttonHeight, buttonHeight);
                }
            }
            if (editor != null) {
                // The editor fills the current-value rectangle, which the basic UI computes to
                // leave out the button area.
                Rectangle cvb = rectangleForCurrentValue();
                editor.setBounds(cvb);
            }
        }

    }

    /**
     * Overridden to handle changes of the contents of the data model
     */
    @Override
    protected ListDataListener createListDataListener() {
        return new ComboListDataHandler();
    }

    private class ComboListDataHandler extends ListDataHandler {

        @Override
        public void contentsChanged(ListDataEvent e) {
            super.contentsChanged(e);

            // Both indices are -1 for a selection-only notification. Any real index range is
            // passed to the basic handler as a prototypeDisplayValue change, which marks the
            // display size dirty and revalidates.
            if (e.getIndex0() != -1 || e.getIndex1() != -1) {
                // notify the property change listener as if the prototype display value changed
                propertyChangeListener.propertyChange(new PropertyChangeEvent(comboBox,
                        "prototypeDisplayValue", null, null));
            }

            // Cleared on every contents change, including selection-only ones.
            cachedDisplaySize = null;
        }

        @Override
        public void intervalAdded(ListDataEvent e) {
            super.intervalAdded(e);
            cachedDisplaySize = null;
        }

        @Override
        public void intervalRemoved(ListDataEvent e) {
            super.intervalRemoved(e);
            cachedDisplaySize = null;
        }
    }

    /**
     * Overridden to handle change of model, prototype display value and renderer
     */
    @Override
    protected PropertyChangeListener createPropertyChangeListener() {
        return new ComboPropertyChangeHandler();
    }

    private class ComboPropertyChangeHandler extends PropertyChangeHandler {

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            super.propertyChange(e);
            String propertyName = e.getPropertyName();
            // The basic handler runs first; each of these three properties then only drops the
            // cache, and getDisplaySize measures again lazily.
            if (propertyName.equals("model")) {
                cachedDisplaySize = null;
            } else if (propertyName.equals("prototypeDisplayValue")) {
                cachedDisplaySize = null;
            } else if (propertyName.equals("renderer")) {
                cachedDisplaySize = null;
            }
        }

    }

    /**
     * Overridden in order to install the own enter and traversal actions.
     */
    @Override
    protected void installKeyboardActions() {
        super.installKeyboardActions();

        // SELECT_UP and SELECT_DOWN are bound by name here; the names are mapped to
        // TraverseActions at the end of this method.
        final InputMap inputMap = LNSwingUtilities.getUIInputMap(comboBox, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        final ActionMap actionMap = LNSwingUtilities.getUIActionMap(comboBox);

        inputMap.put(LNKeyStroke.SELECT_UP.getKeyStroke(), "selectUp");
        inputMap.put(LNKeyStroke.SELECT_DOWN.getKeyStroke(), "selectDown");

        // override the default enterPressed action
        Action originalAction = actionMap.get("enterPressed");
        // The class check stops a repeated install from wrapping an EnterPressedAction inside
        // another one.
        if (originalAction == null || !originalAction.getClass().equals(EnterPressedAction.class)) {
            actionMap.put("enterPressed", new EnterPressedAction(originalAction));
        }

        // install traverse actions
        actionMap.put("selectPrevious", new TraverseAction(LNKeyStroke.TRAVERSE_UP));
        // Every name the basic UI binds for arrow, page, home and end keys now goes through
        // TraverseAction, including both variants of each arrow name.
        actionMap.put("selectPrevious2", new TraverseAction(LNKeyStroke.TRAVERSE_UP));
        actionMap.put("selectNext", new TraverseAction(LNKeyStroke.TRAVERSE_DOWN));
        actionMap.put("selectNext2", new TraverseAction(LNKeyStroke.TRAVERSE_DOWN));
        actionMap.put("pageUpPassThrough", new TraverseAction(LNKeyStroke.TRAVERSE_PAGE_UP));
        actionMap.put("pageDownPassThrough", new TraverseAction(LNKeyStroke.TRAVERSE_PAGE_DOWN));
        actionMap.put("homePassThrough", new TraverseAction(LNKeyStroke.TRAVERSE_HOME));
        actionMap.put("endPassThrough", new TraverseAction(LNKeyStroke.TRAVERSE_END));

        actionMap.put("selectUp", new TraverseAction(LNKeyStroke.SELECT_UP));
        actionMap.put("selectDown", new TraverseAction(LNKeyStroke.SELECT_DOWN));
    }

    @Override
    protected ComboPopup createPopup() {
        return new LNComboPopup(comboBox);
    }

    /**
     * With the popup hidden, the step is added to the selected index and clamped to 0..size-1.
     * Example: 10 items, index 3, PAGE_DOWN with 8 rows gives 11, clamped to 9. With no selection
     * (-1), UP gives -2, clamped to 0. A step of 0, as from SELECT_UP or SELECT_DOWN, changes
     * nothing. With the popup shown, the stroke goes to the popup instead.
     */
    void traverseSelection(LNKeyStroke traverseStroke) {
        if (!popup.isVisible()) {
            int offset = getTraverseStep(traverseStroke);
            if (offset != 0) {
                ComboBoxModel model = comboBox.getModel();
                int size = model.getSize();
                if (size == 0) {
                    return;
                }
                int selectedIdx = comboBox.getSelectedIndex();
                selectedIdx += offset;

                if (selectedIdx < 0) {
                    selectedIdx = 0;
                }
                if (selectedIdx >= size) {
                    selectedIdx = size - 1;
                }
                comboBox.setSelectedIndex(selectedIdx);
            }
        } else {
            getPopup().moveSelection(traverseStroke);
        }
    }

    /**
     * The traversal actions installed in installKeyboardActions replace the basic ones that called
     * this; any remaining call throws.
     */
    @Override
    protected void selectPreviousPossibleValue() {
        // not supported
        throw new UnsupportedOperationException("should not be called!");
    }

    @Override
    protected void selectNextPossibleValue() {
        // not supported
        throw new UnsupportedOperationException("should not be called!");
    }

    /**
     * Page steps use the popup's maximum row count. Home and End use huge offsets that
     * traverseSelection clamps to the first or last index. Any other stroke yields 0.
     */
    int getTraverseStep(LNKeyStroke traverseStroke) {
        if (traverseStroke.equals(LNKeyStroke.TRAVERSE_UP)) {
            return -1;
        } else if (traverseStroke.equals(LNKeyStroke.TRAVERSE_DOWN)) {
            return +1;
        } else if (traverseStroke.equals(LNKeyStroke.TRAVERSE_PAGE_UP)) {
            return -comboBox.getMaximumRowCount();
        } else if (traverseStroke.equals(LNKeyStroke.TRAVERSE_PAGE_DOWN)) {
            return +comboBox.getMaximumRowCount();
        } else if (traverseStroke.equals(LNKeyStroke.TRAVERSE_HOME)) {
            return -9999999; // use some huge value
        } else if (traverseStroke.equals(LNKeyStroke.TRAVERSE_END)) {
            return +9999999; // use some huge value
        }
        return 0;
    }

    /**
     * The cast relies on createPopup returning an LNComboPopup.
     */
    LNComboPopup getPopup() {
        return (LNComboPopup) popup;
    }

    private static class ComboRendererPane extends CellRendererPane {
        @Override
        public void paintComponent(Graphics g, Component c, Container p, int x, int y, int w, int h, boolean shouldValidate) {
            // The renderer component takes its foreground from the combo box, and its background
            // too unless the box is disabled, in which case the UIManager disabled colour is used.
            c.setBackground(p.isEnabled() ? p.getBackground() : UIManager.getColor("ComboBox.disabledBackground"));
            c.setForeground(p.getForeground());
            super.paintComponent(g, c, p, x, y, w, h, shouldValidate);
        }
    }

    private static class EnterPressedAction extends AbstractAction {

        private Action wrappedAction;

        private EnterPressedAction(Action wrappedAction) {
            this.wrappedAction = wrappedAction;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JComboBox comboBox = (JComboBox) e.getSource();
            // Enter with an open popup commits the popup list's selection; otherwise the original
            // action runs.
            if (comboBox.isEnabled() && comboBox.isPopupVisible()) {
                LNComboBoxUI comboBoxUI = (LNComboBoxUI) comboBox.getUI();
                LNComboPopup popup = (LNComboPopup) comboBoxUI.popup;
                popup.selectFromList();
            } else {
                wrappedAction.actionPerformed(e);
            }
        }

    }

    static class TraverseAction extends AbstractAction {

        private LNKeyStroke stroke;

        TraverseAction(LNKeyStroke stroke) {
            this.stroke = stroke;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JComboBox comboBox = (JComboBox) e.getSource();
            if (comboBox.isEnabled()) {
                LNComboBoxUI comboBoxUI = (LNComboBoxUI) comboBox.getUI();
                // In an editable box the first traversal key only opens a closed popup;
                // non-editable boxes move the selection at once.
                if (comboBox.isEditable() && !comboBoxUI.isPopupVisible(comboBox)) {
                    comboBoxUI.setPopupVisible(comboBox, true);
                } else {
                    comboBoxUI.traverseSelection(stroke);
                }
            }
        }

    }

    /**
     * Overridden to use a borderless string field as editor
     */
    @Override
    protected ComboBoxEditor createEditor() {
        return new ComboEditor();
    }

    private static class ComboEditor extends BasicComboBoxEditor.UIResource {

        @Override
        protected JTextField createEditorComponent() {
            // A StringField of 9 columns without a border serves as the editor, since the combo
            // box draws the border.
            JTextField editor = new StringField("");
            editor.setColumns(9);
            editor.setBorder(null);
            return editor;
        }

    }

    /**
     * Together with focused, decides the arrow icon in updateArrowIcon.
     */
    private boolean hovered = false;
    private boolean focused = false;

    private void setHovered(final boolean hovered) {
        // Unchanged values return early, so repeated mouse-move events do not reset the icon.
        if (this.hovered == hovered) {
            return;
        }
        this.hovered = hovered;
        updateArrowIcon();
    }

    private void updateArrowIcon() {
        if (arrowButton == null) {
            return;
        }

        // A disabled box always shows the grey arrow, whatever the hover or focus state; an
        // enabled one shows the dark arrow only while hovered or focused.
        if (!comboBox.isEnabled()) {
            arrowButton.setIcon(SwingIcon.NAVIGATE_DOWN_GREY);
        } else if (hovered || focused) {
            arrowButton.setIcon(SwingIcon.NAVIGATE_DOWN);
        } else {
            arrowButton.setIcon(SwingIcon.NAVIGATE_DOWN_GREY);
        }
    }

    private void setFocused(final boolean focused) {
        if (this.focused == focused) {
            return;
        }
        this.focused = focused;
        updateArrowIcon();
    }

    @Override
    protected JButton createArrowButton() {
        // The button never takes focus, so focus stays on the combo box. Its rollover is off
        // because hover is shown through the icon here.
        arrowButton = new LNButton() {
            @Override
            public boolean isFocusable() {
                return false;
            }

            @Override
            public boolean isRolloverEnabled() {
                return false;
            }
        };
        arrowButton.setOpaque(false);
        arrowButton.setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder());
        // The hover listener is shared with the combo box, so moving the pointer from the box onto
        // the button ends with hovered still true.
        arrowButton.addMouseListener(mouseHandler);
        return arrowButton;
    }

    @Override
    protected Dimension getDisplaySize() {
        // With a prototype, both the prototype and the current selection are rendered and the
        // larger width and height are kept. Example: prototype 80x16 and selection 120x18 give
        // 120x18. Without a prototype, the basic computation is cached instead.
        if (cachedDisplaySize == null) {
            Object prototypeDisplayValue = comboBox.getPrototypeDisplayValue();
            if (prototypeDisplayValue != null) {
                ListCellRenderer renderer = comboBox.getRenderer();
                if (renderer == null) {
                    renderer = new DefaultListCellRenderer();
                }
                Dimension d1 = getSizeForComponent(renderer.getListCellRendererComponent(listBox, prototypeDisplayValue, -1, false, false));
                Dimension d2 = getSizeForComponent(renderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, false, false));
                cachedDisplaySize = new Dimension();
                cachedDisplaySize.width = Math.max(d1.width, d2.width);
                cachedDisplaySize.height = Math.max(d1.height, d2.height);
            } else {
                cachedDisplaySize = super.getDisplaySize();
            }
        }
        // A copy is returned so that callers cannot change the cached size.
        return new Dimension(cachedDisplaySize);
    }

}
