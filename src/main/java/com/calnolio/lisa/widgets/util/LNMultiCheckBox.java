/*
 * Check box and table cell editor that cycles through a copy of the given items. A mouse release
 * on the enabled component, or startEditing, moves selectedIndex one step forward and wraps to 0
 * after the last item. The same instance also serves as a table cell renderer through
 * getCellRenderer, and paintComponent tells the two roles apart by whether cellRenderer is still
 * null. The inner LNCheckBox supplies the border, the size limits and the usable state. The
 * content is drawn by the optional ContentRenderer or as centered text. Selection changes reach
 * the SelectionChangedListener, and startEditing commits through the cell editor listener.
 */
package com.calnolio.lisa.widgets.util;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.table.LNCellEditor;
import com.calnolio.lisa.widgets.table.LNCellEditorListener;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellInfo;
import com.calnolio.lisa.widgets.table.LNCellRenderer;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.border.Border;

import ln.base_util.StringUtil;
import ln.base_util.Util;

/**
 * A check box that cycles through a given list of values.
 * 
 * <p>
 * Each click on the component, or each start of editing in a cell, selects the
 * next item of the list; after the last item the first one follows.
 */
public class LNMultiCheckBox extends JComponent implements LNCellEditor, UIScaleContextAware, SwingXComponent {

    /**
     * Called with the graphics already translated to the box origin, the value to show, whether to
     * paint it as enabled, and the current scale context.
     */
    public interface ContentRenderer {
        void paintContent(Graphics g, Object value, boolean enabled, UIScaleContext uiScaleContext);
    }

    /**
     * Fired by setSelectedItem(item, true) only when the selected index actually changes.
     */
    public interface SelectionChangedListener {
        void selectionChanged(LNMultiCheckBox multiCheckBox);
    }

    /**
     * Reuses the LNCheckBox cell painting for the cell background and border, then paints this
     * component's content on top.
     */
    private class MultiCheckBoxRenderer extends LNCheckBox.CellRenderer {

        public MultiCheckBoxRenderer(LNCheckBox checkBox) {
            super(checkBox);
        }

        @Override
        protected void paintContentAndSelection() {
            // Syncs selectedIndex to the cell being rendered; the one-argument setSelectedItem
            // notifies, so rendering can fire the selection listener.
            LNMultiCheckBox.this.setSelectedItem(rendererInfo.getCellContent());
            super.paintContentAndSelection();
            // cellRenderer is set by this point, so paintComponent takes its renderer branch and
            // reads the cell info of this renderer.
            LNMultiCheckBox.this.paintComponent(rendererInfo.getGraphics());
        }
    }

    /**
     * Unscaled pixel sizes; every use passes them through uiScaleContext.scaleValue first.
     */
    private static final int DEFAULT_WIDTH = 11;
    private static final int DEFAULT_HEIGHT = 11;
    private static final int DEFAULT_MARGIN = 3;

    /**
     * Color of the outline drawn around the box while the mouse hovers over it.
     */
    private static final Color BACKGROUND_COLOR = LookAndFeel.COLOR_BACKGROUND_LIGHT_BLUE;

    private static final BasicStroke BORDER_STROKE = new BasicStroke(1f);

    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_HEIGHT;
    private int margin = DEFAULT_MARGIN;

    /**
     * Single listener; when it is null, selection changes notify nobody.
     */
    private SelectionChangedListener selectionListener;

    /**
     * startEditing calls this without a null check, so it must be set before editing starts.
     */
    private LNCellEditorListener cellEditorListener;

    /** The items selectable in this multi check box. */
    private final Object[] items;
    /** The index of selected item. */
    private int selectedIndex;

    /** The index selected when the selected item is set to null. */
    private int defaultIndex;

    /** The cell renderer for this component */
    private MultiCheckBoxRenderer cellRenderer;

    /** The background check box draw the border */
    private final LNCheckBox checkBox = new LNCheckBox();

    /** Paints the content; if null, the text of the value is drawn */
    private final ContentRenderer contentRenderer;

    /** whether mouse is currently hover over this item */
    private boolean hovered;

    /**
     * Replaced by uiScaleContextChanged and used for sizing, borders and painting.
     */
    private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

