package com.calnolio.lisa.widgets;

import javax.swing.JProgressBar;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;

/**
 * A progress bar that shows how far a task has come, with an optional text; it is hidden while no task is running.
 */
public class LNProgressBar extends JProgressBar {

    public LNProgressBar() {
        // Hidden until setProgress gets a positive maximum.
        setOpaque(false);
        setVisible(false);
    }

    /**
     * Shows the progress, or hides the bar if the maximum is not positive.
     *
     * @param value    how far the task has come, between 0 and the maximum
     * @param maxValue the value at which the task is complete
     * @param text     shown in the bar; NIL for none
     */
    public void setProgress(int value, int maxValue, @NotNull Data text) {
        // A zero or negative maximum means no task. The previous value and text are left as they
        // are.
        if (maxValue <= 0) {
            setVisible(false);
            return;
        }
        // The maximum is set before the value, so the value is not clamped to the previous
        // maximum.
        setMaximum(maxValue);
        setValue(value);
        // A NIL text paints no string at all.
        setStringPainted(!text.isNIL());
        setString(text.isNIL() ? null : DisplayDataFormatContextManager.toDisplayString(text));
        setVisible(true);
    }
}
