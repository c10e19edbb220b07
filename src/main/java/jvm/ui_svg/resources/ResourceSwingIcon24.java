package jvm.ui_svg.resources;

import org.jetbrains.annotations.NotNull;

/**
 * An icon of the icon set in 24 pixels.
 */
public final class ResourceSwingIcon24 extends ResourceSwingIcon {
    public ResourceSwingIcon24(@NotNull String name) {
        super(name, 24);
    }

    /**
     * @return the 16 pixel icon of the same name ending in _16 instead of _24
     */
    @Override
    public @NotNull ResourceSwingIcon16 getResourceSwingIcon16() {
        // "Open_24" gives "Open_16", and a name not ending in _24 is kept. A new icon is made on
        // each call.
        return new ResourceSwingIcon16(getName().endsWith("_24") ? getName().substring(0, getName().length() - 3) + "_16" : getName());
    }
}
