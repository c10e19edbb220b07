/*
 * Navigation point for an ordinary URL outside the application, opened through the platform's
 * browser support. At construction the href is filtered against the external protocols and parsed
 * once. The parsed URL serves navigation and the external form, while the unchanged href decides
 * equality.
 */
package com.calnolio.lisa.applicationframe.navigation;

import com.calnolio.lib.platform.PlatformUtil;

import java.net.MalformedURLException;
import java.net.URL;

import ln.base_data.text.NameData;
import ln.base_io_old.util.FileExecutionException;
import ln.base_util.exception.NotSupportedException;

import org.jetbrains.annotations.NotNull;

/**
 * A navigation point targeted to an external URL.
 */
public class ExternalURLNavigationPoint extends AbstractExternalNavigationPoint {

	private final URL url;
	/**
	 * Raw href as given; equals and hashCode use it, so two hrefs that parse to the same URL but
	 * differ in text are not equal.
	 */
	private final String reference;

	/**
	 * Create a {@link ExternalURLNavigationPoint}.
	 * 
	 * @param name
	 * @param href
	 *            filtered against the external protocols and given to
	 *            {@link URL#URL(String)}.
	 * @throws MalformedURLException
	 */
	ExternalURLNavigationPoint(@NotNull NameData name, String href) throws MalformedURLException {
		super(name);

		this.reference = href;
		try {
			this.url = new URL(InternalURL.filterReference(href, InternalURL.EXTERNAL_PROTOCOLS));
		} catch (MalformedURLException e) {
			// Both a rejection by the protocol filter and a parse failure in URL end here and are
			// rethrown as the shared invalid-hyperlink exception.
			throw InternalURL.createInvalidHyperlinkException();
		}
	}

	public static boolean isExternalNavigationPoint(String href) {
		try {
			InternalURL.filterReference(href, InternalURL.EXTERNAL_PROTOCOLS);
			return true;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	@Override
	public void navigate() throws FileExecutionException, NotSupportedException {
		PlatformUtil.getInstance().browseURL(url);
	}

	/**
	 * @see java.net.URL#toExternalForm
	 */
	@Override
	public String toExternalForm() {
		return url.toExternalForm();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		ExternalURLNavigationPoint that = (ExternalURLNavigationPoint) obj;
		return reference.equals(that.reference);
	}

	@Override
	public int hashCode() {
		return reference.hashCode();
	}
}
