/*
 * Represents program icons as data values, each defined by a SymbolInformation that gives its
 * encoded string and size class. Icon-set symbols are made once, during class loading, by
 * simple(), which numbers them in declaration order and registers them in a list and an ID map;
 * cascading and file symbols are made on request. Equality, hashing, the text form and the binary
 * form all go through the information's encode(), and the nested Type reads that string back,
 * recursing for cascades. Static initialization order matters: first the collections, then NIL,
 * then TYPE, then the constants.
 */
package ln.base_data.other;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.other.symbol.CascadingSymbolInformation;
import ln.base_data.other.symbol.SimpleSymbolInformation;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * An icon of the program, named by its symbol; NIL stands for no icon. A symbol is either one icon
 * of the program's icon set (known by its icon ID), an icon stacked from several symbols, or the
 * icon of a file type.
 */
public final class Symbol extends AbstractUnsortableData<Symbol> {
    private static final long serialVersionUID = 1L;

    /**
     * The key is the icon ID that simple() assigns and the value is the symbol; valueOf(int) looks
     * IDs up here, which is also how stored plain IDs become symbols again during decoding.
     */
    private static final Map<Integer, Symbol> BY_ICON_ID = new ConcurrentHashMap<>();
    /**
     * Holds the icon-set symbols in declaration order, so each ID equals its list position plus
     * one. This field and BY_ICON_ID sit above the constants because static fields are initialized
     * in textual order and simple() uses both; declared below, they would still be null when the
     * first constant is built, and class loading would fail.
     */
    private static final List<Symbol> SIMPLE_SYMBOLS = new ArrayList<>();

    /**
     * Declared before TYPE because the Type constructor passes NIL on; in the opposite order it
     * would receive null.
     */
    public static final Symbol NIL = new Symbol();
    public static final Type TYPE = new Type();

