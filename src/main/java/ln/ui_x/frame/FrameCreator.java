package ln.ui_x.frame;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the frames a builder describes, in the toolkit that shows them.
 */
public interface FrameCreator {
    /**
     * Called by FrameBuilder.create with the builder itself.
     */
    @NotNull
    XFrame create(@NotNull FrameBuilder frameBuilder);
}
