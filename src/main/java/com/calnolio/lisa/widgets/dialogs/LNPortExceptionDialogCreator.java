/*
 * Extends the retry-type exception dialog with a button that lets the user pick a new HTTP or
 * HTTPS port before retrying. showDialog returns -1 when showXDialog reports true. Otherwise it
 * returns the port, which changePort may have replaced before committing.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.NaturalFormattedNumber;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UIUnicodeData;
import ln.base_data.text.Text;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LNPortExceptionDialogCreator extends LNExceptionDialogCreator {

	private LNButton portButton;
	/**
	 * Port offered for the retry; it starts as the caller's value and is overwritten only by a
	 * changed entry in changePort.
	 */
	private int port;
	private boolean useHttp;

	public static int showDialog(XWindow owner, UIContext uiContext, @NotNull Data title, @NotNull Data message, int port, boolean useHttp, @Nullable Throwable ex, @NotNull Data cancelText) {
		LNPortExceptionDialogCreator creator = new LNPortExceptionDialogCreator(uiContext, title, message, port, useHttp, ex);
		creator.setType(LNExceptionDialogCreator.TYPE_RETRY);
		creator.setCancelButtonText(cancelText);
		if (creator.showXDialog(owner, uiContext)) {
			return -1;
		}
		return creator.getPort();
	}

	private LNPortExceptionDialogCreator(UIContext uiContext, @NotNull Data title, @NotNull Data message, int port,
			boolean useHttp, Throwable ex) {
		super(uiContext, title, message, ex);
		this.port = port;
		this.useHttp = useHttp;
	}

	@Override
	protected void initGUI() {
		// The button is created before super.initGUI() so that it already exists if the superclass
		// layout calls addAdditionalButtons during that call.
		portButton = new LNButton(UIText.DE("Port ändern"));
		super.initGUI();
		portButton.addActionListener( e -> changePort());
	}

	@Override
	protected void addAdditionalButtons(HorizontalFormFlowLayout flowLayout) {
		flowLayout.addColumn(portButton);
	}

	private int getPort() {
		return port;
	}

	/**
	 * Asks for a port between 1 and 65535, labelled HTTP or HTTPS according to useHttp. A canceled
	 * input or an unchanged value returns without commit: 8080 re-entered as 8080 does nothing,
	 * while 8443 is stored and then committed.
	 */
	private void changePort() {
		UIUnicodeData title = UIText.textDE("%1-Port ändern")
				.param("%1", Text.valueOf(this.useHttp ? "HTTP" : "HTTPS"))
				.build();
		UIUnicodeData message = UIText.textDE("Bitte geben Sie den neuen %1-Port an:")
				.param("%1", Text.valueOf(this.useHttp ? "HTTP" : "HTTPS"))
				.build();
		NaturalFormattedNumber oldNumber = new NaturalFormattedNumber(this.port, true);
		LNNumberInputDialogCreator.FormattedNumberResult result = LNNumberInputDialogCreator.showDialog(getUiContext().getXWindow(), getUiContext(), title, message, oldNumber, 1.0, 65535.0, FormattedNumberField.WIDTH_SMALL_NUMBER_FIELD);
		FormattedNumber newNumber = (!result.wasDialogCanceled()) ? result.getNumber() : null;
		if (newNumber == null) {
			return;
		} else if (newNumber.intValue() == oldNumber.intValue()) {
			return;
		}
		this.port = newNumber.intValue();
		commit();
	}
}
