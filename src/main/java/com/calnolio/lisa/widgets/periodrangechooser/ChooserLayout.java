/*
 * Lays out the chooser's children by reading sizes and fields straight from the PeriodRangeChooser
 * it was built for; the container argument and add/remove notifications are ignored. Preferred and
 * minimum sizes are delegated back to the chooser. layoutContainer places a square drop-down
 * button at the right, inside the insets of listSelectionField, and gives the remaining width to
 * the text field or the info panel, whichever mode is visible.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

class ChooserLayout implements LayoutManager {

    private PeriodRangeChooser chooser;

    public ChooserLayout(PeriodRangeChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return chooser.getPreferredSize();
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return chooser.getMinimumSize();
    }

    @Override
    public void layoutContainer(Container parent) {
        int chooserWidth = chooser.getWidth();
        int chooserHeight = chooser.getHeight();
        Insets insets = chooser.listSelectionField.getInsets();
        // The button side is the height left after the field's top and bottom insets and 2 more
        // pixels. For example, height 24 with insets 3 and 3 gives 16, placed one pixel below the
        // top inset.
        int dropDownButtonDimension = chooserHeight - (insets.top + insets.bottom + 2);

        if (chooser.dropDownButton != null) {
            chooser.dropDownButton.setBounds(chooserWidth - (insets.right + dropDownButtonDimension), insets.top + 1, dropDownButtonDimension, dropDownButtonDimension);
        }

        // Only one of the two is sized per pass: the text field while it is visible, otherwise the
        // info panel. Both end 3 pixels left of the button.
        if (chooser.textField != null && chooser.infoPanel != null) {
            if (chooser.textField.isVisible()) {
                chooser.textField.setBounds(insets.left, insets.top,
                        chooserWidth - (insets.left + insets.right + dropDownButtonDimension + 3), dropDownButtonDimension + 2);
            }
            else {
                chooser.infoPanel.setBounds(insets.left, insets.top + 1,
                        chooserWidth - (insets.left + insets.right + dropDownButtonDimension + 3), dropDownButtonDimension + 1);
            }
        }
    }
}
