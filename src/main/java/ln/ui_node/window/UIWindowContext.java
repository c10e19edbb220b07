/*
 * Bundles the application a window belongs to with the property that holds its data format
 * context. Windows reach the application through it, for instance to register a frame or to set
 * the active window.
 */
package ln.ui_node.window;

import ln.base_binding.notnull.NotNullProperty;
import ln.base_data.locale.DataFormatContext;
import ln.ui_node.UIApplication;

import org.jetbrains.annotations.NotNull;

/**
 * Where a window lives: its application and the format context its values are shown in.
 */
public class UIWindowContext {
    private final UIApplication application;
    /**
     * Keeps the property itself rather than its value, so a change of format context is seen by
     * every holder of this context.
     */
    private final NotNullProperty<DataFormatContext> dataFormatContext;

    public UIWindowContext(@NotNull UIApplication application, @NotNull NotNullProperty<DataFormatContext> dataFormatContext) {
        this.application = application;
        this.dataFormatContext = dataFormatContext;
    }

    public @NotNull UIApplication getApplication() {
        return application;
    }

    public @NotNull NotNullProperty<DataFormatContext> propDataFormatContext() {
        return dataFormatContext;
    }
}
