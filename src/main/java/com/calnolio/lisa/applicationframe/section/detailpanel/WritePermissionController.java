package com.calnolio.lisa.applicationframe.section.detailpanel;

/**
 * Lets a section report whether the current user may edit, so edit controls can be enabled or
 * disabled to match.
 */
public interface WritePermissionController {

	/**
	 * Prueft, ob Schreibberechtigung vorliegt.
	 * @return true, wenn Schreibberechtigung vorliegt.
	 */
	public boolean hasWritePermission();
	
}
