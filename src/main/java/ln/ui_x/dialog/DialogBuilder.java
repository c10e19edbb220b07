package ln.ui_x.dialog;

import java.util.function.Consumer;
import java.util.function.Function;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.ui_data.Color;
import ln.ui_data.geom.Size;
import ln.ui_x.SpecialUIInitialization;
import ln.ui_x.XButton;
import ln.ui_x.XComponent;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes a dialog to be created; {@link #create()} makes it with the window service in use.
 * A dialog is modal, resizable, decorated and canceled by ESC or its close button unless told otherwise.
 *
 * @param <B> the class of the builder itself
 */
public abstract class DialogBuilder<B extends DialogBuilder<B>> {
    /**
     * Text.NIL is the default title when none is given.
     */
    private @NotNull Data title = Text.NIL;
    private @Nullable Object content;
    private @Nullable XWindow xWindow;
    private @Nullable XWindowAccess xWindowAccess;
    private @Nullable XWindowContext xWindowContext;
    /**
     * Dialogs are modal unless modal(false) or notModal() is called.
     */
    private boolean modal = true;
    /**
     * The three defaults run the given action at once, so showing, committing and canceling go
     * ahead unless a caller replaces them.
     */
    private @NotNull Consumer<Runnable> onShow = Runnable::run;
    private @NotNull Consumer<Runnable> onCommit = Runnable::run;
    private @NotNull Consumer<Runnable> onCancel = Runnable::run;
    private @NotNull Runnable onClose = () -> { };
    /**
     * This and the other final fields here have no setter, so their getters always return these
     * defaults.
     */
    private final @NotNull Runnable afterLocaleChanged = () -> { };
    /**
     * Size.NIL is returned by default; the function gets the dialog so a bound can depend on it.
     */
    private @NotNull Function<XDialog, Size> minimumSizeFunction = dialog -> Size.NIL;
    private @NotNull Function<XDialog, Size> maximumSizeFunction = dialog -> Size.NIL;
    private @NotNull Size preferredSize = Size.NIL;
    private final @NotNull Size size = Size.NIL;
    private final @NotNull Color background = Color.NIL;
    private boolean centerDialogToScreen;
    private boolean alwaysOnTop;
    private boolean resizable = true;
    private boolean closeByDeco = true;
    private boolean decorated = true;
    private boolean cancelOnEscape = true;
    /**
     * Tells a default button set to null, meaning none, apart from one never set; defaultButton
     * alone cannot show the difference.
     */
    private boolean defaultButtonSet;
    private @Nullable XButton defaultButton;
    private @Nullable XComponent focusedOnShow;
    private @Nullable Consumer<Object> keyPressed;
    private @Nullable SpecialUIInitialization specialUIInitialization;
    private boolean unblockable;
    private final boolean focusableWindowState = true;
    private final @NotNull Runnable onFocusGained = () -> { };
    private final @NotNull Consumer<XWindow> onFocusLost = window -> { };

    /**
     * One context serves as both context and window access, since XWindowContext extends
     * XWindowAccess.
     */
    protected DialogBuilder(@Nullable XWindowContext context) {
        this.xWindowContext = context;
        this.xWindowAccess = context;
    }

    /**
     * @return a builder of a dialog with OK and Cancel buttons, opened in the given context
     */
    public static @NotNull OKCancelDialogBuilder forOKCancel(@Nullable XWindowContext context) {
        return new OKCancelDialogBuilder(context);
    }

    /**
     * @return a builder of a dialog that shows just its content, opened in the given context
     */
    public static @NotNull DefaultDialogBuilder forSimple(@Nullable XWindowContext context) {
        return new DefaultDialogBuilder(context);
    }

    /**
     * The cast holds only while each subclass names itself as B, as both subclasses in this
     * package do.
     */
    @SuppressWarnings("unchecked")
    protected final @NotNull B self() {
        return (B) this;
    }

    public abstract @NotNull XDialog create();

    public @NotNull B title(@NotNull Data title) {
        this.title = title;
        return self();
    }

    /**
     * @param content the toolkit component shown in the dialog
     */
    public @NotNull B content(@NotNull Object content) {
        this.content = content;
        return self();
    }

    /**
     * The dialog belongs to the given window.
     */
    public @NotNull B owner(@Nullable XWindow owner) {
        // Kept apart from the access and the context; setting one owner does not clear the others.
        this.xWindow = owner;
        return self();
    }

    /**
     * The dialog belongs to the window the given object is shown in.
     */
    public @NotNull B owner(@Nullable XWindowAccess owner) {
        this.xWindowAccess = owner;
        return self();
    }

    /**
     * The dialog is opened in the given context and belongs to its window.
     */
    public @NotNull B owner(@Nullable XWindowContext owner) {
        // Also replaces any access given earlier through owner(XWindowAccess).
        this.xWindowContext = owner;
        this.xWindowAccess = owner;
        return self();
    }

    public @NotNull B modal(boolean modal) {
        this.modal = modal;
        return self();
    }

    public @NotNull B notModal() {
        return modal(false);
    }

    /**
     * @param onShow given the showing of the dialog; shows it by running it, or never
     */
    public @NotNull B onShow(@NotNull Consumer<Runnable> onShow) {
        // The show runs only if this consumer runs the Runnable it is given.
        this.onShow = onShow;
        return self();
    }

    /**
     * @param onCommit given the closing of the dialog on commit; closes it by running it, or refuses by not
     */
    public @NotNull B onCommit(@NotNull Consumer<Runnable> onCommit) {
        // Not running the Runnable keeps the dialog open.
        this.onCommit = onCommit;
        return self();
    }

    /**
     * @param onCancel given the closing of the dialog on cancel; closes it by running it, or refuses by not
     */
    public @NotNull B onCancel(@NotNull Consumer<Runnable> onCancel) {
        this.onCancel = onCancel;
        return self();
    }

    /**
     * @param onClose runs after the dialog was closed
     */
    public @NotNull B onClose(@NotNull Runnable onClose) {
        this.onClose = onClose;
        return self();
    }

    public @NotNull B minimumSizeFunction(@NotNull Function<XDialog, Size> minimumSizeFunction) {
        this.minimumSizeFunction = minimumSizeFunction;
        return self();
    }

    public @NotNull B maximumSizeFunction(@NotNull Function<XDialog, Size> maximumSizeFunction) {
        this.maximumSizeFunction = maximumSizeFunction;
        return self();
    }

    public @NotNull B minimumSize(int width, int height) {
        // The size is made once, and the function ignores the dialog; this replaces any
        // minimumSizeFunction set before.
        Size minimumSize = Size.valueOf(width, height);
        return minimumSizeFunction(dialog -> minimumSize);
    }

    public @NotNull B preferredSize(int width, int height) {
        this.preferredSize = Size.valueOf(width, height);
        return self();
    }

    public @NotNull B centerToScreen() {
        this.centerDialogToScreen = true;
        return self();
    }

    public @NotNull B setAlwaysOnTop() {
        this.alwaysOnTop = true;
        return self();
    }

    public @NotNull B disableResize() {
        this.resizable = false;
        return self();
    }

    /**
     * The close button of the window's decoration does nothing.
     */
    public @NotNull B disableCloseByDeco() {
        this.closeByDeco = false;
        return self();
    }

    public @NotNull B undecorated() {
        this.decorated = false;
        return self();
    }

    public @NotNull B cancelOnEscape(boolean cancelOnEscape) {
        this.cancelOnEscape = cancelOnEscape;
        return self();
    }

    public @NotNull B disableCancelOnEscape() {
        return cancelOnEscape(false);
    }

    /**
     * @param defaultButton the button pressed by Enter, null for none
     */
    public @NotNull B defaultButton(@Nullable XButton defaultButton) {
        this.defaultButton = defaultButton;
        // Stays true even when null is given, so that null still means no default button.
        this.defaultButtonSet = true;
        return self();
    }

    public @NotNull B focusedComponentOnShow(@Nullable XComponent focusedOnShow) {
        this.focusedOnShow = focusedOnShow;
        return self();
    }

    /**
     * @param keyPressed given each toolkit key event of a key pressed in the dialog
     */
    public @NotNull B onKeyPressed(@Nullable Consumer<Object> keyPressed) {
        // The event is typed Object because it is the toolkit's own key event class.
        this.keyPressed = keyPressed;
        return self();
    }

    public @NotNull B setSpecialUIInitialization(@Nullable SpecialUIInitialization specialUIInitialization) {
        this.specialUIInitialization = specialUIInitialization;
        return self();
    }

    /**
     * The dialog stays usable while other modal dialogs are open.
     */
    public @NotNull B unblockable() {
        // Only a flag here; the creator decides what unblockable does.
        this.unblockable = true;
        return self();
    }

    public @NotNull Data getTitle() {
        return title;
    }

    public @Nullable Object getContent() {
        return content;
    }

    public @Nullable XWindow getXWindow() {
        return xWindow;
    }

    public @Nullable XWindowAccess getXWindowAccess() {
        return xWindowAccess;
    }

    public @Nullable XWindowContext getXWindowContext() {
        return xWindowContext;
    }

    public boolean isModal() {
        return modal;
    }

    public @NotNull Consumer<Runnable> getOnShow() {
        return onShow;
    }

    public @NotNull Consumer<Runnable> getOnCommit() {
        return onCommit;
    }

    public @NotNull Consumer<Runnable> getOnCancel() {
        return onCancel;
    }

    public @NotNull Runnable getOnClose() {
        return onClose;
    }

    public @NotNull Runnable getAfterLocaleChanged() {
        return afterLocaleChanged;
    }

    public @NotNull Function<XDialog, Size> getMinimumSizeFunction() {
        return minimumSizeFunction;
    }

    public @NotNull Function<XDialog, Size> getMaximumSizeFunction() {
        return maximumSizeFunction;
    }

    public @NotNull Size getPreferredSize() {
        return preferredSize;
    }

    public @NotNull Size getSize() {
        return size;
    }

    public @NotNull Color getBackground() {
        return background;
    }

    public boolean isCenterDialogToScreen() {
        return centerDialogToScreen;
    }

    public boolean isSetAlwaysOnTop() {
        return alwaysOnTop;
    }

    public boolean isResizable() {
        return resizable;
    }

    public boolean isCloseByDeco() {
        return closeByDeco;
    }

    public boolean isDecorated() {
        return decorated;
    }

    public boolean isCancelOnEscape() {
        return cancelOnEscape;
    }

    public boolean isDefaultButtonSet() {
        return defaultButtonSet;
    }

    public @Nullable XButton getDefaultButton() {
        return defaultButton;
    }

    public @Nullable XComponent getFocusedOnShow() {
        return focusedOnShow;
    }

    public @Nullable Consumer<Object> getKeyPressed() {
        return keyPressed;
    }

    public @Nullable SpecialUIInitialization getSpecialUIInitialization() {
        return specialUIInitialization;
    }

    public boolean isUnblockable() {
        return unblockable;
    }

    public boolean isFocusableWindowState() {
        return focusableWindowState;
    }

    public @NotNull Runnable getOnFocusGained() {
        return onFocusGained;
    }

    public @NotNull Consumer<XWindow> getOnFocusLost() {
        return onFocusLost;
    }
}
