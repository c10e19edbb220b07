package ln.base_data;

import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * The group a data type is offered under when a user picks a type.
 */
public enum ParameterCategory {
    STRING("Text"),
    NUMBER("Zahl"),
    TIME("Zeit"),
    CONNECTION("Verbindung"),
    OTHER("Sonstige");

    /**
     * The German name; the UIText is made on request, because the text types themselves need the
     * categories while they are created.
     */
    private final String name;

    ParameterCategory(@NotNull String name) {
        this.name = name;
    }

    /**
     * Makes a new UIText from the German name on every call. The field comment says why the UIText
     * is not kept.
     */
    @NotNull
    public UIText getName() {
        return UIText.DE(name);
    }
}
