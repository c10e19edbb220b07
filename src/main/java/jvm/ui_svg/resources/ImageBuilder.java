package jvm.ui_svg.resources;

import java.awt.Image;

/**
 * Makes an image of a resource.
 */
public interface ImageBuilder {
    /**
     * ImageX and ResourceSwingIcon build a new image on every call.
     */
    Image createImage();
}
