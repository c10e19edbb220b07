package ln.ui_x.dialog;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the dialogs a builder describes, in the toolkit that shows them.
 *
 * @param <D> the class of the dialogs
 * @param <B> the class of the builders
 */
public interface DialogCreator<D extends XDialog, B extends DialogBuilder<B>> {
    /**
     * Called by the builders' create methods with the builder itself.
     */
    @NotNull
    D create(@NotNull B dialogBuilder);
}
