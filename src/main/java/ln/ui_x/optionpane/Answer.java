package ln.ui_x.optionpane;

/**
 * The answer given in an option pane.
 */
public enum Answer {
    /**
     * Also used for OK and Cancel and for three-option dialogs, where YES, NO and CANCEL stand for
     * the first, second and third choice.
     */
    YES,
    NO,
    CANCEL
}
