/*
 * Stacks a popup's visible children top to bottom at full column width. A new column starts to the
 * right when the next child would push a non-empty column past the height of owner's screen.
 * Sizing and layout each hold the parent's tree lock. A child added under EMBEDDED_MENU is left
 * out of sizing and placement, one added under FILL_VERTICAL is stretched to the height the others
 * leave, and only one of each may be registered at a time.
 */
package com.calnolio.lisa.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import org.jetbrains.annotations.NotNull;

public class PopupVerticalFlowLayout implements LayoutManager {
    public static final String EMBEDDED_MENU = "embeddedMenu";
    public static final String FILL_VERTICAL = "fill";
    /**
     * Registered under EMBEDDED_MENU. It is skipped when sizing and placing, so this layout never
     * sets its bounds.
     */
    private Component embeddedMenu;
    /**
     * Registered under FILL_VERTICAL. Layout gives it whatever height the other visible children
     * leave, while preferredLayoutSize counts only its preferred height.
     */
    private Component specialComponent;
    @NotNull
    private final Component owner;

    public PopupVerticalFlowLayout(@NotNull Component owner) {
        this.owner = owner;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        // Children added without a name are not tracked, yet they are still laid out, because
        // every method reads the parent's children directly.
        if (name == null) return;

        if (name.equals(EMBEDDED_MENU)) {
            if (this.embeddedMenu != null) throw new IllegalArgumentException("Only one embeddedMenu allowed!");
            this.embeddedMenu = comp;
        } else if (name.equals(FILL_VERTICAL)) {
            if (this.specialComponent != null)
                throw new IllegalArgumentException("Only one specialComponent allowed!");
            this.specialComponent = comp;
        } else {
            throw new IllegalArgumentException("Unknown Contraint: " + name);
        }

    }

    @Override
    public void removeLayoutComponent(Component comp) {
        if (comp == embeddedMenu) {
            embeddedMenu = null;
        }
        if (comp == specialComponent) {
            specialComponent = null;
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            int width = 0;
            int maxColumnHeight = 0;
            int summedColumnHeight = 0;
            int columnCount = 1;
            // The column height limit is the full height of the screen showing owner, with no
            // inset deducted.
            int maxHeight = owner.getGraphicsConfiguration().getBounds().height;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component comp = parent.getComponent(i);
                if (comp == embeddedMenu || !comp.isVisible()) continue;

                Dimension prefSize = comp.getPreferredSize();
                width = Math.max(width, prefSize.width);

                // Wraps only when the column already holds something. With limit 800 and heights
                // 500 then 400, the second child opens column 2 with a running height of 400.
                if (summedColumnHeight > 0 && summedColumnHeight + prefSize.height > maxHeight) {
                    // container full -> change columns
                    maxColumnHeight = Math.max(maxColumnHeight, summedColumnHeight);
                    summedColumnHeight = prefSize.height;
                    columnCount++;
                } else {
                    summedColumnHeight += prefSize.height;
                }
            }
            int height = Math.max(maxColumnHeight, summedColumnHeight);

            // Every column is as wide as the widest visible child.
            width = width * columnCount;

            Insets i = parent.getInsets();
            width += i.left + i.right;
            height += i.top + i.bottom;
            return new Dimension(width, height);
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets i = parent.getInsets();
            int maxHeight = owner.getGraphicsConfiguration().getBounds().height;
            int columnCount = countColumns(parent, maxHeight);
            // Inner width is split evenly between columns, counted in advance by countColumns.
            // Integer division drops any remainder, so 301 over 2 columns gives 150 each.
            int width = (parent.getWidth() - (i.left + i.right)) / columnCount;


            int compSize = parent.getComponentCount();
            int top = i.top;
            int left = i.left;
            for (int comp = 0; comp < compSize; comp++) {
                Component member = parent.getComponent(comp);
                if (member == embeddedMenu || !member.isVisible()) continue;

                int height = member.getPreferredSize().height;
                if (specialComponent == member) {
                    height = remainingHeight(parent);
                }

                // Clamp so no child is taller than the parent's height minus its bottom inset, and
                // none is negative.
                if (height > parent.getHeight() - i.bottom) height = parent.getHeight() - i.bottom;
                if (height < 0) height = 0;

                // Like countColumns, this wraps only when the column is not empty, so an item taller
                // than the screen stays in the current column.
                if (top > i.top && top + height > maxHeight) {
                    top = i.top;
                    left += width;
                }

                member.setBounds(left, top, width, height);
                top += height;
            }
        }
    }

    /**
     * Parent height less its insets and the preferred heights of every other visible child, summed
     * across all columns and floored at 0. Parent 600, insets 5 and 5, and others 200 and 150
     * leave 240.
     */
    private int remainingHeight(Container parent) {
        Insets i = parent.getInsets();
        int compSize = parent.getComponentCount();
        int used = i.top + i.bottom;
        for (int comp = 0; comp < compSize; comp++) {
            Component member = parent.getComponent(comp);
            if (!member.isVisible()) continue;
            if (member == specialComponent) continue;
            if (member == embeddedMenu) continue;

            used += member.getPreferredSize().height;
        }
        int remain = parent.getHeight() - used;
        if (remain < 0) remain = 0;
        return remain;
    }

    /**
     * Repeats the wrapping rule of layoutContainer, with the fill child sized by remainingHeight,
     * so the column width can be divided before placement starts.
     */
    private int countColumns(Container parent, int maxHeight) {
        int columnCount = 1;
        int cumulatedHeight = 0;

        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component comp = parent.getComponent(i);
            if (comp == embeddedMenu || !comp.isVisible()) continue;

            int height = comp.getPreferredSize().height;
            if (specialComponent == comp) {
                height = remainingHeight(parent);
            }

            if (cumulatedHeight > 0 && cumulatedHeight + height > maxHeight) {
                // container full -> change columns
                cumulatedHeight = height;
                columnCount++;
            } else {
                cumulatedHeight += height;
            }
        }

        return columnCount;
    }
}
