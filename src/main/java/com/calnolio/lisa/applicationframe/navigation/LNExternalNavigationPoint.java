/*
 * Navigation point for a reference in the application's own protocol that points outside the local
 * context. Navigation hands the unchanged reference to the ExternalNavigationHandler singleton,
 * and that same string is its external form and its equality key.
 */
package com.calnolio.lisa.applicationframe.navigation;

import com.calnolio.lisa.ui.ExternalNavigationHandler;

import java.net.MalformedURLException;

import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LNExternalNavigationPoint extends AbstractExternalNavigationPoint {

	private String reference;

	LNExternalNavigationPoint(@NotNull NameData name, String href) throws MalformedURLException {
		super(name);
		this.reference = href;
		// A reference that cannot be parsed yields null, which the check treats as not external,
		// so construction fails for it as well as for a local reference.
		if(!isCalnoLioExternalNavigationPoint(InternalURL.tryParseInternalReference(href))) {
			throw InternalURL.createInvalidHyperlinkException();
		}
	}

	public static boolean isCalnoLioExternalNavigationPoint(@Nullable InternalURL url){
		return url != null && url.isExternal(InternalURL.createLocalContextURI());
	}
    
    @Override
    public void navigate(){
        ExternalNavigationHandler.getInstance().navigateTo(reference);
    }

    /**
     * @see java.net.URL#toExternalForm
     */
    @Override
    public String toExternalForm() {
        return reference;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        LNExternalNavigationPoint that = (LNExternalNavigationPoint) obj;
        return reference.equals(that.reference);
    }
    
    @Override
    public int hashCode() {
        return reference.hashCode();
    }
}