    /**
     * Creates a MultiCheckBox. The cycling items and initial selected item is
     * required. If selected item is null, the index of 0 item in the cycling
     * list will be taken as initial selected item.
     * 
     * @param items        the cycling items of MultiCheckBox. Not null.
     * @param selectedItem the initial selection item. Null is equivalent to
     *                     taking the 0 item in cycling items list as selected item.
     * @param contentRenderer renders additional content, such as text or icons
     */
    public LNMultiCheckBox(Object[] items, Object selectedItem, ContentRenderer contentRenderer) {
        // items must be non-empty, because cycling takes the index modulo items.length.
        this.items = Arrays.copyOf(items, items.length);

        if (selectedItem == null) {
            // A null initial item selects index 0 and also makes it the fallback for later null
            // selections.
            this.selectedIndex = defaultIndex = 0;
        } else {
            // No listener is set yet, so nothing is notified; an item not in the list leaves
            // selectedIndex at 0, and 0 becomes the default.
            setSelectedItem(selectedItem);
            defaultIndex = this.selectedIndex;
        }

        this.contentRenderer = contentRenderer;

        installMouseListener();
    }

    @Override
    public void setCellEditorListener(LNCellEditorListener l) {
        this.cellEditorListener = l;
    }

    public SelectionChangedListener getSelectionListener() {
        return selectionListener;
    }

