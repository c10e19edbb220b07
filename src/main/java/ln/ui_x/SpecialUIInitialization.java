package ln.ui_x;

/**
 * A setting for the creation of a window that only the toolkit showing it understands.
 */
public interface SpecialUIInitialization {
}