    /**
     * Icon IDs come from position: ABORT_16 gets 1, ACCOUNT_SALDO_END_16 gets 2, ADD_16 gets 3. A
     * plain integer in stored data is resolved through valueOf(int), so inserting, removing or
     * reordering constants makes existing stored IDs name other icons; only appending at the end
     * keeps them.
     */
    public static final Symbol ABORT_16 = simple("ABORT_16");
    public static final Symbol ACCOUNT_SALDO_END_16 = simple("ACCOUNT_SALDO_END_16");
    public static final Symbol ADD_16 = simple("ADD_16");
    public static final Symbol ADD_BUTTON_WHITE_16 = simple("ADD_BUTTON_WHITE_16");
    public static final Symbol ARROW_DOWN_16 = simple("ARROW_DOWN_16");
    public static final Symbol ARROW_LEFT_16 = simple("ARROW_LEFT_16");
    public static final Symbol ARROW_LEFT_24 = simple("ARROW_LEFT_24");
    public static final Symbol ARROW_RIGHT_16 = simple("ARROW_RIGHT_16");
    public static final Symbol ARROW_RIGHT_24 = simple("ARROW_RIGHT_24");
    public static final Symbol ARROW_UP_16 = simple("ARROW_UP_16");
    public static final Symbol BII_TABLE_SQL = simple("BII_TABLE_SQL");
    public static final Symbol BINARY = simple("BINARY");
    public static final Symbol BORDER = simple("BORDER");
    public static final Symbol BUG_16 = simple("BUG_16");
    public static final Symbol BULLET_GREEN_16 = simple("BULLET_GREEN_16");
    public static final Symbol BULLET_GREY_16 = simple("BULLET_GREY_16");
    public static final Symbol BUSINESSEVENT_FORM = simple("BUSINESSEVENT_FORM");
    public static final Symbol BYTE_16 = simple("BYTE_16");
    public static final Symbol CHAPTER_16 = simple("CHAPTER_16");
    public static final Symbol CHAR_16 = simple("CHAR_16");
    public static final Symbol CHOICE_BUTTON_WHITE_16 = simple("CHOICE_BUTTON_WHITE_16");
    public static final Symbol CLIP_16 = simple("CLIP_16");
    public static final Symbol CLOSE_BUTTON_BLUE_16 = simple("CLOSE_BUTTON_BLUE_16");
    public static final Symbol CLOSE_BUTTON_WHITE_16 = simple("CLOSE_BUTTON_WHITE_16");
    public static final Symbol COLLAPSE_BLUE_16 = simple("COLLAPSE_BLUE_16");
    public static final Symbol COLUMN_16 = simple("COLUMN_16");
    public static final Symbol COLUMN_ADD_16 = simple("COLUMN_ADD_16");
    public static final Symbol COLUMN_ADD_AFTER_16 = simple("COLUMN_ADD_AFTER_16");
    public static final Symbol COLUMN_ADD_BEFORE16 = simple("COLUMN_ADD_BEFORE16");
    public static final Symbol COLUMN_DELETE_16 = simple("COLUMN_DELETE_16");
    public static final Symbol COMMIT_16 = simple("COMMIT_16");
    public static final Symbol COPY_16 = simple("COPY_16");
    public static final Symbol CUT_16 = simple("CUT_16");
    public static final Symbol DAILYTASKS_16 = simple("DAILYTASKS_16");
    public static final Symbol DATABASEACCESSSTATISTIC_16 = simple("DATABASEACCESSSTATISTIC_16");
    public static final Symbol DATE_AND_TIME_16 = simple("DATE_AND_TIME_16");
    public static final Symbol DECIMAL_16 = simple("DECIMAL_16");
    public static final Symbol DELETE_16 = simple("DELETE_16");
    public static final Symbol DESCRIPTION_16 = simple("DESCRIPTION_16");
    public static final Symbol DEVIANTYEAR_16 = simple("DEVIANTYEAR_16");
    public static final Symbol DOCKINGSTATE_16 = simple("DOCKINGSTATE_16");
    public static final Symbol DOCUMENT_16 = simple("DOCUMENT_16");
    public static final Symbol DOCUMENT_ZOOM_IN_16 = simple("DOCUMENT_ZOOM_IN_16");
    public static final Symbol DOCUMENT_ZOOM_OUT_16 = simple("DOCUMENT_ZOOM_OUT_16");
    public static final Symbol DOUBLE2_16 = simple("DOUBLE2_16");
    public static final Symbol EARTH_16 = simple("EARTH_16");
    public static final Symbol EDIT_16 = simple("EDIT_16");
    public static final Symbol ELLIPSE_16 = simple("ELLIPSE_16");
    public static final Symbol EMPTY_16 = simple("EMPTY_16");
    public static final Symbol ERROR_16 = simple("ERROR_16");
    public static final Symbol EXCEL_16 = simple("EXCEL_16");
    public static final Symbol EXPAND_BLUE_16 = simple("EXPAND_BLUE_16");
    public static final Symbol FILE_16 = simple("FILE_16");
    public static final Symbol FILTER_16 = simple("FILTER_16");
    public static final Symbol FILTER_24 = simple("FILTER_24");
    public static final Symbol FINDNEXT_16 = simple("FINDNEXT_16");
    public static final Symbol FIND_16 = simple("FIND_16");
    public static final Symbol FIND_24 = simple("FIND_24");
    public static final Symbol FLAG_CHECKERED_16 = simple("FLAG_CHECKERED_16");
    public static final Symbol FLOAT_16 = simple("FLOAT_16");
    public static final Symbol FOLDER_16 = simple("FOLDER_16");
    public static final Symbol FOLDER_AS_ROOT_16 = simple("FOLDER_AS_ROOT_16");
    public static final Symbol FOLDER_AS_ROOT_24 = simple("FOLDER_AS_ROOT_24");
    public static final Symbol FOLDER_COLLAPSE_16 = simple("FOLDER_COLLAPSE_16");
    public static final Symbol FOLDER_EXPAND_16 = simple("FOLDER_EXPAND_16");
    public static final Symbol FOLDER_EXPANSION_CONTROL_16 = simple("FOLDER_EXPANSION_CONTROL_16");
    public static final Symbol FOLDER_EXPANSION_CONTROL_24 = simple("FOLDER_EXPANSION_CONTROL_24");
    public static final Symbol FOLDER_ROOT_16 = simple("FOLDER_ROOT_16");
    public static final Symbol FOLDER_UP_16 = simple("FOLDER_UP_16");
    public static final Symbol FOLDER_UP_24 = simple("FOLDER_UP_24");
    public static final Symbol FORMPANEL_COLLAPSE_WHITE_16 = simple("FORMPANEL_COLLAPSE_WHITE_16");
    public static final Symbol FORMPANEL_EXPAND_WHITE_16 = simple("FORMPANEL_EXPAND_WHITE_16");
    public static final Symbol FORM_RED = simple("FORM_RED");
    public static final Symbol HELP_16 = simple("HELP_16");
    public static final Symbol HELP_24 = simple("HELP_24");
    public static final Symbol HELP_WHITE_16 = simple("HELP_WHITE_16");
    public static final Symbol IMAGE_16 = simple("IMAGE_16");
    public static final Symbol IMAGE_TIP_16 = simple("IMAGE_TIP_16");
    public static final Symbol INFORMATION_16 = simple("INFORMATION_16");
    public static final Symbol INT_16 = simple("INT_16");
    public static final Symbol LABELEDPOINT_16 = simple("LABELEDPOINT_16");
    public static final Symbol LABEL_16 = simple("LABEL_16");
    public static final Symbol LANGUAGE_DE = simple("LANGUAGE_DE");
    public static final Symbol LANGUAGE_EN = simple("LANGUAGE_EN");
    public static final Symbol LANGUAGE_ES = simple("LANGUAGE_ES");
    public static final Symbol LANGUAGE_FR = simple("LANGUAGE_FR");
    public static final Symbol LANGUAGE_NL = simple("LANGUAGE_NL");
    public static final Symbol LANGUAGE_RU = simple("LANGUAGE_RU");
    public static final Symbol LANGUAGE_ZH = simple("LANGUAGE_ZH");
    public static final Symbol LOGENTRY_16 = simple("LOGENTRY_16");
    public static final Symbol LOGO_CALNOLIO_16 = simple("LOGO_CALNOLIO_16");
    public static final Symbol LONG_16 = simple("LONG_16");
    public static final Symbol MAINMENU_24 = simple("MAINMENU_24");
    public static final Symbol NAVIGATE_DOWN = simple("NAVIGATE_DOWN");
    public static final Symbol NAVIGATE_DOWN_GREY = simple("NAVIGATE_DOWN_GREY");
    public static final Symbol NEWWINDOW_16 = simple("NEWWINDOW_16");
    public static final Symbol OID_16 = simple("OID_16");
    public static final Symbol OK_16 = simple("OK_16");
    public static final Symbol OLAP_DATAMODEL = simple("OLAP_DATAMODEL");
    public static final Symbol ONE_TO_N_RELATION = simple("ONE_TO_N_RELATION");
    public static final Symbol PASTE_16 = simple("PASTE_16");
    public static final Symbol POLYGON_16 = simple("POLYGON_16");
    public static final Symbol PRINT_16 = simple("PRINT_16");
    public static final Symbol PRINT_24 = simple("PRINT_24");
    public static final Symbol PROPERTIES_16 = simple("PROPERTIES_16");
    public static final Symbol RECTANGLE_16 = simple("RECTANGLE_16");
    public static final Symbol REDO_16 = simple("REDO_16");
    public static final Symbol REDO_24 = simple("REDO_24");
    public static final Symbol REFERENCE_16 = simple("REFERENCE_16");
    public static final Symbol REFRESH_16 = simple("REFRESH_16");
    public static final Symbol REPORT_16 = simple("REPORT_16");
    public static final Symbol ROW_16 = simple("ROW_16");
    public static final Symbol ROW_ADD_16 = simple("ROW_ADD_16");
    public static final Symbol ROW_ADD_AFTER16 = simple("ROW_ADD_AFTER16");
    public static final Symbol ROW_ADD_BEFORE16 = simple("ROW_ADD_BEFORE16");
    public static final Symbol ROW_DELETE_16 = simple("ROW_DELETE_16");
    public static final Symbol ROW_FORMAT_16 = simple("ROW_FORMAT_16");
    public static final Symbol SAVE_16 = simple("SAVE_16");
    public static final Symbol SAVE_24 = simple("SAVE_24");
    public static final Symbol SERVERCLIENT_16 = simple("SERVERCLIENT_16");
    public static final Symbol SHORT_16 = simple("SHORT_16");
    public static final Symbol SMALL_ADD_16 = simple("SMALL_ADD_16");
    public static final Symbol SMALL_DELETE_16 = simple("SMALL_DELETE_16");
    public static final Symbol SMALL_DOWN = simple("SMALL_DOWN");
    public static final Symbol SMALL_FLASH_16 = simple("SMALL_FLASH_16");
    public static final Symbol SMALL_FOLDER_16 = simple("SMALL_FOLDER_16");
    public static final Symbol SMALL_LOCK_16 = simple("SMALL_LOCK_16");
    public static final Symbol SMALL_STOP_16 = simple("SMALL_STOP_16");
    public static final Symbol SMALL_WARNING_16 = simple("SMALL_WARNING_16");
    public static final Symbol SORT_16 = simple("SORT_16");
    public static final Symbol SORT_A_TO_Z_16 = simple("SORT_A_TO_Z_16");
    public static final Symbol SORT_Z_TO_A_16 = simple("SORT_Z_TO_A_16");
    public static final Symbol STAR_GREEN_16 = simple("STAR_GREEN_16");
    public static final Symbol STAR_YELLOW_16 = simple("STAR_YELLOW_16");
    public static final Symbol SYNCHRONIZE_16 = simple("SYNCHRONIZE_16");
    public static final Symbol TABLE_16 = simple("TABLE_16");
    public static final Symbol TASK_CLOSED_16 = simple("TASK_CLOSED_16");
    public static final Symbol TASK_IN_PROGRESS_16 = simple("TASK_IN_PROGRESS_16");
    public static final Symbol TEXTAREA_16 = simple("TEXTAREA_16");
    public static final Symbol TEXT_LIST_ORDERED_16 = simple("TEXT_LIST_ORDERED_16");
    public static final Symbol TEXT_LIST_UNORDERED_16 = simple("TEXT_LIST_UNORDERED_16");
    public static final Symbol TO_BACK_16 = simple("TO_BACK_16");
    public static final Symbol TO_FRONT_16 = simple("TO_FRONT_16");
    public static final Symbol TRIANGLE_GREEN_16 = simple("TRIANGLE_GREEN_16");
    public static final Symbol UNDO_16 = simple("UNDO_16");
    public static final Symbol UNDO_24 = simple("UNDO_24");
    public static final Symbol VARCHAR_16 = simple("VARCHAR_16");
    public static final Symbol VIEW_CHART_24 = simple("VIEW_CHART_24");
    public static final Symbol VIEW_CONSOLIDATION_16 = simple("VIEW_CONSOLIDATION_16");
    public static final Symbol VIEW_DETAIL_24 = simple("VIEW_DETAIL_24");
    public static final Symbol VIEW_DETAIL_BOTTOM_24 = simple("VIEW_DETAIL_BOTTOM_24");
    public static final Symbol VIEW_DETAIL_LEFT_24 = simple("VIEW_DETAIL_LEFT_24");
    public static final Symbol VIEW_DETAIL_RIGHT_24 = simple("VIEW_DETAIL_RIGHT_24");
    public static final Symbol VIEW_DETAIL_TOP_24 = simple("VIEW_DETAIL_TOP_24");
    public static final Symbol VIEW_EXPLORER_24 = simple("VIEW_EXPLORER_24");
    public static final Symbol VIEW_FOLDER_ROOT_24 = simple("VIEW_FOLDER_ROOT_24");
    public static final Symbol VIEW_OVERLAY = simple("VIEW_OVERLAY");
    public static final Symbol VIEW_TABBEDPANE_16 = simple("VIEW_TABBEDPANE_16");
    public static final Symbol WARNING_16 = simple("WARNING_16");

