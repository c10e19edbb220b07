package com.calnolio.lisa.time;

import com.calnolio.lisa.beans.PropertyChangeFacade;

/**
 * A compositional model for periods
 */
public interface PeriodModel {

	/**
	 * @return the possible deviant years of this model 
	 */
	DeviantYear[] getDeviantYears();
	
	/**
	 * Returns the mnemonic for a given deviant year.
	 * @param deviantYear the deviant year for which the mnemonic is produced
	 * @return the mnemonic
	 */
	public abstract String getDeviantYearMnemonic(DeviantYear deviantYear);
	
	/**
	 * @param deviantYear the deviant year for which the activated periodicities are requested
	 * @return Activated periodicities of the specified deviant year
	 */
	Periodicity[] getActivatedPeriodicities(DeviantYear deviantYear);
	
	/**
	 * @return The propertyChangeFacade for this model
	 */
	public PropertyChangeFacade getPropertyChangeFacade();
	
	/**
	 * propertyKey of this.PropertyChangeFacade
	 */
	public static String PERIOD_MODEL_CHANGE = "KEY_PeriodModelChange";

}
