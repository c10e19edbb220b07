/*
 * Hands out one instance, made when the class loads, whose style sheet manager is created once and
 * returned on every call, so all callers of get work with the same style world.
 */
package ln.ui_node;

import ln.ui_node.styling.UINodeStyleSheetManager;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the style sheet manager of the node UI.
 */
public final class StyleService {
    private static final StyleService INSTANCE = new StyleService();

    private final UINodeStyleSheetManager styleSheetManager = new UINodeStyleSheetManager();

    private StyleService() {
    }

    public static @NotNull StyleService get() {
        return INSTANCE;
    }

    public @NotNull UINodeStyleSheetManager getUINodeStyleSheetManager() {
        return styleSheetManager;
    }
}
