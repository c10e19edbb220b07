/*
 * Turns byte counts from HTTPInputStream into Status updates for a StatusListener. The step size
 * sets how often HTTPInputStream reports.
 */
package com.calnolio.lisa.web.shared;

import com.calnolio.lisa.util.status.Status;
import com.calnolio.lisa.util.status.StatusListener;

import ln.base_data.i18n.UIText;
import ln.base_data.num.Int64;
import ln.base_io_old.IOProgressListener;

public class HTTPProgressListener implements IOProgressListener {
	private int stepSize;
	private int maxValue;
	private StatusListener statusListener;

	public HTTPProgressListener(StatusListener statusListener, int stepSize) {
		this.statusListener = statusListener;
		this.stepSize = stepSize;
	}

	public void progressMade(long currentRead, long totalRead) {
		// Uses totalRead as the current value and maxValue as the limit; maxValue is 0 until
		// setMaxValue is called. currentRead is ignored, and the int cast narrows totals beyond
		// int range.
		statusListener.statusChanged(new Status(
				UIText.DE("Einlesen"),
				(int) totalRead,
				maxValue,
				UIText.textGlobal("%1 Bytes gelesen")
						.param("%1", Int64.valueOf(totalRead))
						.build()));
	}

	/**
	 * Must be positive, since HTTPInputStream uses it as a modulo divisor and buffer size.
	 */
	public int getStepSize() {
		return stepSize;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
}
