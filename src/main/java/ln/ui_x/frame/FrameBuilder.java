/*
 * Collects the settings of a frame through chained setters, each of which stores one value and
 * returns this builder. create() passes the builder to the frame creator of the window service,
 * which reads the values back through the getters. Unset values keep defaults that mean nothing
 * was chosen: a NIL title, symbol and size, location 0,0 and no content. The close check allows
 * every close, and the close action does nothing.
 */
package ln.ui_x.frame;

import java.util.function.Predicate;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.ui_data.geom.Point;
import ln.ui_data.geom.Size;
import ln.ui_x.SpecialUIInitialization;
import ln.ui_x.XComponent;
import ln.ui_x.XWindowService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes a frame to be created; {@link #create()} makes it with the window service in use.
 */
public final class FrameBuilder {
    /**
     * The kinds of window decoration.
     */
    public enum Decoration {
        DECORATED,
        UNDECORATED,
        UTILITY
    }

    private @NotNull Data title = Text.NIL;
    /**
     * Null until setContent is called, so getContent can give null to the creator.
     */
    private @Nullable Object content;
    private @NotNull Symbol symbol = Symbol.NIL;
    private boolean maximize;
    private @NotNull Size size = Size.NIL;
    /**
     * ZERO_ZERO stands for no location, so location(0, 0) can't be told apart from never calling
     * location.
     */
    private @NotNull Point location = Point.ZERO_ZERO;
    private boolean centerToScreen;
    /**
     * Final and null, and decoration below is final at DECORATED, so getRelativeTo and
     * getDecoration always give these values.
     */
    private final @Nullable XComponent relativeTo = null;
    private boolean warning;
    private final @NotNull Decoration decoration = Decoration.DECORATED;
    /**
     * The defaults here and for onClose are no-op lambdas rather than null, so a creator can call
     * both without checking for null.
     */
    private @NotNull Predicate<XFrame> confirmClose = frame -> true;
    private boolean exitOnClose;
    private @NotNull Runnable onClose = () -> { };
    private @Nullable SpecialUIInitialization specialUIInitialization;

    public @NotNull FrameBuilder title(@NotNull Data title) {
        this.title = title;
        return this;
    }

    /**
     * @param content the toolkit component that fills the frame
     */
    public @NotNull FrameBuilder setContent(@NotNull Object content) {
        this.content = content;
        return this;
    }

    public @NotNull FrameBuilder symbol(@NotNull Symbol symbol) {
        this.symbol = symbol;
        return this;
    }

    /**
     * Only sets the flag; as with centerToScreen and exitOnClose, nothing here clears it again.
     */
    public @NotNull FrameBuilder maximize() {
        this.maximize = true;
        return this;
    }

    /**
     * No range check here: the width and height go to Size.valueOf as given.
     */
    public @NotNull FrameBuilder size(int width, int height) {
        this.size = Size.valueOf(width, height);
        return this;
    }

    /**
     * The location 0,0 stands for none.
     */
    public @NotNull FrameBuilder location(int x, int y) {
        this.location = Point.valueOf(x, y);
        return this;
    }

    public @NotNull FrameBuilder centerToScreen() {
        this.centerToScreen = true;
        return this;
    }

    /**
     * Whether the frame tells of a problem.
     */
    public @NotNull FrameBuilder asWarning(boolean warning) {
        this.warning = warning;
        return this;
    }

    /**
     * @param confirmClose asked whether the frame may close when the user closes it
     */
    public @NotNull FrameBuilder confirmClose(@NotNull Predicate<XFrame> confirmClose) {
        // Replaces the default that lets every close through; the last call wins.
        this.confirmClose = confirmClose;
        return this;
    }

    /**
     * Closing the frame ends the program.
     */
    public @NotNull FrameBuilder exitOnClose() {
        this.exitOnClose = true;
        return this;
    }

    /**
     * @param onClose runs after the frame was closed
     */
    public @NotNull FrameBuilder onClose(@NotNull Runnable onClose) {
        this.onClose = onClose;
        return this;
    }

    /**
     * Null is accepted and clears an earlier value.
     */
    public @NotNull FrameBuilder setSpecialUIInitialization(@Nullable SpecialUIInitialization specialUIInitialization) {
        this.specialUIInitialization = specialUIInitialization;
        return this;
    }

    /**
     * Reads XWindowService.INSTANCE when called and passes this builder itself, not a copy.
     */
    public @NotNull XFrame create() {
        return XWindowService.INSTANCE.getFrameCreator().create(this);
    }

    public @NotNull Data getTitle() {
        return title;
    }

    public @Nullable Object getContent() {
        return content;
    }

    public @NotNull Symbol getSymbol() {
        return symbol;
    }

    public boolean isMaximize() {
        return maximize;
    }

    public @NotNull Size getSize() {
        return size;
    }

    public @NotNull Point getLocation() {
        return location;
    }

    public boolean isCenterToScreen() {
        return centerToScreen;
    }

    public @Nullable XComponent getRelativeTo() {
        return relativeTo;
    }

    public @NotNull Decoration getDecoration() {
        return decoration;
    }

    public @NotNull Predicate<XFrame> getConfirmClose() {
        return confirmClose;
    }

    public boolean isExitOnClose() {
        return exitOnClose;
    }

    public @NotNull Runnable getOnClose() {
        return onClose;
    }

    public @Nullable SpecialUIInitialization getSpecialUIInitialization() {
        return specialUIInitialization;
    }
}
