package jvm.ui_svg.resources;

import org.jetbrains.annotations.NotNull;

/**
 * An icon of the icon set in 16 pixels.
 */
public final class ResourceSwingIcon16 extends ResourceSwingIcon {
    public ResourceSwingIcon16(@NotNull String name) {
        super(name, 16);
    }

    @Override
    public @NotNull ResourceSwingIcon16 getResourceSwingIcon16() {
        // A 16 pixel icon is already its own 16 pixel form.
        return this;
    }
}
