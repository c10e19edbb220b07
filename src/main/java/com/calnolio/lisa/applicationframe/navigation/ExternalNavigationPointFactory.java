package com.calnolio.lisa.applicationframe.navigation;

import java.net.MalformedURLException;

import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;

public class ExternalNavigationPointFactory {

    /**
     * A null reference is never external; references with the internal protocol must also be
     * marked external, and all others must pass the external protocol filter.
     */
    public static boolean isExternalNavigationPoint(String href) {
        if (href == null) {
            return false;
        }
        if (InternalURL.startsWithCalnoLioProtocol(href)) {
            InternalURL internalURL = InternalURL.parseInternalReference(href);
            return LNExternalNavigationPoint.isCalnoLioExternalNavigationPoint(internalURL);
        } else {
            return ExternalURLNavigationPoint.isExternalNavigationPoint(href);
        }
    }

    /**
     * Create an external navigation point for the given reference.
     * 
     * @param name
     * @param href
     * @return the navigation point, or {@code null} if the reference is {@code null}
     * @throws MalformedURLException
     */
    public static AbstractExternalNavigationPoint createExternalNavigationPoint(@NotNull NameData name, String href) throws MalformedURLException {
        // The protocol prefix alone decides the subtype; each constructor then validates further
        // and may throw.
        if (href == null) {
            return null;
        }
        if (InternalURL.startsWithCalnoLioProtocol(href)) {
            return new LNExternalNavigationPoint(name, href);
        } else {
            return new ExternalURLNavigationPoint(name, href);
        }
    }

}
