package com.calnolio.lisa.applicationframe.navigation;

import com.calnolio.lisa.doc.html.MediaDocument;

/**
 * Provide methods on navigation points to serve their identifying
 * {@link InternalURL} or a HTML document describing or representing the
 * navigation point.
 */
public interface NavigationPointFactory {

	/**
	 * Retrieve the corresponding {@link InternalNavigationPoint} for the given
	 * {@link InternalURL}.
	 * 
	 * @param internalURL
	 * @return a navigation point
	 */
	InternalNavigationPoint toInternalNavigationPoint(InternalURL internalURL) throws NavigationException;

	/**
	 * @param navigationPoint
	 * @return a document describing the given navigation point.
	 */
	MediaDocument getDescription(NavigationPoint navigationPoint);

}
