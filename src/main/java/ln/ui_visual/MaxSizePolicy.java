package ln.ui_visual;

/**
 * How far an element may grow beyond its preferred size.
 */
public enum MaxSizePolicy {
    /** As far as its parent lets it. */
    UNLIMITED
}
