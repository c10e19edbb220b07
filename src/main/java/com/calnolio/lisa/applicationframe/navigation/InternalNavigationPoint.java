package com.calnolio.lisa.applicationframe.navigation;

import ln.base_data.permission.Permission;
import ln.base_data.text.NameData;
import ln.imdb.string.ModelKey;

import org.jetbrains.annotations.NotNull;

/**
 * A navigation point targeted to an internal URL. Internal navigation points
 * are associated to a <code>historyKey</code> which selects the history they
 * are recorded in.
 */
public abstract class InternalNavigationPoint extends NavigationPoint {

	private String historyKey;

	/**
	 * Plain constructor for subclasses.
	 * 
	 * @param historyKey
	 * @param name
	 */
	protected InternalNavigationPoint(String historyKey, @NotNull NameData name) {
		super(name);
		this.historyKey = historyKey;
	}

	/**
	 * Returns this so the check can be chained; a failed check also marks this point invalid
	 * through the exception.
	 */
	public final InternalNavigationPoint checkPermission(Permission commandPermission) throws NavigationException {
		if (!com.calnolio.permission.SecurityManager.current().hasPermission(commandPermission)) {
			throw NavigationException.denied(this);
		}
		return this;
	}

	/**
	 * @return the corresponding {@link InternalURL}.
	 */
	public abstract InternalURL getInternalURL();

	/**
	 * The internal URL returned by the subclass is modified in place with the "db" key before the
	 * hyperlink is built.
	 */
	public final String createExternalURL(ModelKey navKey) {
		InternalURL url = getInternalURL();
		url.put("db", navKey.toString());
		return url.toMediaDocumentHyperlink().getHref();
	}

	@Override
	public final String toString() {
		return getInternalURL().toMediaDocumentHyperlink().getText();
	}

	String getHistoryKey() {
		return historyKey;
	}
}
