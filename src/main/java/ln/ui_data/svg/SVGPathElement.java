package ln.ui_data.svg;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * One command of an SVG path; a relative command's coordinates count from the point the path has reached.
 */
public abstract class SVGPathElement {
    private final boolean relative;

    protected SVGPathElement(boolean relative) {
        this.relative = relative;
    }

    public boolean isRelative() {
        return relative;
    }

    /**
     * @return the command's letter in upper case
     */
    abstract char getCommand();

    /**
     * @return the command's numbers in the order of the SVG path syntax
     */
    abstract int @NotNull [] getValues();

    /**
     * @return the command as SVG path text, the letter in lower case if relative
     */
    final @NotNull String toSVG() {
        // A relative LineTo gives "l 10 0". A command without numbers writes its letter alone,
        // e.g. "Z".
        char command = relative ? Character.toLowerCase(getCommand()) : getCommand();
        int[] values = getValues();
        return values.length == 0 ? String.valueOf(command)
                : command + " " + Arrays.stream(values).mapToObj(Integer::toString).collect(Collectors.joining(" "));
    }

    @Override
    public boolean equals(Object o) {
        // Elements are equal when they are of the same class and write the same text. hashCode
        // uses the same text, so the two agree.
        return o != null && o.getClass() == getClass() && ((SVGPathElement) o).toSVG().equals(toSVG());
    }

    @Override
    public int hashCode() {
        return toSVG().hashCode();
    }

    @Override
    public String toString() {
        return toSVG();
    }
}
