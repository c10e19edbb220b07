package com.calnolio.lisa.widgets;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.processlogger.ProcessLogElement;
import com.calnolio.lisa.widgets.processlogger.ui.ProcessLoggerViewDialogCreator;

import java.util.stream.Stream;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.ui_x.XComponent;
import ln.ui_x.XWindow;
import ln.ui_x.XWindowService;
import ln.ui_x.optionpane.Answer;
import ln.ui_x.optionpane.OptionPaneFactory;
import ln.ui_x.optionpane.OptionPaneFactory.MessageType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Facade static class which provides access to standardized dialogs which are displayed in the given
 * {@link Window} or related {@link Component}.
 * <p>
 * The following dialogs can be displayed:
 * <ul>
 * <li>question dialog</li>
 * <li>error message dialog</li>
 * <li>information message dialog</li>
 * <li>input dialog</li>
 * <li>plain message dialog</li>
 * <li>option dialog</li>
 * </ul>
 */
public final class LNOptionPane {

	/**
	 * The factory is fetched once when the class is loaded and is shared by every dialog.
	 */
	private static final OptionPaneFactory optionPaneFactory =
			XWindowService.INSTANCE.getOptionPaneFactory();
	
	/**
	 * Updates the option pane font whenever the locale changes.
	 */
	private static final Localizable optionPaneFontLocalizer =
			optionPaneFactory::setOptionPaneFont;

	private LNOptionPane() {
		// declared private to prevent external instantiation
	}

	static {
		// Registering the localizer covers later locale changes only, so the font is also set
		// right away below.
		UILocaleManager.getInstance().addLocalizableWeakReference(optionPaneFontLocalizer);
		// Must be called in order to make sure that option panes have the default "standard" font
		// when they are first used
		optionPaneFactory.setOptionPaneFont();
	}
	
	/**
	 * Show a yes/no question dialog in the {@link Window} of the specified parent {@link
	 * UIContainer}
	 *
	 * @param parentComponent the parent {@link UIContainer}
	 * @param title           the dialog title.
	 * @param message         the dialog message.
	 * @return true if the choice was confirmed by the end user, else false.
	 */
	public static boolean showYesNoDialog(@NotNull UIContainer parentComponent, @NotNull Data title,
										  @NotNull Data message) {
		return showYesNoDialog(parentComponent.getXWindow(), title, message);
	}

	/**
	 * Show a yes/no question dialog in the specified parent {@link XWindow}
	 *
	 * @param parentComponent the parent {@link XWindow}
	 * @param title           the dialog title.
	 * @param message         the dialog message.
	 * @return true if the choice was confirmed by the end user, else false.
	 */
	public static boolean showYesNoDialog(@NotNull XWindow parentComponent, @NotNull Data title, @NotNull Data message) {
		return optionPaneFactory
				.showYesNoDialog(parentComponent, withWindowTitle(title, parentComponent), toDisplayText(message),
						OptionPaneFactory.MessageType.QUESTION_MESSAGE);
	}

	/**
	 * Show a yes/no question dialog in the {@link Window} of the specified parent {@link Component}
	 *
	 * @param parentComponent the parent {@link Component}
	 * @param title           the dialog title.
	 * @param message         the dialog message.
	 * @return true if the choice was confirmed by the end user, else false.
	 */
	public static boolean showYesNoDialog(@Nullable XComponent parentComponent, @NotNull Data title,
										  @NotNull Data message) {
		// A null parentComponent gives a dialog with no parent window.
		return optionPaneFactory
				.showYesNoDialog(parentComponent == null ? null : parentComponent.getXWindow(),
						withComponentTitle(title, parentComponent),
						toDisplayText(message), OptionPaneFactory.MessageType.QUESTION_MESSAGE);
	}