    /**
     * What a symbol is made of; its encoded form is read back by {@link Type#decode(String)}.
     */
    public interface SymbolInformation extends Serializable {

        @NotNull
        String encode();

        @NotNull
        IconType getIconType();
    }

    /**
     * The size class of an icon.
     */
    public enum IconType {
        ICON_16(16),
        ICON_24(24);

        private final int size;

        IconType(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }

    /**
     * The icon of a file type, found by the extension of the file name.
     */
    public static final class FileSymbolInformation implements SymbolInformation {
        private static final long serialVersionUID = 1L;

        private final String fileName;
        /**
         * True selects the 24 size class and is written as the flag character 1; false selects the
         * 16 class and is written as 0.
         */
        private final boolean large;

        /**
         * The constructor is package-private, so outside this package file symbols come from
         * createFileSymbol.
         */
        FileSymbolInformation(@NotNull String fileName, boolean large) {
            this.fileName = fileName;
            this.large = large;
        }

        @NotNull
        public String getFileName() {
            return fileName;
        }

        public boolean isLarge() {
            return large;
        }

        @Override
        @NotNull
        public String encode() {
            // Escapes '%' first, so the escapes added for ';', '[' and ']' are not escaped a
            // second time. Those three are escaped because the cascade decoder splits on ';' and
            // counts brackets. Example: a small icon for "a;b[1].txt" encodes to
            // "f:0:a%3Bb%5B1%5D.txt".
            return "f:" + (large ? "1" : "0") + ":" + fileName.replace("%", "%25").replace(";", "%3B").replace("[", "%5B").replace("]", "%5D");
        }

