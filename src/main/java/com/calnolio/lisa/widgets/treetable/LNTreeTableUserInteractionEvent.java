/*
 * Wraps a table-level user interaction event together with the treetable context it happened in,
 * so the treetable control model gets both the raw event and the treetable selection. The type,
 * consumption state and event source all come from the wrapped event, so consuming this event also
 * marks the underlying table event as consumed. Only code in this package can construct it.
 */
package com.calnolio.lisa.widgets.treetable;

import com.calnolio.lisa.widgets.table.LNTableUserInteractionEvent;

import java.util.EventObject;

/**
 * The event that is sent to the {@link LNTreeTableControlModel} when a user
 * interacts with a treetable.
 */
public class LNTreeTableUserInteractionEvent extends EventObject {

    /**
     * Type codes that getTypeString compares with the value returned by the wrapped event's
     * getType.
     */
    public static final int PRE_SELECT_CLICK = 1;

    public static final int PRE_SELECT_DOUBLECLICK = 2;

    public static final int POST_SELECT_CLICK = 3;

    public static final int POST_SELECT_DOUBLECLICK = 4;

    public static final int ROW_APPEND = 5;

    public static final int SPACE_PRESSED = 6;

    public static final int ENTER_PRESSED = 7;

    public static final int INSERT_PRESSED = 8;

    private LNTableUserInteractionEvent delegate;
    private LNTreeTableContext context;

    /**
     * The source is taken from the wrapped event, so getSource here and on the delegate return the
     * same object.
     */
    LNTreeTableUserInteractionEvent(LNTableUserInteractionEvent delegate, LNTreeTableContext context) {
        super(delegate.getSource());
        this.delegate = delegate;
        this.context = context;
    }

    public int getType() {
        return delegate.getType();
    }

    public LNTableUserInteractionEvent getDelegate() {
        return delegate;
    }

    public LNTreeTableContext getTreeTableContext() {
        return context;
    }

    /**
     * Consumption lives only in the wrapped event, so any holder of the delegate sees this consume
     * as well.
     */
    public void consume() {
        delegate.consume();
    }

    public boolean isConsumed() {
        return delegate.isConsumed();
    }

    @Override
    public String toString() {
        return "LNTreeTableUserInteractionEvent[source=" + getSource() + ", type=" + getTypeString() + ", selection=" + context.getSelection() + "]";
    }

    /**
     * Maps the delegate's type code to a constant name for toString; a code matched by no case
     * falls through to "<unknown>".
     */
    protected String getTypeString() {
        String type;
        switch(delegate.getType()) {
            case PRE_SELECT_DOUBLECLICK:
                type = "PRE_SELECT_DOUBLECLICK";
                break;
            case POST_SELECT_DOUBLECLICK:
                type = "POST_SELECT_DOUBLECLICK";
                break;
            case ROW_APPEND:
                type = "ROW_APPEND";
                break;
            case SPACE_PRESSED:
                type = "SPACE_PRESSED";
                break;
            case INSERT_PRESSED:
                type = "INSERT_PRESSED";
                break;
            default:
                type = "<unknown>";
        }
        return type;
    }
}
