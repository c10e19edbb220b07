package jvm.ui_svg.resources;

import java.awt.Dimension;

/**
 * Something that remembers the unscaled size it was made for.
 */
public interface InitialSizeInterface {
    /**
     * BlankIcon stores and returns copies of this unscaled size.
     */
    Dimension getOriginalSize();

    void setOriginalSize(Dimension originalSize);
}