    /**
     * Replaces any previous listener; null turns notifications off.
     */
    public void setSelectionListener(SelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Cycling through the next item.
     */
    @Override
    public void startEditing(LNCellInfo info) {
        setSelectedItem(info.getCellContent());
        // Advances directly, without setSelectedItem, so the selection listener is not told; e.g.
        // with three items and the cell holding item 2, (2+1)%3 gives 0.
        selectedIndex = (selectedIndex + 1) % items.length;

        // Commits at once; the table then reads the new value through getCellEditorValue.
        cellEditorListener.editingCommited();
    }

    @Override
    public Object getCellEditorValue() {
        return items[selectedIndex];
    }

    private Object getItemAt(int index) {
        return items[index];
    }

    @Override
    public Dimension getMaximumSize() {
        // Maximum and minimum sizes come from the inner check box, but the preferred size is
        // computed here from the scaled box and margin.
        return checkBox.getMaximumSize();
    }

    @Override
    public Dimension getMinimumSize() {
        return checkBox.getMinimumSize();
    }

    @Override
    public Dimension getPreferredSize() {

        // Scaled box size plus one scaled margin on each axis; at scale 1 this gives 11+3 = 14 by
        // 14.
        return new Dimension(uiScaleContext.scaleValue(width) + uiScaleContext.scaleValue(margin),
                uiScaleContext.scaleValue(height) + uiScaleContext.scaleValue(margin));
    }

    @Override
    public LNKeyStroke[] getReservedKeys() {
        return new LNKeyStroke[0];
    }

    /**
     * Editing always starts when the cell is selected.
     * 
     * @param businessObjectId business object id
     * @return always {@code true}
     */
    @Override
    public boolean isStartCellEditingOnCellSelecting(Object businessObjectId) {

        return true;
    }

    /**
     * No editor component.
     */
    @Override
    public JComponent getEditorComponent(Object businessObjectId) {
        // All editing happens inside startEditing, so no editor widget is shown.
        return null;
    }

    @Override
    public void commitEditing() {
        // no editing here
    }

    @Override
    public void abortEditing() {
        // no editing here
    }

    @Override
    public boolean isUsable() {
        // The usable state lives in the inner check box; setUsable keeps it in step with the
        // enabled flag.
        return checkBox.isUsable();
    }

    public void setSelectedItem(Object item, boolean notify) {
        // Kept so the listener fires only when the index really changes.
        int old = selectedIndex;
        if (item != null) {
            for (int i = 0; i < items.length; i++) {
                // A linear search in which the first equal item wins; an item that is not in the
                // list leaves the index unchanged.
                if (Util.equals(items[i], item)) {
                    this.selectedIndex = i;
                    break;
                }
            }
        } else {
            // Null resets to defaultIndex, which the constructor fixed.
            this.selectedIndex = defaultIndex;
        }
        if (notify && old != selectedIndex && selectionListener != null) {
            selectionListener.selectionChanged(this);
        }
    }

    public void setSelectedItem(Object item) {
        setSelectedItem(item, true);
    }

    public LNCellRenderer getCellRenderer() {
        if (cellRenderer == null) {
            // Created lazily; after this first call every paintComponent takes the renderer
            // branch.
            cellRenderer = new MultiCheckBoxRenderer(checkBox);
        }

        return cellRenderer;
    }

    @Override
    public void setUsable(boolean enabled) {
        checkBox.setUsable(enabled);
        // The enabled flag is what the mouse handlers check, so a component that is not usable
        // ignores clicks and hover.
        setEnabled(enabled);
    }

    @Override
    public EditOnKeyInput isStartEditingOnKeyInput(char keyChar) {
        // Typing a viewable character starts editing, which cycles to the next item.
        return StringUtil.isViewableChar(keyChar) ? EditOnKeyInput.START_EDITING_WITH_SAME_CHAR : EditOnKeyInput.NO_EDITING;
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
        // Only stored; a border set earlier keeps the scale it was transformed with.
        this.uiScaleContext = uiScaleContext;
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return uiScaleContext;
    }

    @Override
    public void setBorder(Border border) {
        // Scales the border with the context that is current at this call.
        super.setBorder(ScaleBorderTransformer.transform(border, uiScaleContext));
    }

    @Override
    protected void paintComponent(Graphics graphics) {

        double xAdjustment = 0;
        double yAdjustment;

        Object cellContent;
        boolean paintEnabled;

        // Editor role: the inner check box is laid over this component's bounds, one pixel taller,
        // and painted first.
        if (cellRenderer == null) {// editor
            cellContent = getCellEditorValue();
            checkBox.setBounds(getBounds().x, getBounds().y, getBounds().width, getBounds().height + 1);
            checkBox.paintComponent(graphics);
            paintEnabled = isEnabled();
            // Fixed editor offsets of 1 right and 2 down for the content.
            xAdjustment = 1;
            yAdjustment = 2;
        } else {// renderer
            cellContent = cellRenderer.getCellInfo().getCellContent();
            LNCellFormat cellFormat = cellRenderer.getCellInfo().getCellFormat();
            if (cellFormat.getHorizontalAlignment() == LNCellFormat.CENTER_ALIGNMENT) {// centered
                // Centered: e.g. a 31-pixel cell with an 11-pixel box gives (31-11)/2 = 10.
                xAdjustment = ((double) (checkBox.getWidth() - uiScaleContext.scaleValue(width))) / 2D;
            } else if (cellFormat.getHorizontalAlignment() == LNCellFormat.RIGHT_ALIGNMENT) {// right
                // Right: e.g. 31-(11+2) = 18, which leaves 2 pixels of room on the right.
                xAdjustment = checkBox.getWidth() - (uiScaleContext.scaleValue(width) + 2);
            } else if (cellFormat.getHorizontalAlignment() == LNCellFormat.LEFT_ALIGNMENT) {// left
                // Any other alignment keeps the offset at 0.
                xAdjustment = 1;
            }
            // Vertical offset computed from the scaled width; e.g. a cell 20 high with a box of 11
            // gives 4.5, and the int cast at the translation turns that into 4.
            yAdjustment = ((double) (checkBox.getHeight() - uiScaleContext.scaleValue(width))) / 2D;
            // A cell format with disabled style paints the content as disabled.
            paintEnabled = !cellRenderer.getCellInfo().getCellFormat().isDisabledStyle();
        }
        // Truncates to int; the matching translate at the end undoes the same amounts, so the
        // caller's graphics is left as it was.
        graphics.translate((int) xAdjustment, (int) yAdjustment);

        if (contentRenderer != null) {
            contentRenderer.paintContent(graphics, cellContent, paintEnabled, uiScaleContext);
        } else {
            graphics.setColor(Color.black);
            // Null content draws no text.
            if (cellContent != null) {
                Rectangle2D rect2D = graphics.getFontMetrics().getStringBounds(cellContent.toString(), graphics);
                // Centers on the component size: x is (width-textWidth)/2, and the baseline is the
                // vertical center plus the ascent, all inside the already translated graphics.
                LNSwingUtilities.drawString((Graphics2D) graphics, cellContent.toString(),
                        (int) ((this.getWidth() - rect2D.getWidth()) / 2),
                        (int) ((this.getHeight() - rect2D.getHeight()) / 2 + graphics.getFontMetrics().getAscent()),
                        uiScaleContext);
            }
        }

        if (hovered) {
            ((Graphics2D) graphics).setStroke(BORDER_STROKE);
            graphics.setColor(BACKGROUND_COLOR);
            // The outline lies one pixel outside the box on every side.
            graphics.drawRect(-1, -1, uiScaleContext.scaleValue(width) + 2, uiScaleContext.scaleValue(height) + 2);
        }
        graphics.translate((int) -xAdjustment, (int) -yAdjustment);
    }

    private void installMouseListener() {
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                if (!isEnabled()) {
                    return;
                }
                // Goes through setSelectedItem, so the listener is notified; items must be
                // distinct for clicks to reach every index, because the search selects the first
                // equal item.
                int indexToSet = (selectedIndex + 1) % items.length;

                setSelectedItem(getItemAt(indexToSet));
                repaint();
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                if (!isEnabled()) {
                    return;// disabled component does nothing
                }
                // Hover is set only while enabled.
                hovered = true;
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Exiting clears hover even when the component is disabled, so a hover set before
                // disabling still goes away.
                if (!hovered) {
                    return;
                }
                hovered = false;
                repaint();
            }

        });
    }

}
