package ln.ui_x;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * A button of the user interface.
 */
public interface XButton extends XComponent {
    void setText(@NotNull Data text);

    void setSymbol(@NotNull Symbol symbol);

    /**
     * Unlike setUsable, this hides the button instead of greying it.
     */
    void setVisible(boolean visible);

    /**
     * A usable button can be pressed; an unusable one is shown greyed.
     */
    void setUsable(boolean usable);

    /**
     * Whether the button may be the default button of its window.
     */
    void setDefaultCapable(boolean defaultCapable);
}
