/*
 * Adds a document-instance limit and a database limit to the 9.0 license data, using the same
 * UNLIMITED rule, plus checks for two more modules. It extends the parent's XML with both limits
 * and renames one module in the readable module list.
 */
package com.calnolio.lisa.license.legacy;

import com.calnolio.lisa.license.LicenseModule;

import java.util.Set;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.Nullable;

public class LicenseFunctions9_1 extends LicenseFunctions9_0 {
	
	private int documentInstancesCount;
	private int maximumNumberOfDatabases;

	public LicenseFunctions9_1(int companyBens, int fullRichClientUsers, int readOnlyRichClientUsers, int documentInstancesCount, int maximumNumberOfDatabases, @Nullable Set<LicenseModule> registeredModules) {
		super(companyBens, fullRichClientUsers, readOnlyRichClientUsers, registeredModules);
		this.documentInstancesCount = documentInstancesCount;
		this.maximumNumberOfDatabases = maximumNumberOfDatabases;
	}
	
	public int getDocumentInstancesCount() {
		return documentInstancesCount;
	}
	
	public boolean documentInstanceCountExceeded(int documentInstancesCount) {
		// With a limit of 4, a count of 4 passes and 5 is exceeded. A limit of UNLIMITED never
		// reports exceeded.
		return documentInstancesCount > this.documentInstancesCount && this.documentInstancesCount != UNLIMITED;
	}
	
	public boolean isEricServiceEnabled() {
		// Goes through getRegisteredModules, so each call checks a fresh copy of the parent's set.
		return getRegisteredModules().contains(LicenseModule.ERIC_SERVICE);
	}
	
	/**
	 * {@link LicenseModule.FAST_CLOSE} = <strong>SMART_ACCOUNTING</strong>
	 */
	public boolean isSmartAccountingEnabled() {
		return getRegisteredModules().contains(LicenseModule.FAST_CLOSE);
	}

	@Override
	public String getRegisteredModulesAsString() {
		// Replaces every occurrence of FAST_CLOSE's toString text in the joined list, so the user
		// sees SMART_ACCOUNTING instead.
		return super.getRegisteredModulesAsString().replace(LicenseModule.FAST_CLOSE.toString(), "SMART_ACCOUNTING");
	}
	
	public int getMaximumNumberOfDatabases() {
		return maximumNumberOfDatabases;
	}
	
	public boolean maximumNumberOfDatabasesExceeded(int maximumNumberOfDatabases) {
		return maximumNumberOfDatabases > this.maximumNumberOfDatabases && this.maximumNumberOfDatabases != UNLIMITED;
	}

	@Override
	public LNElement getXMLElement(String attributeName) {
		LNElement result = super.getXMLElement(attributeName);
		// Added after super, so the 9.0 attributes and registeredModule children are already
		// present.
		result.setAttribute("documentInstancesCount", XMLUtil.toString(documentInstancesCount));
		result.setAttribute("maximumNumberOfDatabases", XMLUtil.toString(maximumNumberOfDatabases));
		return result;
	}

}
