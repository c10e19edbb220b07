/*
 * Shows a period range as two combo boxes with a "bis" label between them. Each box is driven by
 * an inner adapter model that reads and writes the selected range of one PeriodRangeComboBoxModel;
 * both sides may share a single model or use separate ones. The first box edits the start of the
 * range and the second its end, and choosing an item recomputes the opposite end before the joined
 * range is written back. A Type plus a period count limit the range, and each adapter listens to
 * its model so that it can recompute how many periods it lists. Both boxes report the same
 * preferred size.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.time.Period;
import com.calnolio.lisa.widgets.combobox.AbstractLNComboBoxModel;
import com.calnolio.lisa.widgets.combobox.LNComboBox;
import com.calnolio.lisa.widgets.combobox.LNComboBoxModel;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.periodrange.DefaultPeriodRangeComboBoxModel;
import com.calnolio.lisa.widgets.periodrange.PeriodRangeComboBoxModel;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LocalizedTooltipJComponent;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.TextBlock;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;

public class PeriodRangeComboBox extends InnerFormPanel implements Usable, LocalizedTooltipJComponent {
    private PeriodComboBox firstMonthComboBox;
    private LNLabel toLabel = new LNLabel(UIText.DE("bis"));
    private PeriodComboBox lastMonthComboBox;
    private LNComboBox.PopupMenuController popupMenuController;

    private PeriodRangeComboBoxModel firstMonthModel;
    private PeriodRangeComboBoxModel lastMonthModel;

    /**
     * Adapters for the two boxes; each is also registered as a property change listener on its
     * side's model, so it has to be moved whenever that model is replaced.
     */
    private PeriodSideComboBoxModel firstMonthListener = new PeriodSideComboBoxModel(true);
    private PeriodSideComboBoxModel lastMonthListener = new PeriodSideComboBoxModel(false);

    private boolean usable;

    /**
     * Length used by Type.PeriodCount and Type.MaxPeriodCount; -1 is passed when the type is
     * Nothing and is then never read.
     */
    private int periodCount;
    private Type type;

    /**
     * -1 means no fixed width, so both boxes take the larger of their own preferred widths.
     */
    private int comboBoxWidth = -1;

    public PeriodRangeComboBox(Type type, int periodCount) {
        this(new DefaultPeriodRangeComboBoxModel(), new DefaultPeriodRangeComboBoxModel(), type, periodCount);
    }

    public PeriodRangeComboBox() {
        this(new DefaultPeriodRangeComboBoxModel(), new DefaultPeriodRangeComboBoxModel(), Type.Nothing, -1);
    }

    public PeriodRangeComboBox(PeriodRangeComboBoxModel model1, PeriodRangeComboBoxModel model2) {
        this(model1, model2, Type.Nothing, -1);
    }

    public PeriodRangeComboBox(PeriodRangeComboBoxModel model) {
        this(model, model, Type.Nothing, -1);
    }

    /**
     * The models are attached before the combo boxes are built, so the adapters already have a
     * model to read from when the boxes are created around them.
     */
    public PeriodRangeComboBox(PeriodRangeComboBoxModel model1, PeriodRangeComboBoxModel model2, Type limitType, int limit) {
        type = limitType;
        periodCount = limit;

        setFirstMonthPeriodRangeComboBoxModel(model1);
        setLastMonthPeriodRangeComboBoxModel(model2);

        firstMonthComboBox = new PeriodComboBox(firstMonthListener);
        lastMonthComboBox = new PeriodComboBox(lastMonthListener);

        // One mouse adapter serves both boxes and the label. A popup trigger on any of them shows
        // the user actions that the popup controller builds for the first box. Nothing happens
        // until a controller has been set.
        LNMouseAdapter mouseAdapter = new LNMouseAdapter() {
            @Override
            protected void handleMouseReleased(MouseEvent e) {
                if (e.isPopupTrigger() && popupMenuController != null) {
                    PopupManager.showPopup(popupMenuController.getUserActionList(firstMonthComboBox), (JComponent) e.getSource(), e.getX(), e.getY(), false);
                }
            }
        };

        firstMonthComboBox.addMouseListener(mouseAdapter);
        lastMonthComboBox.addMouseListener(mouseAdapter);
        toLabel.addMouseListener(mouseAdapter);

        initLayout();
    }

    /**
     * Reads the first box, but because PeriodComboBox shares its size, this is the width of both
     * boxes: the configured width, or the larger base width.
     */
    public int getComboBoxWidth() {
        return firstMonthComboBox.getPreferredSize().width;
    }

    public void setComboBoxWidth(int width) {
        comboBoxWidth = width;
        // Invalidating makes the layout ask the boxes for their preferred size again, which now
        // returns the new width.
        invalidate();
    }

    public void setPeriodRangeComboBoxModel(PeriodRangeComboBoxModel model) {
        setFirstMonthPeriodRangeComboBoxModel(model);
        setLastMonthPeriodRangeComboBoxModel(model);
    }

    /**
     * Final because the constructor calls it. The listener is detached from the previous model so
     * that model stops driving the adapter. It is then attached to the new one, and the offset is
     * recomputed against the new max range. The model must not be null, because it is dereferenced
     * right away.
     */
    public final void setFirstMonthPeriodRangeComboBoxModel(PeriodRangeComboBoxModel firstMonthModel) {
        if (this.firstMonthModel != null) {
            this.firstMonthModel.getPropertyChangeFacade().removePropertyChangeListener(firstMonthListener);
        }

        this.firstMonthModel = firstMonthModel;
        this.firstMonthModel.getPropertyChangeFacade().addPropertyChangeListener(firstMonthListener);
        firstMonthListener.updateOffset();
    }

    public final void setLastMonthPeriodRangeComboBoxModel(PeriodRangeComboBoxModel lastMonthModel) {
        if (this.lastMonthModel != null) {
            this.lastMonthModel.getPropertyChangeFacade().removePropertyChangeListener(lastMonthListener);
        }

        this.lastMonthModel = lastMonthModel;
        this.lastMonthModel.getPropertyChangeFacade().addPropertyChangeListener(lastMonthListener);
        lastMonthListener.updateOffset();
    }

    /**
     * Valid only when both sides hold equal models, for example after the single-model constructor
     * or setPeriodRangeComboBoxModel; otherwise it throws.
     */
    public PeriodRangeComboBoxModel getPeriodRangeComboBoxModel() {
        if (!Util.equals(firstMonthModel, lastMonthModel)) {
            throw new RuntimeException("Tried to access shared model for both comboboxes, but each combobox has its own model set. Please use getModel1() or getModel2().");
        }

        return firstMonthModel;
    }

    public PeriodRangeComboBoxModel getFirstMonthPeriodRangeComboBoxModel() {
        return firstMonthModel;
    }

    public PeriodRangeComboBoxModel getLastMonthPeriodRangeComboBoxModel() {
        return lastMonthModel;
    }

    /**
     * Nothing leaves the range free. MaxPeriodCount caps it at periodCount periods. PeriodCount
     * makes it exactly periodCount periods, clipped to the model's max range.
     */
    public enum Type {
        Nothing, MaxPeriodCount, PeriodCount
    }

    @Override
    @Deprecated
    public void setToolTipText(String text) {
        // Wraps the string as Data and routes it to the Data overload, so all three children get
        // the same tooltip.
        setToolTipText(TextBlock.safeValueOf(text));
    }

    @Override
    public void setToolTipText(@NotNull Data text) {
        firstMonthComboBox.setToolTipText(text);
        toLabel.setToolTipText(text);
        lastMonthComboBox.setToolTipText(text);
    }

    @Override
    public void setFont(Font font) {
        // This can run before the constructor has created the boxes, so font forwarding is skipped
        // until they exist.
        if (firstMonthComboBox != null) {
            firstMonthComboBox.setFont(font);
            lastMonthComboBox.setFont(font);
        }
    }

    public void setPopupMenuController(LNComboBox.PopupMenuController controller) {
        popupMenuController = controller;
    }

    /**
     * Returns the summed minimum widths of both combo boxes and the label between them,
     * with the largest of their minimum heights.
     *
     * @return the minimum size (for layout calculations)
     */
    @Override
    public Dimension getMinimumSize() {
        int w =
                firstMonthComboBox.getMinimumSize().width
                        + toLabel.getMinimumSize().width
                        + lastMonthComboBox.getMinimumSize().width;
        int h = Math.max(Math.max(firstMonthComboBox.getMinimumSize().height, lastMonthComboBox.getMinimumSize().height), toLabel.getMinimumSize().height);
        return new Dimension(w, h);
    }

    @Override
    public void setUsable(boolean b) {
        usable = b;
        firstMonthComboBox.setUsable(usable);
        lastMonthComboBox.setUsable(usable);
    }

    @Override
    public boolean isUsable() {
        return usable;
    }

    @Override
    public boolean isFocusable() {
        // Focusable only while usable and while the panel itself would be focusable.
        if (!isUsable()) {
            return false;
        }
        if (!super.isFocusable()) {
            return false;
        }
        return true;
    }

    @Override
    public void requestFocus() {
        firstMonthComboBox.requestFocus();
    }

    public void setComboBoxMinimumSize(Dimension minimumSize) {
        firstMonthComboBox.setMinimumSize(minimumSize);
        lastMonthComboBox.setMinimumSize(minimumSize);
    }

    public void setComboBoxMaximumSize(Dimension maximumSize) {
        firstMonthComboBox.setMaximumSize(maximumSize);
        lastMonthComboBox.setMaximumSize(maximumSize);
    }

    /**
     * Built from the first month of the first model's range and the last month of the last model's
     * range. With separate models, each side contributes its own end.
     */
    public Period getSelectedPeriodRange() {
        return getFirstMonthPeriodRangeComboBoxModel().getSelectedPeriodRange().toMonthRange().getFirstMonth()
                .join(getLastMonthPeriodRangeComboBoxModel().getSelectedPeriodRange().toMonthRange().getLastMonth()
                );
    }

    private void initLayout() {
        // The last box fills the remaining width; the label sits west-aligned between the boxes.
        HorizontalFormFlowLayout layout = HorizontalFormFlowLayout.createEmbeddedDefault(this);
        layout.addColumn(firstMonthComboBox);
        layout.addColumn(toLabel, FormLayout.LABEL_WEST);
        layout.addFillableColumn(lastMonthComboBox);
    }


    /**
     * Presents one side's max period range as a list of periods and maps selections onto that
     * side's selected range. The offset hides the periods that cannot begin or end a range of the
     * required length. Example with a 12-period max range and PeriodCount 3: offset is 2, the
     * first box lists periods 0 to 9, and the last box lists periods 2 to 11.
     */
    private class PeriodSideComboBoxModel extends AbstractLNComboBoxModel implements PropertyChangeListener {
        private int offset;
        private boolean isFirstMonth;

        private PeriodSideComboBoxModel(boolean isFirstMonth) {
            this.isFirstMonth = isFirstMonth;
        }

        @Override
        public void setSelectedItem(Object item) {
            if (isReadOnly()) {
                return;
            }
            if (isFirstMonth) {
                Period period1 = (Period) getSelectedItem();
                Period period2 = (Period) item;

                // Re-selecting the current period fires no veto event and does not touch the
                // model.
                if (Util.equals(period2, period1)) {
                    return;
                }

                try {
                    // Listeners may veto before anything changes. A veto throws
                    // PropertyVetoException, which is caught below, so the model keeps its old
                    // range.
                    fireLNVetoableChange("selectedItem", period1, period2);

                    // Get the selected range and adjust accordingly
                    Period selectedRangeLastPeriod = firstMonthModel.getSelectedPeriodRange().getLastPeriod();
                    // Keeps the range ordered: a new start after the current end drags the end
                    // along.
                    if (selectedRangeLastPeriod.before(period2)) {
                        // The last period lies before the new first period, so it is moved to it.
                        selectedRangeLastPeriod = period2;
                    }

                    // Example with periodCount 3 and new start P: the end becomes P plus 2
                    // periods, pulled back to the end of the max range if it would pass it. For
                    // MaxPeriodCount the end only moves when it lies beyond P plus 2.
                    if (type == Type.PeriodCount) {
                        // Selected range is defined by the period count
                        selectedRangeLastPeriod = period2.createPeriod(periodCount - 1);
                        if (selectedRangeLastPeriod.after(firstMonthModel.getMaxPeriodRange().getLastPeriod())) {
                            selectedRangeLastPeriod = firstMonthModel.getMaxPeriodRange().getLastPeriod();
                        }
                    } else if (type == Type.MaxPeriodCount && selectedRangeLastPeriod.after(period2.createPeriod(periodCount - 1))) {
                        // Selected range is longer than the allowed period count. Need to replace the range period
                        // with the selected period and the max allowed following period count
                        selectedRangeLastPeriod = period2.createPeriod(periodCount - 1);
                    }
                    // The range is written to the first model as one join of start and end.
                    firstMonthModel.setSelectedPeriodRange(period2.getJoin(selectedRangeLastPeriod));
                } catch (PropertyVetoException e) {
                    // NOP
                }
            } else {
                Period period2 = (Period) item;
                Period period1 = (Period) getSelectedItem();

                if (Util.equals(period2, period1)) {
                    return;
                }

                try {
                    fireLNVetoableChange("selectedItem", period1, period2);

                    // Get the selected range and adjust accordingly
                    Period selectedRangeFirstPeriod = lastMonthModel.getSelectedPeriodRange().getFirstPeriod();
                    // Mirror of the first side: a new end before the current start drags the start
                    // along.
                    if (selectedRangeFirstPeriod.after(period2)) {
                        // The first period lies after the new last period, so it is moved to it.
                        selectedRangeFirstPeriod = period2;
                    }

                    // Example with periodCount 3 and new end Q: the start becomes Q minus 2
                    // periods, raised to the start of the max range if it would fall before it.
                    // For MaxPeriodCount the start only moves when it lies before Q minus 2.
                    if (type == Type.PeriodCount) {
                        // Selected range is defined by the period count
                        selectedRangeFirstPeriod = period2.createPeriod(-periodCount + 1);
                        if (selectedRangeFirstPeriod.before(lastMonthModel.getMaxPeriodRange().getFirstPeriod())) {
                            selectedRangeFirstPeriod = lastMonthModel.getMaxPeriodRange().getFirstPeriod();
                        }
                    } else if (type == Type.MaxPeriodCount && selectedRangeFirstPeriod.before(period2.createPeriod(-periodCount + 1))) {
                        // Selected range is longer than the allowed period count. Need to replace the range period
                        // with the selected period and the max allowed preceding period count
                        selectedRangeFirstPeriod = period2.createPeriod(-periodCount + 1);
                    }
                    lastMonthModel.setSelectedPeriodRange(selectedRangeFirstPeriod.getJoin(period2));
                } catch (PropertyVetoException e) {
                    // NOP
                }
            }
        }

        @Override
        public Object getSelectedItem() {
            // Nothing is cached here; the selection is read from the model's current range on
            // every call.
            return isFirstMonth ?
                    firstMonthModel.getSelectedPeriodRange().getFirstPeriod() :
                    lastMonthModel.getSelectedPeriodRange().getLastPeriod();
        }

        @Override
        public int getSize() {
            // The max range shrinks by the offset: the first side drops periods at the end, and
            // the last side drops them at the start, as getElementAt shows.
            return isFirstMonth ?
                    (firstMonthModel.getMaxPeriodRange().getPeriodCount() - offset) :
                    (lastMonthModel.getMaxPeriodRange().getPeriodCount() - offset);
        }

        @Override
        public Object getElementAt(int index) {
            if (isFirstMonth) {
                return firstMonthModel.getMaxPeriodRange().getFirstPeriod().createPeriod(index);
            } else {
                // The last side's index 0 is the period offset steps after the start of the max
                // range.
                return lastMonthModel.getMaxPeriodRange().getFirstPeriod().createPeriod(offset + index);
            }
        }

        /**
         * Under PeriodCount the offset is periodCount minus 1, capped so that at least one period
         * stays listed. Example: with a 2-period max range and periodCount 5, the offset is min(4,
         * 1) = 1. Under the other types it is 0. A total change is then fired because both the
         * size and the elements may have shifted.
         */
        private void updateOffset() {
            if (type == Type.PeriodCount) {
                if (isFirstMonth) {
                    offset = periodCount - 1;
                    if (offset >= firstMonthModel.getMaxPeriodRange().getPeriodCount()) {
                        offset = firstMonthModel.getMaxPeriodRange().getPeriodCount() - 1;
                    }
                } else {
                    offset = periodCount - 1;
                    if (offset >= lastMonthModel.getMaxPeriodRange().getPeriodCount()) {
                        offset = lastMonthModel.getMaxPeriodRange().getPeriodCount() - 1;
                    }
                }
            } else {
                offset = 0;
            }
            fireTotalChange(this);
        }

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            // Every property change of the model triggers a recomputation, whichever property
            // changed, so a new max range is picked up.
            updateOffset();
        }
    }

    /**
     * Both instances return the same preferred size, so the two boxes line up at equal width.
     */
    private class PeriodComboBox extends LNComboBox {
        private PeriodComboBox(LNComboBoxModel model) {
            super(model);
        }

        /**
         * Returns the largest preferred size of both combo boxes, or the configured combo box width if set.
         *
         * @return the preferred size (for layout calculations)
         */
        @Override
        public Dimension getPreferredSize() {
            Dimension pSize1 = firstMonthComboBox.getBasePreferredSize();
            Dimension pSize2 = lastMonthComboBox.getBasePreferredSize();
            // Example: base widths of 80 and 95 give 95 to both boxes; a configured width of 120
            // gives 120 to both.
            int width = comboBoxWidth == -1 ? Math.max(pSize1.width, pSize2.width) : comboBoxWidth;
            int height = Math.max(pSize1.height, pSize2.height);
            return new Dimension(width, height);
        }

        private Dimension getBasePreferredSize() {
            return super.getPreferredSize();
        }
    }
}