        @Override
        @NotNull
        public IconType getIconType() {
            return large ? IconType.ICON_24 : IconType.ICON_16;
        }
    }

    /**
     * Null only in NIL; every other constructor receives a non-null information, and the not-NIL
     * methods use it without checks.
     */
    private final SymbolInformation symbolInformation;

    private Symbol() {
        super(NIL_INSTANCE);
        this.symbolInformation = null;
    }

    private Symbol(@NotNull SymbolInformation symbolInformation) {
        this.symbolInformation = symbolInformation;
    }

    private static Symbol simple(@NotNull String name) {
        // The list size before adding is the count of symbols made so far, so IDs run 1, 2, 3
        // without gaps. 0 is never assigned, which lets getIconID use it for symbols outside the
        // set.
        final int iconID = SIMPLE_SYMBOLS.size() + 1;
        // The size class comes only from the suffix: ARROW_LEFT_24 is ICON_24, while
        // ARROW_LEFT_16, BINARY and COLUMN_ADD_BEFORE16 are all ICON_16.
        final IconType iconType = name.endsWith("_24") ? IconType.ICON_24 : IconType.ICON_16;
        // The information holds the ID, the constant's name, its lower-case form (for example
        // "add_16" for ADD_16) and the size class.
        final Symbol symbol = new Symbol(new SimpleSymbolInformation(iconID, Text.valueOf(name), Text.valueOf(name.toLowerCase()), iconType));
        // simple() is private and is only called from the static initializers above, so both
        // collections are filled during class loading and do not change afterwards.
        SIMPLE_SYMBOLS.add(symbol);
        BY_ICON_ID.put(iconID, symbol);
        return symbol;
    }

