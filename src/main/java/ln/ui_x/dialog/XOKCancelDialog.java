package ln.ui_x.dialog;

import ln.ui_x.XButton;
import ln.ui_x.XComponent;

import org.jetbrains.annotations.NotNull;

/**
 * A dialog with a content panel and an OK and a Cancel button below it.
 */
public interface XOKCancelDialog extends XDialog {
    @NotNull
    XComponent getMainPanel();

    @NotNull
    XButton getOkButton();

    @NotNull
    XButton getCancelButton();

    /**
     * Enables or disables OK after creation, as okayButtonUsable does before it.
     */
    void setOKButtonUsable(boolean usable);

    /**
     * Adds a button left of the others.
     */
    void addAdditionalLeftButton(@NotNull XComponent button);

    /**
     * Adds a button between the left ones and OK.
     */
    void addAdditionalRightButton(@NotNull XComponent button);
}
