package ln.ui_node.styling;

import ln.ui_style.styleworld.StyleWorld;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the style world that the style sheets of the node UI are written in.
 */
public class UINodeStyleSheetManager {
    /**
     * Made once per manager; every call returns this same world.
     */
    private final StyleWorld styleWorld = new StyleWorld();

    public @NotNull StyleWorld getStyleWorld() {
        return styleWorld;
    }
}