    /**
     * The symbol of the icon set with the given ID; NIL for an unknown ID.
     */
    @NotNull
    public static Symbol valueOf(int iconID) {
        // Icon-set IDs start at 1, so 0, negative numbers and anything past the last constant all
        // give NIL instead of an exception.
        return BY_ICON_ID.getOrDefault(iconID, NIL);
    }

    /**
     * A symbol that draws the given symbols one over the other, the first at the bottom.
     */
    @NotNull
    public static Symbol createCascadingSymbol(@NotNull Symbol... symbols) {
        // List.of rejects a null element with a NullPointerException, so a cascade built through
        // this overload cannot contain a null symbol.
        return createCascadingSymbol(List.of(symbols));
    }

    @NotNull
    public static Symbol createCascadingSymbol(@NotNull List<Symbol> symbols) {
        return new Symbol(new CascadingSymbolInformation(symbols));
    }

    /**
     * The symbol of the type of the given file, as the system shows it.
     */
    @NotNull
    public static Symbol createFileSymbol(@NotNull String fileName, boolean large) {
        // The file name is not checked here; characters that would clash with the encoded form are
        // escaped only when encode() runs.
        return new Symbol(new FileSymbolInformation(fileName, large));
    }

    @NotNull
    public static Symbol[] getAllSymbol16() {
        // Keeps everything classed ICON_16, in ID order. That includes names without a size
        // suffix, such as BINARY or FORM_RED.
        return SIMPLE_SYMBOLS.stream().filter(s -> s.getIconType() == IconType.ICON_16).toArray(Symbol[]::new);
    }

