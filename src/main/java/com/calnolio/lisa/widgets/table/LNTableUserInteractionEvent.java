package com.calnolio.lisa.widgets.table;

import java.util.EventObject;

/**
 * Event for indicating user interaction regarding the table
 * 
 */
@SuppressWarnings("serial")
public class LNTableUserInteractionEvent extends EventObject {

    /**
     * Event type for the event, that happens when the user clicks a row label before the selection
     * has been made in table control
     */
    public static final int PRE_SELECT_CLICK = 1;

    /**
     * Event type for the event, that happens when the user double clicks a row label before the
     * selection has been made in table control
     */
    public static final int PRE_SELECT_DOUBLECLICK = 2;

    /**
     * Event type for the event, that happens when the user clicks a row label after the selection
     * has been made in table control (until next scrolling event)
     */
    public static final int POST_SELECT_CLICK = 3;

    /**
     * Event type for the event, that happens when the user double clicks a row label after the
     * selection has been made in table control (until next scrolling event)
     */
    public static final int POST_SELECT_DOUBLECLICK = 4;

    /**
     * Event type for the event, that happens when the user clicks the button at the end of last row
     * label that is for adding a new row.
     */
    public static final int ROW_APPEND = 5;

    /**
     * Key-driven event types. Like ROW_APPEND, the int value is all that tells listeners which
     * interaction occurred, so values must stay distinct from the label-click types above.
     */
    public static final int SPACE_PRESSED = 6;

    public static final int ENTER_PRESSED = 7;

    public static final int INSERT_PRESSED = 8;

    public static final int ARROW_LEFT = 9;

    public static final int ARROW_RIGHT = 10;

    private int type;
    private LNTableContext tableContext;
    /**
     * Starts false on every new event. Only consume() sets it, and nothing resets it, so once
     * consumed the event stays consumed for the rest of its dispatch.
     */
    private boolean consumed = false;

    /**
     * Creates a table user interaction event.
     * 
     * @param source the object where the event originated
     * @param type the event type
     * @param tableContext context for the event
     */
    public LNTableUserInteractionEvent(Object source, int type, LNTableContext tableContext) {
        // EventObject rejects a null source with IllegalArgumentException, so callers must always
        // pass the originating component.
        super(source);

        // The type is stored as given and not checked against the constants above. Listeners must
        // tolerate or ignore unknown values.
        this.type = type;
        this.tableContext = tableContext;
    }

    /**
     * @return the event type
     */
    public int getType() {
        return type;
    }

    /**
     * @return the table context
     */
    public LNTableContext getTableContext() {
        return tableContext;
    }

    /**
     * Returns a flag indicating whether the event was consumed by some listener and no more
     * listeners should be notified.
     * 
     * @return {@code true} if the event is consumed already, {@code false} otherwise
     */
    public boolean isConsumed() {
        return consumed;
    }

    /**
     * Consumes the event such that it is not delivered to further listeners.
     */
    public void consume() {
        // Only marks the flag. Skipping further listeners is up to the code that dispatches the
        // event and checks isConsumed().
        consumed = true;
    }
}
