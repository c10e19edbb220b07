package ln.ui_data.svg;

import org.jetbrains.annotations.NotNull;

/**
 * Draws a line back to the start of the path and closes it.
 */
public final class ClosePath extends SVGPathElement {

    public ClosePath() {
        // Always absolute, so a parsed "z" is written back as "Z".
        super(false);
    }

    @Override
    char getCommand() {
        return 'Z';
    }

    @Override
    int @NotNull [] getValues() {
        return new int[] {};
    }
}
