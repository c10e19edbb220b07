/*
 * Holds one icon's ID, name, file name and icon type, all fixed at construction. Its encoded form
 * is only the decimal icon ID, so name, file name and type are not part of it: an icon with ID 42
 * encodes as "42", and two instances with the same ID encode alike.
 */
package ln.base_data.other.symbol;

import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * One icon of the program's icon set: its ID, its name and the file it is loaded from.
 */
public final class SimpleSymbolInformation implements Symbol.SymbolInformation {
    private static final long serialVersionUID = 1L;

    private final int iconID;
    private final Text name;
    private final Text fileName;
    private final Symbol.IconType iconType;

    public SimpleSymbolInformation(int iconID, @NotNull Text name, @NotNull Text fileName, @NotNull Symbol.IconType iconType) {
        this.iconID = iconID;
        this.name = name;
        this.fileName = fileName;
        this.iconType = iconType;
    }

    public int getIconID() {
        return iconID;
    }

    @NotNull
    public Text getName() {
        return name;
    }

    @NotNull
    public Text getFileName() {
        return fileName;
    }

    @Override
    @NotNull
    public Symbol.IconType getIconType() {
        return iconType;
    }

    @Override
    @NotNull
    public String encode() {
        return String.valueOf(iconID);
    }
}