	/**
	 * Show a yes/no dialog with the specified dialog title, message and custom message type and
	 * return the choice by the user.
	 *
	 * @param parentComponent the parent {@link XWindow}
	 * @param title           the dialog title.
	 * @param message         the dialog message.
	 * @param messageType     the {@link MessageType} which influences the icon (if required).
	 * @return true if the choice was confirmed by the end user, else false.
	 */
	@SuppressWarnings("WeakerAccess")
	public static boolean showYesNoDialog(@NotNull XWindow parentComponent, @NotNull Data title,
										  @NotNull Data message, @NotNull OptionPaneFactory.MessageType messageType) {
		return optionPaneFactory
				.showYesNoDialog(parentComponent, withWindowTitle(title, parentComponent), toDisplayText(message),
						messageType);
	}

	/**
	 * Show a yes/no question dialog whose message is followed by the given components.
	 *
	 * @param parentComponent the parent {@link XWindow}
	 * @param title           the dialog title.
	 * @param messageFormat   the dialog message.
	 * @param messageArgs     the components shown after the message.
	 * @return true if the choice was confirmed by the end user, else false.
	 */
	@SuppressWarnings("WeakerAccess")
	public static boolean showYesNoDialog(@Nullable XWindow parentComponent, @NotNull Data title,
										  @NotNull Data messageFormat, @NotNull XComponent... messageArgs) {
		// The message arguments are the display text followed by the components in order, e.g.
		// (text, c1, c2).
		return optionPaneFactory
				.showYesNoDialog(parentComponent, withWindowTitle(title, parentComponent),
						toMessageArguments(messageFormat, messageArgs),
						OptionPaneFactory.MessageType.QUESTION_MESSAGE);
	}


	/**
	 * Show a yes/no/cancel dialog in the specified {@link Component} and return the {@link Answer}
	 * of the user.
	 *
	 * @param parentComponent the parent {@link Component}.
	 * @param title           the dialog title.
	 * @param message         the dialog message.
	 * @return the {@link Answer} of the user.
	 */
	@NotNull
	@SuppressWarnings("WeakerAccess")
	public static Answer showYesNoCancelDialog(@Nullable XWindow parentComponent, @NotNull Data title,
											   @NotNull Data message) {
		return optionPaneFactory
				.showYesNoCancelDialog(parentComponent, withWindowTitle(title, parentComponent),
						toDisplayText(message));
	}

	/**
	 * Show a OK/Cancel dialog in the {@link Window} of the specified parent {@link Component}
	 * and return the {@link Answer} of the user.
	 *
	 * @param parentComponent the parent {@link Component}.
	 * @param title           the dialog title
	 * @param message         the dialog message
	 * @return the {@link Answer} by the user.
	 */
	@NotNull
	public static Answer showOKCancelDialog(@Nullable XWindow parentComponent, @NotNull Data title,
											@NotNull Data message) {
		return optionPaneFactory
				.showOKCancelDialog(parentComponent, withWindowTitle(title, parentComponent), toDisplayText(message));
	}


	/**
	 * Show an error message dialog in the given {@link Window}.
	 *
	 * @param parentComponent the window for this dialog.
	 * @param message         the message.
	 */
	public static void showErrorMessage(@NotNull XWindow parentComponent, @NotNull Data message) {
		// The window's own title is used as the dialog title.
		showErrorMessage(parentComponent, parentComponent.getTitleData(), message);
	}
	
	/**
	 * Show an error message dialog in the {@link Window} of the specified parent {@link Component}
	 *
	 * @param parentComponent the parent {@link Component}.
	 * @param title           the dialog title.
	 * @param message         the message.
	 */
	@SuppressWarnings("WeakerAccess")
	public static void showErrorMessage(@NotNull XComponent parentComponent, @NotNull Data title,
										@NotNull Data message) {
		showErrorMessage(parentComponent.getXWindow(), title, message);
	}

