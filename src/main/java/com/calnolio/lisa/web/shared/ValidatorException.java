/*
 * A certificate rejection that keeps the offending certificate, which LNTrustManager sets to the
 * chain's leaf, together with the message and the original cause.
 */
package com.calnolio.lisa.web.shared;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class ValidatorException extends CertificateException {
	private final X509Certificate errorCertificate;

	public ValidatorException(String m, X509Certificate errorCertificate, CertificateException cause){
		super(m, cause);
		this.errorCertificate = errorCertificate;
	}

	public X509Certificate getErrorCertificate(){
		return this.errorCertificate;
	}
}
