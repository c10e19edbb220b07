package ln.ui_x.dialog;

import ln.ui_x.XWindowService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes a dialog that shows just its content.
 */
public final class DefaultDialogBuilder extends DialogBuilder<DefaultDialogBuilder> {
    private boolean applicationModal;

    /**
     * Package-private, so builders are obtained through DialogBuilder.forSimple.
     */
    DefaultDialogBuilder(@Nullable XWindowContext context) {
        super(context);
    }

    /**
     * The dialog blocks all other windows of the program, not only its owner's.
     */
    public @NotNull DefaultDialogBuilder applicationModal() {
        this.applicationModal = true;
        return this;
    }

    public boolean isApplicationModal() {
        return applicationModal;
    }

    @Override
    public @NotNull XDialog create() {
        // Each call asks the service in use for a new dialog and passes this builder itself, not a
        // copy.
        return XWindowService.INSTANCE.getDefaultDialogCreator().create(this);
    }
}