    @NotNull
    public static Symbol[] getAllSymbol16_24() {
        // Returns every icon-set symbol of both size classes in ID order, as a new array on each
        // call.
        return SIMPLE_SYMBOLS.toArray(new Symbol[0]);
    }

    /**
     * The 16 pixel symbols a user may pick; the small overlays are left out.
     */
    @NotNull
    public static Symbol[] getChoosableSymbol16() {
        // The cast cannot fail because SIMPLE_SYMBOLS holds only symbols built by simple(). The
        // prefix test drops SMALL_ADD_16 and also SMALL_DOWN, which has no size suffix but is
        // classed ICON_16; ADD_16 stays.
        return SIMPLE_SYMBOLS.stream().filter(s -> s.getIconType() == IconType.ICON_16
                && !((SimpleSymbolInformation) s.symbolInformation).getName().stringValue().startsWith("SMALL_")).toArray(Symbol[]::new);
    }

    /**
     * Not to be called on NIL.
     */
    @NotNull
    public SymbolInformation getSymbolInformation() {
        return symbolInformation;
    }

    @NotNull
    public IconType getIconType() {
        // NIL has no information, so here it is answered with ICON_16 instead of dereferencing
        // null.
        return isNIL() ? IconType.ICON_16 : symbolInformation.getIconType();
    }

    /**
     * The ID in the icon set, 0 for NIL and for symbols that are not part of the set.
     */
    public int getIconID() {
        return !isNIL() && symbolInformation instanceof SimpleSymbolInformation ? ((SimpleSymbolInformation) symbolInformation).getIconID() : 0;
    }

    @NotNull
    public Text getName() {
        if (isNIL()) return Text.NIL;
        if (symbolInformation instanceof SimpleSymbolInformation) return ((SimpleSymbolInformation) symbolInformation).getName();
        // Cascading and file symbols have no name of their own and use their encoded form, for
        // example "f:1:report.pdf" for a large file symbol of report.pdf.
        return Text.valueOf(symbolInformation.encode());
    }

    @Override
    @NotNull
    public DataType<Symbol> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull Symbol other) {
        // Two symbols are equal exactly when their encoded strings match, so two separate
        // createFileSymbol("a.txt", false) calls give equal symbols.
        return symbolInformation.encode().equals(other.symbolInformation.encode());
    }

