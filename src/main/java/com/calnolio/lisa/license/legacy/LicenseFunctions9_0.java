/*
 * Holds the licensed company, full-user and read-only-user limits plus the set of registered
 * modules, and answers feature and limit questions from them. Subclasses add more limits and
 * extend getXMLElement and getRegisteredModulesAsString by calling super first. Most feature
 * checks are plain lookups in the module set fixed by the constructor. The set is never changed
 * after construction. Any limit equal to UNLIMITED turns its "exceeded" check off.
 */
package com.calnolio.lisa.license.legacy;

import com.calnolio.lisa.license.LicenseModule;
import com.calnolio.lisa.util.development.DevelopmentServiceUtil;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Repräsentiert die Lizenzdaten.
 */
public class LicenseFunctions9_0 implements Serializable {
	
	/**
	 * Sentinel limit meaning "no restriction". Each limit check tests it explicitly instead of
	 * comparing against it.
	 */
	public static final int UNLIMITED = 1000;
	
	/**
	 * Built once in the constructor and never modified. Getters hand out copies or results derived
	 * from it.
	 */
	private EnumSet<LicenseModule> registeredModules;
	private int companyBens;
	private int fullRichClientUsers;
	private int readOnlyRichClientUsers;
	
	
	public LicenseFunctions9_0(int companyBens, int fullRichClientUsers, int readOnlyRichClientUsers) {
		this(companyBens, fullRichClientUsers, readOnlyRichClientUsers, null);
	}

	public LicenseFunctions9_0(int companyBens, int fullRichClientUsers, int readOnlyRichClientUsers, @Nullable Set<LicenseModule> registeredModules) {
		this.companyBens = companyBens;
		this.fullRichClientUsers = fullRichClientUsers;
		this.readOnlyRichClientUsers = readOnlyRichClientUsers;
		// A null or empty set yields only LN_BASIS. Otherwise each given module is added together
		// with all modules returned by its getAllInferiorModules, so holding a module implies its
		// inferior ones.
		if (registeredModules == null || registeredModules.size() == 0) {
			this.registeredModules = EnumSet.of(LicenseModule.LN_BASIS);
		} else {
			this.registeredModules = EnumSet.noneOf(LicenseModule.class);
			for (LicenseModule module : registeredModules) {
				this.registeredModules.add(module);
				this.registeredModules.addAll(module.getAllInferiorModules());
			}
		}
	}
	
	///////////////////////////
	/// abgeleitete Methoden
	
	public int getMaxPlanningTimeLevels() {
		// Budgeting grants effectively unbounded planning time levels; without it the count is 0,
		// not 1.
		return registeredModules.contains(LicenseModule.FI_BUDGETING) ? Integer.MAX_VALUE : 0;
	}
	
	///////////////////////////
	/// Getter und Prüfmethoden

	public boolean canAddAnotherCompany(int companyCount) {
		// Strict less-than: with companyBens 3, a count of 2 may add one more, but a count of 3
		// may not.
		return (companyCount < companyBens || companyBens == UNLIMITED);
	}
	
	public boolean companiesExceeded(int companyCount) {
		// Counterpart of canAddAnotherCompany: with companyBens 3, a count of 3 is not exceeded,
		// but 4 is.
		return companyCount > companyBens && companyBens != UNLIMITED;
	}

	public int getCompanyBens() {
		return companyBens;
	}

	public boolean fullRichClientUserCountExceeded(int readOnlyRichClientUsers, int fullRichClientUsers) {
		// Read-only users beyond the read-only limit are assumed to occupy full seats.
		int neededFullRichClientUsers = readOnlyRichClientUsers - this.readOnlyRichClientUsers;
		// Example: licensed 10 full and 5 read-only, actual 8 read-only and 8 full. Needed is 3,
		// so the full limit drops to 7, and 8 > 7 is exceeded. A negative need is clamped to 0 so
		// unused read-only seats never raise the full limit.
		return fullRichClientUsers > this.fullRichClientUsers - Math.max(0, neededFullRichClientUsers) && this.fullRichClientUsers != UNLIMITED;
	}

	public int getFullRichClientUsers() {
		return fullRichClientUsers;
	}

	public boolean readOnlyUserCountExceeded(int readOnlyRichClientUsers, int fullRichClientUsers) {
		// Unused full seats may be taken by read-only users, so they raise the read-only limit.
		int neededReadOnlyRichClientUsers = this.fullRichClientUsers - fullRichClientUsers;
		// Example: licensed 10 full and 5 read-only, actual 7 full and 8 read-only. Three spare
		// full seats lift the limit to 8, and 8 > 8 is not exceeded. Over-used full seats are
		// clamped to 0 and never lower the limit.
		return readOnlyRichClientUsers > this.readOnlyRichClientUsers + Math.max(0, neededReadOnlyRichClientUsers) && this.readOnlyRichClientUsers != UNLIMITED;
	}

