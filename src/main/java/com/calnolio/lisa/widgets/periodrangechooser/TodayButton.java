/*
 * A non-focusable button whose click asks the chooser's manipulator to select today, passing
 * false. Its width is at least the widest periodicity label from PeriodicityButton, so the two
 * line up. Insets and height follow the same scaled 5-unit rule.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNButton;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ln.base_data.i18n.UIText;

class TodayButton extends LNButton {

    private PeriodRangeChooser chooser;

    public TodayButton(PeriodRangeChooser chooser) {
        super(UIText.DE("Heute"));

        this.chooser = chooser;
        setFont(LookAndFeel.FONT_STANDARD);
        setFocusable(false);
        addActionListener(new TodayAction());
    }

    @Override
    public Dimension getPreferredSize() {
        // Takes the larger of this button's own label width and the widest periodicity label; for
        // example, 60 versus 72 gives 72.
        int maxWidth = Math.max(PeriodicityButton.getMaxTextWidth(), (int) super.getPreferredSize().getWidth());
        int h = getFontMetrics(getFont()).getHeight() + (getInsets().top / 2);
        return new Dimension(maxWidth, h);
    }

    @Override
    public Insets getInsets() {
        int insetsDim = chooser.getUIScaleContext().scaleValue(5);
        return new Insets(insetsDim, insetsDim, insetsDim, insetsDim);
    }

    private class TodayAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            chooser.manipulator.selectToday(false);
        }
    }
}
