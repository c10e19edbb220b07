/*
 * Extends the 9.1 license data with a consolidation-unit limit and a list of licensed program
 * URIs. Both are checked and written to XML the same way the parent's limits are.
 */
package com.calnolio.lisa.license.legacy;

import com.calnolio.lisa.license.LicenseModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ln.base_data.uri.URI;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.Nullable;

public class LicenseFunctions10 extends LicenseFunctions9_1 {
	
	/**
	 * Licensed number of consolidation units; the value UNLIMITED disables the limit check.
	 */
	private int consolidationUnitCount;
	/**
	 * Private copy of the URIs passed to the constructor, so later changes to the caller's list do
	 * not reach it.
	 */
	private final List<URI> licensedApps = new ArrayList<URI>();
	
	public LicenseFunctions10(int companyBens, int fullRichClientUsers, int readOnlyRichClientUsers, int documentInstancesCount, int maximumNumberOfDatabases, int consolidationUnitCount, List<URI> licensedApps, @Nullable Set<LicenseModule> registeredModules) {
		super(companyBens, fullRichClientUsers, readOnlyRichClientUsers, documentInstancesCount, maximumNumberOfDatabases, registeredModules);
		this.consolidationUnitCount = consolidationUnitCount;
		// A null licensedApps argument makes addAll throw a NullPointerException; pass an empty
		// list instead.
		this.licensedApps.addAll(licensedApps);
	}

	public int getConsolidationUnitCount() {
		return consolidationUnitCount;
	}
	
	public boolean isConsolidationUnitCountExceeded(int consolidationUnitCount) {
		// Same rule as the parent's limits: with a license of 5, a count of 5 passes and 6 is
		// exceeded.
		return consolidationUnitCount > this.consolidationUnitCount && this.consolidationUnitCount != UNLIMITED;
	}

	public List<URI> getLicensedApps() {
		return new ArrayList<URI>(licensedApps);
	}

	@Override
	public LNElement getXMLElement(String attributeName) {
		LNElement result = super.getXMLElement(attributeName);
		// Runs after super, so these attributes and the LicensedApp children come after the 9.0
		// and 9.1 content.
		result.setAttribute("consolidationUnitCount", XMLUtil.toString(consolidationUnitCount));
		for (URI app : licensedApps) {
			LNElement child = new LNElement("LicensedApp");
			child.setAttribute("programURI", XMLUtil.toString(app.encode()));
			result.addChild(child);
		}
		return result;
	}

}
