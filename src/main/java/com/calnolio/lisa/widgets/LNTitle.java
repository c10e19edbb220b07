/*
 * A color-faded title bar with a title label filling the left and a panel of buttons on the right.
 * Instances come only from createPrimary, which takes the fading color from LookAndFeel.
 * initialize styles the label and lays out both columns so that the label can shrink. Buttons are
 * added through buttonLayout. Foreground and font changes are forwarded to the label.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.layout.FadingColor;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Colorfaded panel showing a title (left side) and a buttonPanel (right side).
 */
public class LNTitle extends ColorFadingPanel {
    private LNPanel buttonPanel = new LNPanel();
    /**
     * Built on buttonPanel. addComponent appends each button as a new column here.
     */
    private HorizontalFormFlowLayout buttonLayout =
            HorizontalFormFlowLayout.createForToolBarButtons(buttonPanel);
    private LNLabel titleLabel = LNLabel.createEmptyText();

    /**
     * Abstract Action to close the panel/title.
     */
    public abstract static class AbstractClosePanelUserAction extends AbstractUserAction {

        /**
         * The flag picks the blue or the white close symbol. The label is the same for both.
         */
        protected AbstractClosePanelUserAction(UIContext uiContext, boolean blue) {
            super(uiContext, UIText.DE("Ansicht schlie\u00dfen"), blue ?
                    Symbol.CLOSE_BUTTON_BLUE_16 :
                    Symbol.CLOSE_BUTTON_WHITE_16);
        }
    }


    public static LNTitle createPrimary() {
        return new LNTitle(LookAndFeel.getUIFadingColor("LNTitle.background1"));
    }

    private LNTitle(FadingColor fadingColor) {
        super(fadingColor);
        initialize();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension pref = new Dimension(super.getPreferredSize());
        // Height is at least 20; for example, a preferred height of 16 becomes 20.
        pref.height = Math.max(pref.height, 20);
        return pref;
    }

    /**
     * Clears buttons (removes all). Does not clear title.
     */
    public void clear() {
        buttonPanel.removeAll();
    }

    public void addComponent(JComponent button) {
        // A null argument adds a 10 px horizontal strut as a spacer instead of a button.
        if (button == null) {
            buttonLayout.addColumn(Box.createHorizontalStrut(10));
        } else {
            buttonLayout.addColumn(button);
        }
    }

    public void setTitle(@NotNull Data title) {
        titleLabel.setText(title);
    }

    @NotNull
    public Data getTitleData() {
        return titleLabel.getTextAsData();
    }

    private void initialize() {
        // The label starts with the standard font in white; setFont and setForeground later
        // override these.
        titleLabel.setFont(LookAndFeel.FONT_STANDARD);

        titleLabel.setForeground(Color.white);

        // A zero minimum lets the title column give up all its width when space is short.
        titleLabel.setMinimumSize(new Dimension(0, 0));

        // The empty border has a tool bar button gap on one edge only; the second of the four
        // flags is the only one set.
        titleLabel.setBorder(FormGap.GAP_BETWEEN_TOOL_BAR_BUTTONS.createEmptyBorder(
                false, true, false, false));

        // Transparent, so the faded background shows behind the buttons.
        buttonPanel.setOpaque(false);

        setBorder(BorderFactory.getDefaultBorderFactory()
                .createLineBorder(LookAndFeel.FORM_PANEL_BORDER_COLOR));
        HorizontalFormFlowLayout layout=HorizontalFormFlowLayout.createForLNTitle(this);
        // The title column fills the horizontal space, and the button panel follows it. The title
        // label is then marked crunchable with 0.
        layout.addFillableColumn(titleLabel, FormLayout.HORIZONTAL_FILL);
        layout.addColumn(buttonPanel);
        layout.setCrunchableColumn(titleLabel, 0);
    }

    @Override
    public void setForeground(Color fg) {
        // titleLabel can still be null if this runs before the field initializers, for example
        // from a superclass constructor.
        if (titleLabel != null) {
            titleLabel.setForeground(fg);
        }
        super.setForeground(fg);
    }

    @Override
    public void setFont(Font f) {
        if (titleLabel != null) {
            titleLabel.setFont(f);
        }
        super.setFont(f);
    }
}
