/*
 * Reports a refused login with one of four error kinds, each carrying a fixed German message.
 * Technical failures are built through a factory that takes its own message and a cause.
 */
package com.calnolio.lisa.web.shared;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * A login was refused: the credentials were wrong or incomplete, or checking them failed.
 */
public class LNAuthenticateException extends LNCheckedException {
	private static final long serialVersionUID = 1L;

	public enum ErrorType {
		/**
		 * The German text of each kind becomes the message of an exception created with it.
		 */
		INVALID_USER_OR_PASSWORD(UIText.DE("Benutzername oder Kennwort ist falsch!")),
		MODEL_KEY_MISSING(UIText.DE("Es wurde kein Modell angegeben!")),
		USER_NAME_MISSING(UIText.DE("Es wurde kein Benutzername angegeben!")),
		TECHNICAL_ERROR(UIText.DE("Die Anmeldung konnte nicht geprüft werden!"));

		private final UIText message;

		ErrorType(@NotNull UIText message) {
			this.message = message;
		}
	}

	@NotNull
	private final ErrorType errorType;

	public LNAuthenticateException(@NotNull ErrorType errorType) {
		// The message is the fixed text of the chosen kind.
		super((Data) errorType.message);
		this.errorType = errorType;
	}

	/**
	 * Used only by createTechnicalError, so an exception with a cause is always of the kind
	 * TECHNICAL_ERROR.
	 */
	private LNAuthenticateException(@NotNull Data message, @NotNull Throwable cause) {
		super(message, cause);
		this.errorType = ErrorType.TECHNICAL_ERROR;
	}

	/**
	 * @param message what failed while the credentials were checked
	 */
	@NotNull
	public static LNAuthenticateException createTechnicalError(@NotNull Data message, @NotNull Throwable cause) {
		return new LNAuthenticateException(message, cause);
	}

	@NotNull
	public ErrorType getErrorType() {
		return errorType;
	}
}
