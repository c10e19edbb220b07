/*
 * A non-focusable button that shows the mnemonic of the chooser's current deviant year. When
 * clicked, it asks the chooser's manipulator to step to the next deviant year and then refreshes
 * its label. It hides itself unless the period model offers more than one deviant year. Its
 * preferred and minimum size follow the widest mnemonic among all deviant years, so the width does
 * not jump as the label cycles. Its insets scale with the chooser's UI scale.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.time.DeviantYear;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNButton;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.text.Text;

class DeviantYearButton extends LNButton implements ActionListener {

    private PeriodRangeChooser chooser;

    public DeviantYearButton(PeriodRangeChooser chooser) {
        this.chooser = chooser;
        setFocusable(false);
        addActionListener(this);
        setFont(LookAndFeel.FONT_STANDARD);
        updateText();
    }

    @Override
    public Dimension getPreferredSize() {
        int w = getMaxTextWidth();
        // Height is the font line height plus half the top inset. With a scaled inset of 5,
        // integer division adds 2 pixels.
        int h = getFontMetrics(getFont()).getHeight() + (getInsets().top / 2);
        return new Dimension(w, h);
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Insets getInsets() {
        // Insets come from the chooser's scale context rather than the look and feel: 5 units,
        // scaled, on every side.
        int insetsDim = chooser.getUIScaleContext().scaleValue(5);
        return new Insets(insetsDim, insetsDim, insetsDim, insetsDim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The label is refreshed after the manipulator acts, because updateText reads the deviant
        // year from the state-change wrapper model.
        chooser.manipulator.nextDeviantYear(false);
        updateText();
    }

    @Override
    public void localeChanged() {
        super.localeChanged();
        updateText();
    }

    final void updateText() {
        setText(Text.safeValueOf(chooser.getPeriodModel().getDeviantYearMnemonic(
                chooser.getStateChangeWrapperModel().getPeriodicity().getDeviantYear())));
        // A single deviant year leaves nothing to cycle through, so the button is hidden.
        setVisible(chooser.getPeriodModel().getDeviantYears().length > 1);
        revalidate();
        repaint();
    }

    /**
     * Calculates maximum width of all the possible deviant years.
     * @return maximum button width
     */
    private int getMaxTextWidth() {
        // A throwaway button measures each label with its own default font and insets, not this
        // button's, and the widest preferred width wins. An empty list yields 0.
        LNButton tempButton = new LNButton();
        int maxWidth = 0;
        for (String text : getDeviantYearMnemonics()) {
            tempButton.setText(Text.safeValueOf(text));
            int rectWidth = tempButton.getPreferredSize().width;
            if (rectWidth > maxWidth) {
                maxWidth = rectWidth;
            }
        }
        return maxWidth;
    }

    private String[] getDeviantYearMnemonics() {
        List<String> mnemonics = new ArrayList<>();
        for (DeviantYear year : chooser.getPeriodModel().getDeviantYears()) {
            mnemonics.add(chooser.getPeriodModel().getDeviantYearMnemonic(year));
        }
        return mnemonics.toArray(new String[mnemonics.size()]);
    }
}
