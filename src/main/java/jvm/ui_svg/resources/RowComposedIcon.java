package jvm.ui_svg.resources;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Icons of one size shown side by side in a row.
 */
public final class RowComposedIcon implements SwingIcon, ContentDependentPaintable {
    private final List<SwingIcon> icons;

    public RowComposedIcon(@NotNull List<SwingIcon> icons) {
        // The copy keeps later changes to the caller's list out of the row, and it rejects null
        // elements.
        this.icons = List.copyOf(icons);
    }

    /**
     * @return the width of one icon of the row, the row being the given width wide
     */
    public int calculateSingleWidth(int rowWidth) {
        // An empty row gives the whole width. Otherwise the remainder is dropped: 50 wide with 3
        // icons gives 16 each.
        return icons.isEmpty() ? rowWidth : rowWidth / icons.size();
    }

    /**
     * @return the width of the row, each icon being the given width wide
     */
    public int getAdjustedIconWidth(int singleWidth) {
        // An empty row counts as one icon, so the result is never below the single width.
        return singleWidth * Math.max(1, icons.size());
    }

    /**
     * @return the first icon of the row in 16 pixels
     */
    @Override
    public @NotNull ResourceSwingIcon16 getResourceSwingIcon16() {
        return icons.isEmpty() ? ResourceSwingIcon.Empty_16 : icons.get(0).getResourceSwingIcon16();
    }

    @Override
    public @NotNull SwingIcon getDisabledSwingIcon() {
        return this;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Icons sit at their own widths, all top-aligned at y; the row's height is that of the
        // tallest.
        for (Icon icon : icons) {
            icon.paintIcon(c, g, x, y);
            x += icon.getIconWidth();
        }
    }

    @Override
    public int getIconWidth() {
        return icons.stream().mapToInt(Icon::getIconWidth).sum();
    }

    @Override
    public int getIconHeight() {
        return icons.stream().mapToInt(Icon::getIconHeight).max().orElse(0);
    }

    @Override
    public void paintContendDependedIcon(@Nullable Component c, @NotNull Graphics g, int x, int y, @NotNull Dimension size) {
        paintRow(c, g, x, y, size, false);
    }

    @Override
    public void paintContendDependedDisabledIcon(@Nullable Component c, @NotNull Graphics g, int x, int y, @NotNull Dimension size) {
        paintRow(c, g, x, y, size, true);
    }

    /**
     * Paints each icon of the row in the given size, one beside the other.
     */
    private void paintRow(@Nullable Component c, @NotNull Graphics g, int x, int y, @NotNull Dimension size, boolean disabled) {
        for (Icon icon : icons) {
            if (icon instanceof ContentDependentPaintable) {
                if (disabled) {
                    ((ContentDependentPaintable) icon).paintContendDependedDisabledIcon(c, g, x, y, size);
                } else {
                    ((ContentDependentPaintable) icon).paintContendDependedIcon(c, g, x, y, size);
                }
            } else {
                // Icons that cannot paint at any size are drawn at their own size and in their
                // normal look, even when disabled.
                icon.paintIcon(c, g, x, y);
            }
            // Every slot is size.width wide, whatever the icon's own width.
            x += size.width;
        }
    }
}
