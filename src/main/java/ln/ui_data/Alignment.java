package ln.ui_data;

/**
 * Where the content of an element lies within it, horizontally and vertically.
 */
public enum Alignment {
    /**
     * Each name gives the horizontal position, then the vertical one.
     */
    LEFT_TOP,
    CENTER_TOP
}
