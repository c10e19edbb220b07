/*
 * Holds the settings of an OK/Cancel dialog in a fluent builder: each setter changes one field and
 * returns this builder, so calls chain. create() hands the builder itself to the OK/Cancel creator
 * of the window service, which reads the settings back through the getters, so every setting made
 * before create() counts. By default both buttons are shown and usable, and OK is the default
 * button.
 */
package ln.ui_x.dialog;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.ui_x.XComponent;
import ln.ui_x.XWindowService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes a dialog with its content above an OK and a Cancel button. OK is the default button unless told otherwise;
 * NIL texts and symbols keep the buttons' own.
 */
public final class OKCancelDialogBuilder extends DialogBuilder<OKCancelDialogBuilder> {
    private boolean okayButtonVisible = true;
    private boolean okayButtonUsable = true;
    private boolean okayButtonDefault = true;
    private @NotNull Data okayButtonText = Text.NIL;
    /**
     * Final and NIL, so the creator always gets NIL here and the OK button keeps its own symbol.
     */
    private final @NotNull Symbol okayButtonIcon = Symbol.NIL;
    private boolean cancelButtonVisible = true;
    private boolean cancelButtonUsable = true;
    private @NotNull Data cancelButtonText = Text.NIL;
    private final @NotNull Symbol cancelButtonIcon = Symbol.NIL;
    /**
     * Components are kept in the order they were added, and the same component may be added twice.
     * The getters hand out these lists themselves, so changes made through them reach the builder.
     */
    private final List<XComponent> additionalLeftComponents = new ArrayList<>();
    private final List<XComponent> additionalRightComponents = new ArrayList<>();

    /**
     * Package-private, so builders are made only from within this package. The context may be null
     * and goes to the base builder as it is.
     */
    OKCancelDialogBuilder(@Nullable XWindowContext context) {
        super(context);
    }

    public @NotNull OKCancelDialogBuilder okayButtonVisible(boolean visible) {
        this.okayButtonVisible = visible;
        return this;
    }

    public @NotNull OKCancelDialogBuilder okayButtonHidden() {
        return okayButtonVisible(false);
    }

    public @NotNull OKCancelDialogBuilder okayButtonUsable(boolean usable) {
        this.okayButtonUsable = usable;
        return this;
    }

    /**
     * This only clears the flag, and nothing in this builder sets it back to true.
     */
    public @NotNull OKCancelDialogBuilder okayButtonNotDefault() {
        this.okayButtonDefault = false;
        return this;
    }

    public @NotNull OKCancelDialogBuilder okayButtonText(@NotNull Data text) {
        this.okayButtonText = text;
        return this;
    }

    public @NotNull OKCancelDialogBuilder cancelButtonVisible(boolean visible) {
        this.cancelButtonVisible = visible;
        return this;
    }

    public @NotNull OKCancelDialogBuilder cancelButtonHidden() {
        return cancelButtonVisible(false);
    }

    /**
     * Like okayButtonNotDefault, this only clears the flag, so once it is called the Cancel button
     * stays unusable for this builder.
     */
    public @NotNull OKCancelDialogBuilder cancelButtonDisabled() {
        this.cancelButtonUsable = false;
        return this;
    }

    public @NotNull OKCancelDialogBuilder cancelButtonText(@NotNull Data text) {
        this.cancelButtonText = text;
        return this;
    }

    public @NotNull OKCancelDialogBuilder withAdditionalLeftComponent(@NotNull XComponent component) {
        additionalLeftComponents.add(component);
        return this;
    }

    public @NotNull OKCancelDialogBuilder withAdditionalRightComponent(@NotNull XComponent component) {
        additionalRightComponents.add(component);
        return this;
    }

    public boolean isOkayButtonVisible() {
        return okayButtonVisible;
    }

    public boolean isOkayButtonUsable() {
        return okayButtonUsable;
    }

    public boolean isOkayButtonDefault() {
        return okayButtonDefault;
    }

    public @NotNull Data getOkayButtonText() {
        return okayButtonText;
    }

    public @NotNull Symbol getOkayButtonIcon() {
        return okayButtonIcon;
    }

    public boolean isCancelButtonVisible() {
        return cancelButtonVisible;
    }

    public boolean isCancelButtonUsable() {
        return cancelButtonUsable;
    }

    public @NotNull Data getCancelButtonText() {
        return cancelButtonText;
    }

    public @NotNull Symbol getCancelButtonIcon() {
        return cancelButtonIcon;
    }

    public @NotNull List<XComponent> getAdditionalLeftComponents() {
        return additionalLeftComponents;
    }

    public @NotNull List<XComponent> getAdditionalRightComponents() {
        return additionalRightComponents;
    }

    /**
     * Reads XWindowService.INSTANCE when called, so the creator in place at that moment makes the
     * dialog.
     */
    @Override
    public @NotNull XOKCancelDialog create() {
        return XWindowService.INSTANCE.getOKCancelDialogCreator().create(this);
    }
}
