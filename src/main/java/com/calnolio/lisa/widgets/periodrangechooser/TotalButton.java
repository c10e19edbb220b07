/*
 * A non-focusable button whose click asks the chooser's manipulator to select all, passing false.
 * Width is the larger of its own label and the widest periodicity label. Height is the font line
 * height plus half the scaled inset.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNButton;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ln.base_data.i18n.UIText;

class TotalButton extends LNButton {

    private PeriodRangeChooser chooser;

    public TotalButton(PeriodRangeChooser chooser) {
        super(UIText.DE("Gesamt"));

        this.chooser = chooser;
        setFont(LookAndFeel.FONT_STANDARD);
        setFocusable(false);
        addActionListener(new TotalAction());
    }

    @Override
    public Dimension getPreferredSize() {
        // The widest periodicity label is recomputed on every size query rather than cached, so a
        // locale change is picked up on the next layout.
        int maxWidth = Math.max(PeriodicityButton.getMaxTextWidth(), (int) super.getPreferredSize().getWidth());
        int h = getFontMetrics(getFont()).getHeight() + (getInsets().top / 2);
        return new Dimension(maxWidth, h);
    }

    @Override
    public Insets getInsets() {
        int insetsDim = chooser.getUIScaleContext().scaleValue(5);
        return new Insets(insetsDim, insetsDim, insetsDim, insetsDim);
    }

    private class TotalAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            chooser.manipulator.selectAll(false);
        }
    }
}
