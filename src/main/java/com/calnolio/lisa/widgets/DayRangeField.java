/*
 * Swing field for choosing a date interval with two DayFields separated by a "bis" caption,
 * limited to a selectable interval. Every change, whether from the constructor, the setters or a
 * user edit in either DayField, goes through applyRange. That method replaces NIL values, clips
 * the chosen interval to the selectable one and offers both changes to vetoable listeners. If no
 * listener vetoes, it stores the values, updates both DayFields and fires property change events.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.beans.LNVetoableChangeSupport;
import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.beans.VetoableChangeFacade;
import com.calnolio.lisa.widgets.field.DayField;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;

import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.point.Date;

import org.jetbrains.annotations.NotNull;

public class DayRangeField extends LNPanel implements Usable{

    /**
     * applyRange fires its events under string literals equal to these two constants.
     */
    public static final String PROP_SELECTED_RANGE = "propertySelectedRange";

    public static final String PROP_SELECTABLE_RANGE = "propertySelectableRange";

    private DayField startDayField = new DayField();

    private LNLabel separatorLabel = LNLabel.createCaption((Data) UIText.DE("bis"));

    private DayField endDayField = new DayField();

    /**
     * Both ranges start as NIL. applyRange replaces a NIL selectable range with Date.FIRST to
     * Date.LAST, and a NIL day range with the selectable range, before storing them.
     */
    private DateInterval selectableRange = DateInterval.NIL;

    private DateInterval dayRange = DateInterval.NIL;
    
    private boolean usable;

    public DayRangeField() {
        this(DateInterval.NIL, DateInterval.NIL);
    }

    public DayRangeField(DateInterval selectableRange) {
        this(selectableRange, DateInterval.NIL);
    }

    public DayRangeField(@NotNull DateInterval selectableRange, @NotNull DateInterval dayRange) {
        // dayChangeListener is declared further down, but instance field initializers run before
        // this constructor body, so it is already non-null here.
        this.startDayField.addPropertyChangeListener("value", this.dayChangeListener);
        this.endDayField.addPropertyChangeListener("value", this.dayChangeListener);
        setUsable(true);
        setOpaque(false);
        buildLayout();
        applyRange(selectableRange, dayRange);
    }

    public void setSelectableRange(DateInterval selectableRange) {
        applyRange(selectableRange, getDayRange());
    }

    public void setDayRange(DateInterval dayRange) {
        applyRange(getSelectableRange(), dayRange);
    }

    @NotNull
    public DateInterval getDayRange() {
        return this.dayRange;
    }

    @NotNull
    public DateInterval getSelectableRange() {
        return this.selectableRange;
    }

    private void buildLayout() {
        HorizontalFormFlowLayout hffl = HorizontalFormFlowLayout.createEmbeddedDefault(this);
        hffl.addColumn(this.startDayField);
        hffl.addColumn(this.separatorLabel);
        hffl.addColumn(this.endDayField);
    }

    /**
     * The null check covers calls made while a superclass constructor is still running, before the
     * DayField fields are assigned. Only the two DayFields get the font.
     */
    public void setFont(Font font) {
        if (this.startDayField != null) {
            this.startDayField.setFont(font);
            this.endDayField.setFont(font);
        }
    }

    /**
     * Minimum width sums the three parts and height is the tallest of them, e.g. 80 + 20 + 80 =
     * 180 wide by max(22, 22, 16) = 22 high.
     */
    public Dimension getMinimumSize() {
        int width = this.startDayField.getMinimumSize().width + this.separatorLabel.getMinimumSize().width + this.endDayField.getMinimumSize().width;
        int height = Math.max(Math.max(this.startDayField.getMinimumSize().height, this.endDayField.getMinimumSize().height), this.separatorLabel.getMinimumSize().height);
        return new Dimension(width, height);
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
        this.startDayField.setUsable(usable);
        this.endDayField.setUsable(usable);
    }

    public boolean isUsable() {
        return this.usable;
    }

    public boolean isFocusable() {
        return (isUsable() && super.isFocusable());
    }

    /**
     * With selectable days 1 to 31, a request for 20 to 40 becomes 20 to 31. A request for 40 to
     * 45 does not overlap, so it falls back to the whole 1 to 31.
     */
    private void applyRange(DateInterval selectableRange, DateInterval dayRange) {
        if (selectableRange.isNIL())
            selectableRange = DateInterval.valueOf(Date.FIRST, Date.LAST);
        if (dayRange.isNIL())
            dayRange = selectableRange;
        DateInterval newDayRange = selectableRange.intersect(dayRange);
        if (newDayRange.isNIL())
            newDayRange = selectableRange;
        DateInterval oldSelectableRange = getSelectableRange();
        DateInterval oldDayRange = getDayRange();
        // Both vetoable events go out before anything is stored. A veto of either change leaves
        // all state and both DayFields untouched, and the catch returns without telling the
        // caller.
        try {
            fireLNVetoableChange("propertySelectableRange", oldSelectableRange, selectableRange);
            fireLNVetoableChange("propertySelectedRange", oldDayRange, newDayRange);
            this.selectableRange = selectableRange;
            this.dayRange = newDayRange;
            // Bounds are set before values, so each DayField already has the new selectable bounds
            // when it receives its new day.
            this.startDayField.setMaxDayRange(selectableRange.getStart(), selectableRange.getEnd());
            this.endDayField.setMaxDayRange(selectableRange.getStart(), selectableRange.getEnd());
            this.startDayField.setDayValue(newDayRange.getStart());
            this.endDayField.setDayValue(newDayRange.getEnd());
            // Change events fire only after the fields are stored, so listeners calling the
            // getters see the new values.
            fireLNPropertyChange("propertySelectableRange", oldSelectableRange, selectableRange);
            fireLNPropertyChange("propertySelectedRange", oldDayRange, newDayRange);
        } catch (PropertyVetoException e) {
            return;
        }
    }

    private PropertyChangeListener dayChangeListener = new PropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent evt) {
            Date startDay = DayRangeField.this.startDayField.getDate();
            Date endDay = DayRangeField.this.endDayField.getDate();
            // Nothing is applied while either field holds NIL.
            if (endDay.isNIL() || startDay.isNIL())
                return;
            // an inverted range collapses to the day that was just edited
            if (endDay.compareTo(startDay) < 0) {
                // For example, start 12 and end 8 after an edit of the end field become 8 to 8.
                startDay = ((DayField)evt.getSource()).getDate();
                endDay = startDay;
            }
            // User edits go back through applyRange, so they are clipped to the selectable range
            // and can be vetoed like programmatic changes.
            DayRangeField.this.applyRange(DayRangeField.this.getSelectableRange(), DateInterval.valueOf(startDay, endDay));
        }
    };
    /**
     * Change support is created lazily by the facade getters; until then these stay null and the
     * fire methods do nothing.
     */
    private PropertyChangeSupport propertyChangeSupport = null;
    private PropertyChangeFacade propertyChangeFacade = null;
    private LNVetoableChangeSupport vetoableChangeSupport = null;
    private VetoableChangeFacade vetoableChangeFacade = null;

    public PropertyChangeFacade getPropertyChangeFacade() {
        if (this.propertyChangeSupport == null) {
            this.propertyChangeSupport = new PropertyChangeSupport(this);
            this.propertyChangeFacade = new PropertyChangeFacade(this.propertyChangeSupport);
        }
        return this.propertyChangeFacade;
    }

    public VetoableChangeFacade getVetoableChangeFacade() {
        if (this.vetoableChangeSupport == null) {
            this.vetoableChangeSupport = new LNVetoableChangeSupport(this);
            this.vetoableChangeFacade = new VetoableChangeFacade(this.vetoableChangeSupport);
        }
        return this.vetoableChangeFacade;
    }

    protected void fireLNPropertyChange(String name, Object oldValue, Object newValue) {
        if (this.propertyChangeSupport != null)
            this.propertyChangeSupport.firePropertyChange(name, oldValue, newValue);
    }

    protected void fireLNVetoableChange(String name, Object oldValue, Object newValue) throws PropertyVetoException {
        try {
            if (this.vetoableChangeSupport != null)
                this.vetoableChangeSupport.fireVetoableChange(name, oldValue, newValue);
        } catch (PropertyVetoException e) {
            // The veto passes through unwrapVeto, which returns it unchanged, and is rethrown so
            // that applyRange aborts.
            throw unwrapVeto(e);
        }
    }

    private static PropertyVetoException unwrapVeto(PropertyVetoException e) {
        return e;
    }
}
