/*
 * Exception for XMLA API failures that carries either a wrapped exception or a Data message with
 * an optional cause, all passed straight to OLAPAPIException.
 */
package com.calnolio.lisa.olap.xmla.api;

import com.calnolio.lisa.olap.OLAPAPIException;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public class LNXMLAAPIException extends OLAPAPIException
{
	// constructors
	public LNXMLAAPIException(Exception p_e) {
		super(p_e);
	}

	public LNXMLAAPIException(@NotNull Data p_data) {
		super(p_data);
	}

	public LNXMLAAPIException(@NotNull Data p_data, Throwable p_cause) {
		super(p_data, p_cause);
	}
}
