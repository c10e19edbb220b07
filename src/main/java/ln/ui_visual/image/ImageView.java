/*
 * Wraps an image property in a JavaFX image view: the node is built with the current image, and a
 * listener on the property replaces the view's image on each later change, with toFXImage
 * converting in both places.
 */
package ln.ui_visual.image;

import javafx.scene.Node;
import javafx.scene.image.WritableImage;

import ln.base_binding.object.ObjectProperty;
import ln.base_binding.object.SimpleObjectProperty;
import ln.base_data.other.Image;
import ln.base_data.text.Identifier;
import ln.ui_node.styling.StyleIdentifiers;
import ln.ui_visual.Visual;

import org.jetbrains.annotations.NotNull;

/**
 * Shows an image in its size; the images of the program's symbols are blank placeholders.
 */
public class ImageView extends Visual {
    private final ObjectProperty<Image> imageData = new SimpleObjectProperty<>(Image.NIL);

    public ImageView(@NotNull Identifier id) {
        super(id);
    }

    public @NotNull ObjectProperty<Image> propImageData() {
        return imageData;
    }

    @Override
    protected @NotNull Identifier getElementType() {
        return StyleIdentifiers.ELEMENT_TYPE_IMAGE_VIEW;
    }

    @Override
    protected @NotNull Node createFXNode(@NotNull StyleScope scope) {
        javafx.scene.image.ImageView view = new javafx.scene.image.ImageView(toFXImage(imageData.get()));
        imageData.addChangeListener((observable, oldValue, newValue) -> view.setImage(toFXImage(newValue)));
        return view;
    }

    /**
     * Returns null, so the view shows nothing, for a null or NIL image or a width or height of
     * zero or less; otherwise it returns a new WritableImage of the same width and height.
     */
    private static javafx.scene.image.Image toFXImage(Image image) {
        return image == null || image.isNIL() || image.getWidth() <= 0 || image.getHeight() <= 0 ? null
                : new WritableImage(image.getWidth(), image.getHeight());
    }
}