    @Override
    protected int hashCodeNotNIL() {
        // Hashes the same string that equalsNotNIL compares, so equal symbols always get equal
        // hash codes.
        return symbolInformation.encode().hashCode();
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final byte[] bytes = symbolInformation.encode().getBytes(StandardCharsets.UTF_8);
        // Writes the UTF-8 byte length as two bytes, high byte first, and then the bytes
        // themselves. OutputStream.write keeps only the low eight bits of its int argument, so a
        // length of 300 gives 1 and 44. The encoded form must stay below 65536 bytes to be read
        // back with its right length.
        out.write(bytes.length >>> 8);
        out.write(bytes.length);
        out.write(bytes);
    }

    public static final class Type extends AbstractDataType<Symbol> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(520, NIL, ParameterCategory.OTHER);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Symbol");
        }

        @Override
        protected Symbol decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            // Rebuilds the two-byte length that streamToNotNIL wrote, high byte first: 1 and 44
            // give 256 + 44 = 300. Up to that many bytes are then read as UTF-8 and passed to the
            // string decoder.
            final int length = (in.read() << 8) | in.read();
            return decodeNotNIL(new String(in.readNBytes(length), StandardCharsets.UTF_8));
        }

        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull Symbol object) {
            // The binary form carries this same string after its length prefix, so the text and
            // binary forms decode through the same code path.
            return object.symbolInformation.encode();
        }

        /**
         * Reads the forms written by the symbol informations: an icon ID, "c:" with the encoded
         * symbols joined by ";" in brackets, or "f:" with the size flag and the file name, whose
         * '%', ';', '[' and ']' are percent-encoded.
         */
        @Override
        @NotNull
        protected Symbol decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // Needs at least one file name character after the four-character "f:N:" prefix.
                // Index 2 is the size flag, where '1' means large and any other character means
                // small; index 3 is skipped unread.
                if (data.startsWith("f:") && data.length() > 4) {
                    // Undoes encode() in reverse order, with "%25" last. A name that literally
                    // held "%3B" was encoded as "%253B" and comes back as "%3B", not ';'.
                    final String fileName = data.substring(4).replace("%5D", "]").replace("%5B", "[").replace("%3B", ";").replace("%25", "%");
                    return createFileSymbol(fileName, data.charAt(2) == '1');
                }
                // A cascade splits at ';' only where the brackets are balanced, so nested cascades
                // stay whole. Example: "c:[3;c:[1;2]]" splits into "3" and "c:[1;2]", and the
                // second piece is decoded again into a cascade of icons 1 and 2.
                if (data.startsWith("c:[") && data.endsWith("]")) {
                    final List<Symbol> symbols = new ArrayList<>();
                    // depth counts the open brackets inside the outer pair; start marks where the
                    // current piece begins, just after "c:[".
                    int depth = 0;
                    int start = 3;
                    // The loop stops before the outer closing ']', which belongs to no piece.
                    for (int i = 3; i < data.length() - 1; i++) {
                        final char c = data.charAt(i);
                        if (c == '[') depth++;
                        else if (c == ']') depth--;
                        else if (c == ';' && depth == 0) {
                            symbols.add(decode(data.substring(start, i)));
                            start = i + 1;
                        }
                    }
                    // The piece after the last top-level ';', or the whole content when there is
                    // none, is added after the loop.
                    symbols.add(decode(data.substring(start, data.length() - 1)));
                    return new Symbol(new CascadingSymbolInformation(symbols));
                }
                // Anything else must be a known icon ID. A number that maps to NIL, such as 0,
                // falls through to the error instead of being returned.
                final Symbol symbol = valueOf(Integer.parseInt(data));
                if (!symbol.isNIL()) return symbol;
            } catch (RuntimeException e) {
                // falls through to the error below
            }
            // Reached for an unknown ID and for runtime exceptions, such as a
            // NumberFormatException from a string that matches none of the forms.
            throw InvalidDataException.notParsable(data);
        }
    }
}
