/*
 * Gathers fixed opaque colors as shared constants, each built through Color.valueOf from red,
 * green and blue.
 */
package ln.ui_data;

/**
 * The named colors of the program.
 */
public final class ColorStore {
    public static final Color ALICE_BLUE = Color.valueOf(240, 248, 255);
    public static final Color BLACK = Color.valueOf(0, 0, 0);
    public static final Color WHITE = Color.valueOf(255, 255, 255);
    public static final Color LIGHT_BLUE_5 = Color.valueOf(229, 239, 250);
    public static final Color LIGHT_GREY_155 = Color.valueOf(155, 155, 155);

    /**
     * Private and empty so that the class only carries constants and is never instantiated.
     */
    private ColorStore() {
    }
}