	public int getReadOnlyRichClientUsers() {
		return readOnlyRichClientUsers;
	}

	public Set<LicenseModule> getRegisteredModules() {
		// Returns a new HashSet, so callers cannot alter this license's modules.
		return new HashSet<LicenseModule>(registeredModules);
	}
	
	public boolean isPlanningTimeLevelsEnabled() {
		return registeredModules.contains(LicenseModule.FI_BUDGETING);
	}

	/**
	 * (Allgemeine) Planungsformel sind inkludiert in {@link LicenseModule.FI_BUDGETING}
	 */
	public boolean isPlanningFormulasEnabled() {
		return registeredModules.contains(LicenseModule.FI_BUDGETING);
	}
	
	public boolean isFIConsolidation_1_Enabled() {
		return registeredModules.contains(LicenseModule.FI_CONSOLIDATION);
	}

	public boolean isFIConsolidation_2_Enabled() {
		return registeredModules.contains(LicenseModule.FI_CONSOLIDATION_2);
	}
	
	public boolean isPlaningWizardsEnabled() {
		return registeredModules.contains(LicenseModule.FI_BUDGETING);
	}
	
	public boolean areCounterBookingRulesEnabled() {
		return registeredModules.contains(LicenseModule.FI_BUDGETING);
	}
	
	public boolean isCounterBookingConfigurationEnabled() {
		return registeredModules.contains(LicenseModule.FI_BUDGETING);
	}
	
	public boolean isLNBasis() {
		return registeredModules.contains(LicenseModule.LN_BASIS);
	}
	
	public boolean isFIBasis() {
		return registeredModules.contains(LicenseModule.FI_BASIS);
	}
	
	public boolean isGroupReporting() {
		return registeredModules.contains(LicenseModule.GROUP_REPORTING);
	}

	public boolean isPowerImport() {
		return registeredModules.contains(LicenseModule.POWER_IMPORT);
	}

	public boolean isCRMEnabled() {
		return registeredModules.contains(LicenseModule.CRM);
	}

	public boolean isAdam() {
		return registeredModules.contains(LicenseModule.ADAM);
	}
	
	public boolean isActivationServer() {
		return registeredModules.contains(LicenseModule.ACTIVATION_SERVER);
	}

	public boolean isUpdateServer() {
		return registeredModules.contains(LicenseModule.UPDATE_SERVER);
	}
	
	/**
	 * {@link LicenseModule.TEST_SYSTEM}
	 * <br />
	 * Wenn ausgeführt auf Entwicklungsumgebung, wird 'true' zurückgegeben.
	 */
	public boolean isTestSystem() {
		// Returns true in a development environment even without the TEST_SYSTEM module.
		return DevelopmentServiceUtil.isDevelopmentEnvironment() || registeredModules.contains(LicenseModule.TEST_SYSTEM);
	}
	
	public String getRegisteredModulesAsString() {
		StringBuilder sb = new StringBuilder();
		for (LicenseModule module : registeredModules) {
			sb.append(module);
			sb.append(", ");
		}
		// Drops the trailing ", " after the last entry. An empty set gives an empty string, but
		// the constructor never leaves the set empty.
		if (sb.length() > 0) sb.delete(sb.length()-2, sb.length());
		return sb.toString();
	}
	
	public boolean containsModule(LicenseModule module) {
		switch (module) {
		// TEST_SYSTEM is routed through isTestSystem so the development-environment rule also
		// applies here. Every other module is a plain set lookup.
		case TEST_SYSTEM: return isTestSystem();
		default: return registeredModules.contains(module);
		}
	}
	
	public String getProductLineTypeName() {
		return "CalnoLio";
	}

	///////////////////////////
	/// XML-Darstellung
	
	public LNElement getXMLElement(String attributeName) {
		// The parameter is used as the element's tag name, not as an attribute.
		LNElement result = new LNElement(attributeName);
		result.setAttribute("clientServer", XMLUtil.toString(true));
		result.setAttribute("companyBens", XMLUtil.toString(companyBens));
		result.setAttribute("fullUsers", XMLUtil.toString(fullRichClientUsers));
		result.setAttribute("readOnlyUsers", XMLUtil.toString(readOnlyRichClientUsers));
		for (LicenseModule module : registeredModules) {
			LNElement moduleElement = new LNElement("registeredModule");
			// Writes the enum name(), so the SMART_ACCOUNTING renaming in
			// getRegisteredModulesAsString does not affect the XML.
			moduleElement.setAttribute("moduleName", module.name());
			result.addChild(moduleElement);
		}
		return result;
	}
	
}
