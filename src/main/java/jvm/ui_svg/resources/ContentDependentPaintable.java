package jvm.ui_svg.resources;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An icon that paints itself into any given size instead of its own.
 */
public interface ContentDependentPaintable {
    /**
     * The icon fills the given size instead of its own; c may be null.
     */
    void paintContendDependedIcon(@Nullable Component c, @NotNull Graphics g, int x, int y, @NotNull Dimension size);

    void paintContendDependedDisabledIcon(@Nullable Component c, @NotNull Graphics g, int x, int y, @NotNull Dimension size);
}
