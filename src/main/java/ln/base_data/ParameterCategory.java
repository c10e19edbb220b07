package ln.base_data;

import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * The group a data type is offered under when a user picks a type.
 */
public enum ParameterCategory {
    STRING(UIText.DE("Text")),
    NUMBER(UIText.DE("Zahl")),
    TIME(UIText.DE("Zeit")),
    CONNECTION(UIText.DE("Verbindung")),
    OTHER(UIText.DE("Sonstige"));

    private final UIText name;

    ParameterCategory(@NotNull UIText name) {
        this.name = name;
    }

    @NotNull
    public UIText getName() {
        return name;
    }
}
