/*
 * Each predefined row format is one shared instance holding a numeric ID assigned in declaration
 * order. create numbers the formats by the size of FORMATS before adding, so the first constant
 * gets ID 1. Lookup by ID, the binary and text forms and deserialization all resolve IDs through
 * FORMATS, so an ID means a format only through its position among the constants. NIL has ID 0 and
 * is kept out of the list.
 */
package ln.base_data.other;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * One of the program's predefined formats of table rows (colours, margins, fonts), known by its ID;
 * the user interface decides how each looks.
 */
public final class RowFormat extends AbstractUnsortableData<RowFormat> {
    private static final long serialVersionUID = 1L;

    /**
     * This field must be declared before the format constants. Static fields initialise in textual
     * order, so otherwise create would add to a null list.
     */
    private static final List<RowFormat> FORMATS = new ArrayList<>();

    /**
     * NIL is not built through create, so it takes no list slot and no ID.
     */
    public static final RowFormat NIL = new RowFormat();
    public static final Type TYPE = new Type();

    /**
     * IDs follow the order of these lines: FORMAT_FOLDER_ROOT is 1, FORMAT_FOLDER_1_BLUE is 2, and
     * so on up to FORMAT_LOG_ELEMENT_STOP_WARNING at 48. Inserting or reordering a line shifts the
     * IDs of every later format and changes what stored IDs mean.
     */
    public static final RowFormat FORMAT_FOLDER_ROOT = create();
    public static final RowFormat FORMAT_FOLDER_1_BLUE = create();
    public static final RowFormat FORMAT_FOLDER_2_YELLOW = create();
    public static final RowFormat FORMAT_FOLDER_3_GREEN = create();
    public static final RowFormat FORMAT_FOLDER_4_STANDARD = create();
    public static final RowFormat FORMAT_FOLDER_4_STANDARD_RED = create();
    public static final RowFormat FORMAT_FOLDER_4_STANDARD_GRAY = create();
    public static final RowFormat FORMAT_FOLDER_4_STANDARD_BOLD = create();
    public static final RowFormat FORMAT_FOLDER_5_DASHED = create();
    public static final RowFormat FORMAT_FOLDER_6_BLACK = create();
    public static final RowFormat FORMAT_FOLDER_7_LIGHT_BLUE = create();
    public static final RowFormat FORMAT_FOLDER_8_GRAY = create();
    public static final RowFormat FORMAT_FOLDER_9_LIGHT_GRAY = create();
    public static final RowFormat FORMAT_CONTENT_BLUE = create();
    public static final RowFormat FORMAT_CONTENT_BLUE_BOLD = create();
    public static final RowFormat FORMAT_CONTENT_RED = create();
    public static final RowFormat FORMAT_CONTENT_RED_BOLD = create();
    public static final RowFormat FORMAT_CONTENT_GRAY = create();
    public static final RowFormat FORMAT_CONTENT_GRAY_BOLD = create();
    public static final RowFormat FORMAT_CONTENT_BLACK = create();
    public static final RowFormat FORMAT_CONTENT_BLACK_BOLD = create();
    public static final RowFormat FORMAT_CONTENT_TOTAL_SUM = create();
    public static final RowFormat FORMAT_CONTENT_TOTAL_SUM_BLUE = create();
    public static final RowFormat FORMAT_CONTENT_BLUE_LINE = create();
    public static final RowFormat FORMAT_MENU_FOLDER = create();
    public static final RowFormat FORMAT_EMPTY_HALF_LINEHEIGHT = create();
    public static final RowFormat FORMAT_EMPTY_HALF_LINEHEIGHT_TRAVERSABLE = create();
    public static final RowFormat FORMAT_EMPTY_WHOLELINE = create();
    public static final RowFormat FORMAT_EMPTY_SEVERALLINE = create();
    public static final RowFormat FORMAT_EMPTY_DOUBLELINE = create();
    public static final RowFormat FORMAT_STANDARD_ORANGE = create();
    public static final RowFormat FORMAT_STANDARD_GRAY = create();
    public static final RowFormat FORMAT_STANDARD_FADING_ORANGE = create();
    public static final RowFormat FORMAT_STANDARD_FADING_GRAY = create();
    public static final RowFormat FORMAT_FOLDER_TASK_OVERDUE = create();
    public static final RowFormat FORMAT_FOLDER_TASK_TODAY = create();
    public static final RowFormat FORMAT_FOLDER_TASK_DEFAULT = create();
    public static final RowFormat FORMAT_LOG_ELEMENT_ACTION_RUNNING = create();
    public static final RowFormat FORMAT_LOG_ELEMENT_ACTION_RUNNING_ERROR = create();
    public static final RowFormat FORMAT_LOG_ELEMENT_ACTION_STOPPED = create();
    public static final RowFormat FORMAT_LOG_ELEMENT_ACTION_STOPPED_ERROR = create();
    public static final RowFormat FORMAT_LOG_ELEMENT_INFO = create();
    public static final RowFormat FORMAT_LOG_ELEMENT_DEBUG = create();
    public static final RowFormat FORMAT_LOG_ELEMENT_WARNING = create();
    public static final RowFormat FORMAT_LOG_ELEMENT_ERROR = create();
    public static final RowFormat FORMAT_LOG_ELEMENT_START_STOP = create();
    public static final RowFormat FORMAT_LOG_ELEMENT_STOP_ERROR = create();
    /**
     * New formats belong after this line so that existing IDs stay the same.
     */
    public static final RowFormat FORMAT_LOG_ELEMENT_STOP_WARNING = create();