	/**
	 * Show an error message dialog in the window of the given {@link UIContainer}.
	 * 
	 * @param context the container of the window for this dialog. May be {@code null}.
	 * @param title the dialog title.
	 * @param message the message.
	 */
	public static void showErrorMessage(@Nullable UIContainer context, @NotNull Data title,
										@NotNull Data message) {
		// A null container gives a dialog with no parent window; withWindowTitle then keeps a NIL
		// title unchanged.
		showErrorMessage(context == null ? null : context.getXWindow(), title, message);
	}

	/**
	 * Show an error message dialog in the {@link Window} of the specified parent {@link Component}
	 *
	 * @param parentComponent the parent {@link Component}
	 * @param title           the dialog title
	 * @param message         the message
	 */
	public static void showErrorMessage(@Nullable XWindow parentComponent, @NotNull Data title,
										@NotNull Data message) {
		optionPaneFactory
				.showMessage(parentComponent, withWindowTitle(title, parentComponent), toDisplayText(message),
						MessageType.ERROR_MESSAGE);
	}

	/**
	 * Show an information message dialog in the {@link Window} of the specified parent {@link
	 * Component}
	 *
	 * @param parentComponent the parent {@link Component}
	 * @param title           the dialog title
	 * @param message         the message
	 */
	@SuppressWarnings("WeakerAccess")
	public static void showInformationMessage(@Nullable XWindow parentComponent, @NotNull Data title,
											  @NotNull Data message) {
		optionPaneFactory.showMessage(parentComponent, withWindowTitle(title, parentComponent),
				toDisplayText(message), MessageType.INFORMATION_MESSAGE);
	}

	/**
	 * Show an information message dialog in the {@link Window} of the specified parent {@link
	 * UIContainer}
	 *
	 * @param parentComponent the parent {@link UIContainer}
	 * @param title           the dialog title
	 * @param message         the message
	 */
	public static void showInformationMessage(@Nullable UIContainer parentComponent, @NotNull Data title,
											  @NotNull Data message) {
		showInformationMessage(parentComponent == null ? null : parentComponent.getXWindow(), title, message);
	}

	/**
	 * Show an information message dialog in the {@link Window} of the specified parent component.
	 *
	 * @param parentComponent the parent {@link XComponent}
	 * @param title           the title of the dialog
	 * @param message         the message of the dialog
	 */
	@SuppressWarnings("WeakerAccess")
	public static void showInformationMessage(@NotNull XComponent parentComponent, @NotNull Data title,
											  @NotNull Data message) {
		optionPaneFactory
				.showMessage(parentComponent.getXWindow(), withComponentTitle(title, parentComponent),
						toDisplayText(message), MessageType.INFORMATION_MESSAGE);
	}

	/**
	 * Show a warning message dialog in the {@link Window} of the specified parent component.
	 *
	 * @param parentComponent the parent component.
	 * @param title           the title of the dialog.
	 * @param message         the message.
	 */
	@SuppressWarnings("WeakerAccess")
	public static void showWarningMessage(@Nullable XWindow parentComponent, @NotNull Data title,
										  @NotNull Data message) {
		optionPaneFactory
				.showMessage(parentComponent, withWindowTitle(title, parentComponent), toDisplayText(message),
						MessageType.WARNING_MESSAGE);
	}

	/**
	 * Show a plain message in the {@link Window} of the specified component.
	 *
	 * @param parentComponent the parent component for the dialog.
	 * @param title           the title of the dialog.
	 * @param message         the message.
	 */
	@SuppressWarnings("WeakerAccess")
	public static void showMessage(@Nullable XWindow parentComponent, @NotNull Data title, @NotNull Object message) {
		// The title and message are passed through without conversion or title fallback, so the
		// message may be any object the factory accepts.
		optionPaneFactory.showMessage(parentComponent, title, message, MessageType.PLAIN_MESSAGE);
	}

