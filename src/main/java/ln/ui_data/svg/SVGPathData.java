/*
 * Holds an ordered, unmodifiable list of path commands and converts it to and from SVG path text.
 * parse splits the text into tokens, reads each command letter's fixed count of integers and
 * builds the matching element. encodeValue joins the toSVG text of each element with blanks. TYPE
 * registers parse as the reader of this value type, and NIL is the empty path.
 */
package ln.ui_data.svg;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ln.base_data.i18n.UIName;
import ln.ui_data.ValueData;
import ln.ui_data.ValueDataType;

import org.jetbrains.annotations.NotNull;

/**
 * An SVG path: its commands in order. Its text form is the SVG path syntax with whole numbers, e.g. "M 0 0 l 10 0 Z".
 */
public final class SVGPathData extends ValueData<SVGPathData> {
    private static final long serialVersionUID = 1L;

    public static final SVGPathData NIL = new SVGPathData();
    public static final ValueDataType<SVGPathData> TYPE = new ValueDataType<>(630, NIL, UIName.DE("SVG-Pfad"), SVGPathData::parse);

    private final List<SVGPathElement> elements;

    private SVGPathData() {
        super(NIL_INSTANCE);
        this.elements = List.of();
    }

    private SVGPathData(@NotNull List<SVGPathElement> elements) {
        this.elements = elements;
    }

    public static @NotNull SVGPathData valueOf(@NotNull SVGPathElement... elements) {
        return new SVGPathData(List.of(elements));
    }

    public @NotNull Stream<SVGPathElement> getSVGPathElements() {
        return elements.stream();
    }

    /**
     * Reads SVG path text: each command letter followed by its numbers, separated by blanks or commas.
     *
     * @throws IllegalArgumentException for text that is no such path
     */
    private static @NotNull SVGPathData parse(@NotNull String text) {
        // Pads every letter with blanks so that letters and numbers written together still split
        // apart, e.g. "M0,0l10 0Z" becomes the tokens M, 0, 0, l, 10, 0, Z. Empty or blank text
        // leaves one empty token, which fails the command check below.
        String[] tokens = text.trim().replaceAll("([A-Za-z])", " $1 ").trim().split("[\\s,]+");
        List<SVGPathElement> elements = new ArrayList<>();
        int i = 0;
        while (i < tokens.length) {
            String command = tokens[i++];
            if (command.length() != 1 || !Character.isLetter(command.charAt(0))) {
                throw new IllegalArgumentException("command expected: " + command);
            }
            boolean relative = Character.isLowerCase(command.charAt(0));
            // The letter's position in this string picks both the element and, through the table
            // below, how many numbers follow; a letter outside the string gives -1 and is
            // rejected.
            int count = "ZMLHVCSQTA".indexOf(Character.toUpperCase(command.charAt(0)));
            if (count < 0) {
                throw new IllegalArgumentException("unknown command: " + command);
            }
            // For example, C sits at index 5 and takes 6 numbers, while Z sits at index 0 and
            // takes none. A gets 7 numbers, and its two flags count as true when they are not 0.
            int[] v = new int[new int[] {0, 2, 2, 1, 1, 6, 4, 4, 2, 7}[count]];
            for (int k = 0; k < v.length; k++) {
                if (i >= tokens.length) {
                    throw new IllegalArgumentException("number expected after: " + command);
                }
                // A token that is not a whole number makes Integer.parseInt throw a
                // NumberFormatException, which is itself an IllegalArgumentException.
                v[k] = Integer.parseInt(tokens[i++]);
            }
            elements.add(switch (Character.toUpperCase(command.charAt(0))) {
                case 'M' -> new MoveTo(v[0], v[1], relative);
                case 'L' -> new LineTo(v[0], v[1], relative);
                case 'H' -> new HorizontalLineTo(v[0], relative);
                case 'V' -> new VerticalLineTo(v[0], relative);
                case 'C' -> new CurveTo(v[0], v[1], v[2], v[3], v[4], v[5], relative);
                case 'S' -> new SmoothCurveTo(v[0], v[1], v[2], v[3], relative);
                case 'Q' -> new QuadraticCurveTo(v[0], v[1], v[2], v[3], relative);
                case 'T' -> new SmoothQuadraticCurveTo(v[0], v[1], relative);
                case 'A' -> new Arc(v[0], v[1], v[2], v[3] != 0, v[4] != 0, v[5], v[6], relative);
                // Only Z reaches this branch, because every other letter of the lookup string has
                // its own case.
                default -> new ClosePath();
            });
        }
        // Stores an unmodifiable copy, so the list built here can't be changed later.
        return new SVGPathData(List.copyOf(elements));
    }

    @Override
    public @NotNull ValueDataType<SVGPathData> getDataType() {
        return TYPE;
    }

    @Override
    public @NotNull String encodeValue() {
        return elements.stream().map(SVGPathElement::toSVG).collect(Collectors.joining(" "));
    }
}
