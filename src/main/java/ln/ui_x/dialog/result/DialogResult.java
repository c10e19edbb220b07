package ln.ui_x.dialog.result;

/**
 * What a dialog gave back: at least whether it was canceled. Subclasses add the values entered.
 */
public class DialogResult {
    /**
     * Fixed at construction; a result never changes between canceled and not canceled.
     */
    private final boolean dialogCanceled;

    public DialogResult(boolean dialogCanceled) {
        this.dialogCanceled = dialogCanceled;
    }

    public boolean wasDialogCanceled() {
        return dialogCanceled;
    }
}
