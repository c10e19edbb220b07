/*
 * Checked exception for keystore and certificate problems, carrying a byte type that selects the
 * message. Types 1 and 8 rely on message data given to the parent constructor: the validity text,
 * a wrapped security exception or a chain mismatch. The other known types return fixed German
 * texts from getMessageData, and any other type throws IllegalStateException there.
 */
package com.calnolio.lisa.web.shared;

import java.security.GeneralSecurityException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.base_data.time.point.UTC;

import org.jetbrains.annotations.NotNull;

/**
 * Wird geworfen, wenn ein Keystore oder ein Zertifikat nicht gültig ist.
 */
public class LNKeyStoreNotValidException extends LNCheckedException {

	public static final byte TYPE_CERTIFICATE_INVALIDE = 1;
	public static final byte TYPE_KEYSTORE_PASSWORD_INVALIDE = 2;
	public static final byte TYPE_PRIVATE_KEYSTORE_PASSWORD_INVALIDE = 3;
	public static final byte TYPE_SERVER_CERTIFICATE_NOT_TRUSTED = 4;
	public static final byte TYPE_NO_KEYSTORE_PROVIDED = 5;
	public static final byte TYPE_MULTIPLE_PRIVATE_KEYS = 6;
	public static final byte TYPE_NO_PRIVATE_KEY = 7;
	public static final byte TYPE_CERTIFICATE_CHAIN_INVALID = 8;

	/**
	 * Every constructor sets this. The byte constructor accepts any value without checking it; an
	 * unknown value only fails when getMessageData runs.
	 */
	private byte type;

	@NotNull
	private static Data buildValidityMessage(X509Certificate cert) {
		// Both dates are computed before the check, so either message can show the full validity
		// range.
		UTC fromUTC = UTC.valueOf(cert.getNotBefore().getTime());
		UTC toUTC = UTC.valueOf(cert.getNotAfter().getTime());

		try {
			// checkValidity compares against the current time, and the exception it throws picks
			// the expired or not-yet-valid text.
			cert.checkValidity();
		} catch (CertificateExpiredException e) {
			return UITextBlock.textDE("Das SSL-Zertifikat <%1> ist abgelaufen! \nGültigkeitsdauer: %2 bis %3")
					.param("%1", Text.safeValueOf(cert.getIssuerDN().getName()))
					.param("%2", fromUTC)
					.param("%3", toUTC)
					.build();

		} catch (CertificateNotYetValidException e) {
			return UITextBlock.textDE("Das SSL-Zertifikat <%1> ist noch nicht gültig! \nGültigkeitsdauer: %2 bis %3")
					.param("%1", Text.safeValueOf(cert.getIssuerDN().getName()))
					.param("%2", fromUTC)
					.param("%3", toUTC)
					.build();
		}
		// Reached only when the certificate is currently valid; the text "snh" is kept as it
		// stands.
		return Text.safeValueOf("snh: valid from " + fromUTC + " to " + toUTC);
	}

	/**
	 * Wird geworfen, wenn ein Zertifikat abgelaufen oder noch nicht gueltig ist.
	 *
	 * @param cert das Zertifikat, das nicht gueltig ist (nicht die Kette).
	 */
	public LNKeyStoreNotValidException(X509Certificate cert) {
		super(buildValidityMessage(cert));

		this.type = TYPE_CERTIFICATE_INVALIDE;
	}

	public LNKeyStoreNotValidException(GeneralSecurityException e) {
		super(e);
		// Type 1 makes getMessageData defer to the parent, which holds the data derived from the
		// wrapped exception.
		type = TYPE_CERTIFICATE_INVALIDE;
	}

   public LNKeyStoreNotValidException(X509Certificate previousCert, X509Certificate thisCert) {
      // The message shows the issuer of the previous certificate beside the subject of this one,
      // the two names that failed to match.
      super(UITextBlock.textDE("Die Zertifikatskette ist ungültig, da der " +
            "Name des Zertifikatsausstellers nicht mit dem Name des nächsten " +
            "Zertifikates übereinstimmt.\n%1\n%2")
            .param("%1", Text.safeValueOf(previousCert.getIssuerDN().toString()))
            .param("%2", Text.safeValueOf(thisCert.getSubjectDN().toString())).build());
      type = TYPE_CERTIFICATE_CHAIN_INVALID;
   }

	/**
	 * With this constructor no message is passed on, so types 1 and 8 return the parent's default
	 * message data.
	 */
	public LNKeyStoreNotValidException(byte type) {
		this.type = type;
	}

	@NotNull
	@Override
	public Data getMessageData() {
		switch (type) {
			case TYPE_CERTIFICATE_INVALIDE:
			case TYPE_CERTIFICATE_CHAIN_INVALID:
				// Returns the data set through the constructor's super call, or the parent's
				// default when the byte constructor was used.
				return super.getMessageData();
			case TYPE_KEYSTORE_PASSWORD_INVALIDE:
				return UIText.DE("Das Kennwort für den SSL-Zertifikatsspeicher ist nicht korrekt!");
			case TYPE_PRIVATE_KEYSTORE_PASSWORD_INVALIDE:
				return UIText.DE("Das Kennwort für den privaten Schlüssel ist nicht korrekt!");
			case TYPE_MULTIPLE_PRIVATE_KEYS:
				return UIText.DE("Der Zertifikatsspeicher enthält mehrere private Schlüssel!");
			case TYPE_NO_PRIVATE_KEY:
				return UIText.DE("Der Zertifikatsspeicher enthält keinen privaten Schlüssel!");
			case TYPE_SERVER_CERTIFICATE_NOT_TRUSTED:
				return UIText.DE("Das SSL-Zertifikat des Servers ist nicht vertrauenswürdig!");
			case TYPE_NO_KEYSTORE_PROVIDED:
				return UIText.DE("Es wurde kein SSL-Zertifikatsspeicher angegeben!");
			default:
				// Types without a text here throw when the message is requested.
				throw new IllegalStateException("unknown type: " + type);
		}
	}

}
