package com.calnolio.lisa.web.shared;

/**
 * URLConstants contains URL related constants.
 */
public interface URLConstants {
	String CALNOLIO_WEB_VIEW_PROTOCOL = "";

	// linking
	String LINK_OID = "";

	String LINK_OID_ENCODED = "";

	String SYMBOL = ":symbol/";
}