	/**
	 * Show an input dialog in the {@link Window} of the specified component.
	 *
	 * @param parentComponent the parent component for the dialog.
	 * @param title           the title of the dialog.
	 * @param message         the message of the dialog.
	 * @param defValue        the default value in the input box.
	 * @return the string entered by the user or null in case of cancel.
	 */
	@SuppressWarnings("WeakerAccess")
	@Nullable
	public static <T extends Data> String showInputDialog(@Nullable XWindow parentComponent, @NotNull Data title,
														  @NotNull Data message,
														  T defValue) {
		return optionPaneFactory
				.showInputDialog(parentComponent, withWindowTitle(title, parentComponent), toDisplayText(message),
						defValue);
	}

	/**
	 * Show a message which has a button to view and
	 * {@link ProcessLoggerViewDialogCreator create a log view dialog} for the given {@code entry}.
	 *
	 * @param context the {@link UIContext}.
	 * @param title the dialog title.
	 * @param message the message text.
	 * @param messageType the {@link MessageType}.
	 * @param entry the {@link ProcessLogElement entry} for which details are opened via the button.
	 */
	@SuppressWarnings("WeakerAccess")
	public static void showMessageForLogView(@NotNull UIContext context, @NotNull Data title,
											 @NotNull Data message, @NotNull MessageType messageType, @NotNull ProcessLogElement entry) {
		// The dialog has two buttons: "OK" first and the log-view button second. The second button
		// yields Answer.NO, which opens the log viewer.
		Answer answer = optionPaneFactory.showOptionDialog(context.getUiContainer().getXWindow(), title, toDisplayText(message),
				messageType, toDisplayStrings((Data) UIText.DE("OK"), new UIText[]{UIText.DE("Protokoll anzeigen")}));
		// Only the second button opens the log view; OK or closing the dialog does nothing.
		if (answer == Answer.NO) {
			ProcessLoggerViewDialogCreator
					.showDialog(context.getXWindow(), context, title, entry, true);
		}
	}

	/**
	 * Shows an option dialog with the specified options in the {@link Window} of the specified component.
	 *
	 * @param context the {@link UIContext}.
	 * @param title   the dialog title.
	 * @param message the dialog message.
	 * @param options the options.
	 * @return the {@link Answer} based on the users choice with the button texts.
	 */
	public static Answer showOptionDialog(@NotNull UIContext context, @NotNull Data title, @NotNull Data message,
										  @NotNull Data... options) {
		// Each option is converted to its display string in the given order, which sets the order
		// of the buttons and of the returned Answer.
		String[] textOptions = Stream.of(options)
									 .map(LNOptionPane::toDisplayText)
									 .toArray(String[]::new);
		return optionPaneFactory
				.showOptionDialog(context.getUiContainer().getXWindow(), title, toDisplayText(message),
						MessageType.QUESTION_MESSAGE, textOptions);
	}


	// Helper methods

	@NotNull
	private static String toDisplayText(@NotNull Data data) {
		return DisplayDataFormatContextManager.toDisplayString(data);
	}

	private static Object[] toMessageArguments(Data message, XComponent[] messageArgs) {
		return Stream.concat(Stream.of(toDisplayText(message)), Stream.of(messageArgs)).toArray();
	}

	@NotNull
	private static String[] toDisplayStrings(@NotNull Data firstOption, @NotNull Data[] options) {
		return Stream.concat(Stream.of(firstOption), Stream.of(options))
					 .map(LNOptionPane::toDisplayText)
					 .toArray(String[]::new);
	}

	@NotNull
	private static Data withComponentTitle(@NotNull Data title, @Nullable XComponent parentComponent) {
		// A NIL title falls back to the window title when a parent exists; a NIL title with a null
		// parent stays NIL.
		return title.isNIL() && parentComponent != null ?
				parentComponent.getXWindow().getTitleData() : title;
	}

	@NotNull
	private static Data withWindowTitle(@NotNull Data title, @Nullable XWindow parentWindow) {
		// This follows the same fallback rule for a window passed in directly.
		return title.isNIL() && parentWindow != null ? parentWindow.getTitleData() : title;
	}
}