    private final int rowFormatID;

    private RowFormat() {
        super(NIL_INSTANCE);
        this.rowFormatID = 0;
    }

    private RowFormat(int rowFormatID) {
        this.rowFormatID = rowFormatID;
    }

    @NotNull
    private static RowFormat create() {
        // The ID is the list size plus one, so a format's list index is its ID minus 1, which
        // tryValueOf and readResolve rely on.
        final RowFormat format = new RowFormat(FORMATS.size() + 1);
        FORMATS.add(format);
        return format;
    }

    /**
     * @throws InvalidDataException if there is no format with this ID
     */
    @NotNull
    public static RowFormat tryValueOf(int rowFormatID) throws InvalidDataException {
        // Rejects 0, so NIL cannot be looked up by ID. With 48 formats, IDs 1 to 48 are valid and
        // 49 throws.
        if (rowFormatID < 1 || rowFormatID > FORMATS.size()) throw InvalidDataException.notParsable(Integer.toString(rowFormatID));
        return FORMATS.get(rowFormatID - 1);
    }

    /**
     * @throws IllegalArgumentException if there is no format with this ID
     */
    @NotNull
    public static RowFormat valueOf(int rowFormatID) {
        try {
            return tryValueOf(rowFormatID);
        } catch (InvalidDataException e) {
            // Rethrows as unchecked for callers that pass only known IDs, keeping the message and
            // the cause.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * 1 or more; 0 for NIL.
     */
    public int getRowFormatID() {
        return rowFormatID;
    }

    @Override
    @NotNull
    public DataType<RowFormat> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull RowFormat other) {
        return rowFormatID == other.rowFormatID;
    }

    @Override
    protected int hashCodeNotNIL() {
        // Each format has its own ID, so the ID serves directly as the hash.
        return rowFormatID;
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        // The formatted text is the bare ID, the same as the text encodeNotNIL produces.
        return Text.valueOf(Integer.toString(rowFormatID));
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        final DataOutputStream dataOut = new DataOutputStream(out);
        // Four bytes in big-endian order, as DataOutputStream writes them; decodeNotNIL reads them
        // back with readInt.
        dataOut.writeInt(rowFormatID);
        dataOut.flush();
    }

    /**
     * Keeps the formats singletons when they are deserialized.
     */
    private Object readResolve() {
        // A deserialized copy is replaced by the constant at index ID minus 1, keeping one
        // instance per format. An ID outside 1 to the list size makes FORMATS.get throw.
        return isNIL() ? NIL : FORMATS.get(rowFormatID - 1);
    }

    public static final class Type extends AbstractDataType<RowFormat> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(525, NIL, ParameterCategory.OTHER);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Zeilenformat");
        }

        @Override
        protected RowFormat decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            // Goes through tryValueOf, so an unknown ID read from a stream gives
            // InvalidDataException instead of a new format.
            return tryValueOf(new DataInputStream(in).readInt());
        }

        /**
         * The ID.
         */
        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull RowFormat object) {
            return Integer.toString(object.rowFormatID);
        }

        @Override
        @NotNull
        protected RowFormat decodeNotNIL(@NotNull String data) throws InvalidDataException {
            try {
                // Trims before parsing, so " 3 " gives the third format. A non-number ends in the
                // same notParsable error as an unknown ID.
                return tryValueOf(Integer.parseInt(data.trim()));
            } catch (NumberFormatException e) {
                throw InvalidDataException.notParsable(data);
            }
        }
    }
}
