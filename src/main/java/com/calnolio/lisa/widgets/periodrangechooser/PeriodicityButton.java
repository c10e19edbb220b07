/*
 * A non-focusable button that shows the capitalized mnemonic of the chooser's current periodicity.
 * When clicked, it has the manipulator move to the next periodicity and then refreshes its label.
 * It is visible only when the period model activates more than one periodicity for the current
 * deviant year. Its width is the widest of five periodicity labels measured on a throwaway button.
 * TodayButton and TotalButton reuse that static width, so the buttons line up. Height is the font
 * height plus half the scaled inset.
 */
package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.locale.UITimeFormat;
import com.calnolio.lisa.time.Periodicity;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNButton;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ln.base_data.text.Text;

class PeriodicityButton extends LNButton implements ActionListener {

    private PeriodRangeChooser chooser;

    public PeriodicityButton(PeriodRangeChooser chooser) {
        this.chooser = chooser;
        setFocusable(false);
        addActionListener(this);
        setFont(LookAndFeel.FONT_STANDARD);
        updateText();
    }

    @Override
    public Dimension getPreferredSize() {
        int w = getMaxTextWidth();
        // Same height rule as the sibling buttons: font line height plus half of the scaled 5-unit
        // top inset.
        int h = getFontMetrics(getFont()).getHeight() + (getInsets().top / 2);
        return new Dimension(w, h);
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Insets getInsets() {
        int insetsDim = chooser.getUIScaleContext().scaleValue(5);
        return new Insets(insetsDim, insetsDim, insetsDim, insetsDim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The manipulator updates the wrapper model first, and updateText then reads the new
        // periodicity from it.
        chooser.manipulator.nextPeriodicity(false);
        updateText();
    }

    @Override
    public void localeChanged() {
        super.localeChanged();
        updateText();
    }

    void updateText() {
        Periodicity p = chooser.getStateChangeWrapperModel().getPeriodicity();
        setText(Text.safeValueOf(capitalize(p.getMnemonic())));
        // Activated periodicities are looked up for the current periodicity's deviant year, so
        // changing the deviant year can show or hide this button.
        Periodicity[] activatedPeriodicities = chooser.getPeriodModel().getActivatedPeriodicities(p.getDeviantYear());
        // A null or single-entry array hides the button, because there is nothing to cycle to.
        setVisible(activatedPeriodicities != null && activatedPeriodicities.length > 1);
        revalidate();
        repaint();
    }

    /**
     * Calculates maximum width of all the possible periodicities.
     * @return maximum button width
     */
    static int getMaxTextWidth() {
        // Static because it needs no instance state. Each call creates a new throwaway button and
        // reformats every label, so the width follows the current locale.
        LNButton tempButton = new LNButton();
        int maxWidth = 0;
        for (String text : getPeriodicityLabels()) {
            tempButton.setText(Text.safeValueOf(text));
            int rectWidth = tempButton.getPreferredSize().width;
            if (rectWidth > maxWidth) {
                maxWidth = rectWidth;
            }
        }
        return maxWidth;
    }

    // labels for the periodicity codes 2 to 6
    private static String[] getPeriodicityLabels() {
        // Each label is formatted with the current locale's format context and capitalized the
        // same way as the displayed text, so the measured widths match what the button can show.
        Vector<String> labelsList = new Vector<>();
        labelsList.add(capitalize(UITimeFormat.getPeriodicityMnemonic(Periodicity.TYPE_MONTH).format(UILocaleManager.getTranslationService().getDataFormatContext()).stringValue()));
        labelsList.add(capitalize(UITimeFormat.getPeriodicityMnemonic(Periodicity.TYPE_QUARTER).format(UILocaleManager.getTranslationService().getDataFormatContext()).stringValue()));
        labelsList.add(capitalize(UITimeFormat.getPeriodicityMnemonic(Periodicity.TYPE_TRIMESTER).format(UILocaleManager.getTranslationService().getDataFormatContext()).stringValue()));
        labelsList.add(capitalize(UITimeFormat.getPeriodicityMnemonic(Periodicity.TYPE_SEMESTER).format(UILocaleManager.getTranslationService().getDataFormatContext()).stringValue()));
        labelsList.add(capitalize(UITimeFormat.getPeriodicityMnemonic(Periodicity.TYPE_YEAR).format(UILocaleManager.getTranslationService().getDataFormatContext()).stringValue()));
        return labelsList.toArray(new String[labelsList.size()]);
    }
        
    private static String capitalize(String s) {
        // Lower-cases the whole string, then title-cases only the first character; for example
        // "QUARTER" becomes "Quarter". An empty string would throw at charAt(0).
        s = s.toLowerCase();
        return Character.toTitleCase(s.charAt(0)) + s.substring(1);
    }
}
