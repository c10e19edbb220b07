/*
 * Wraps one XMLA discover result row as an OLAP dimension. The name is read from the row's
 * DIMENSION_NAME child in the row's own namespace, and a row without that child is rejected with
 * an exception.
 */
package com.calnolio.lisa.olap.xmla.api;

import com.calnolio.lisa.olap.OLAPDimension;

import ln.base_data.text.Text;
import ln.xml.LNElement;

public class LNXMLADimension implements OLAPDimension
{
	// variables
	private String dimensionName;

	// constructors
	public LNXMLADimension(LNElement p_ln) throws LNXMLAAPIException {
		LNElement dimElem = p_ln.getChild("DIMENSION_NAME", p_ln.getNamespace());
		if (dimElem != null) {
			this.dimensionName = dimElem.getText();
		} else {
			throw new LNXMLAAPIException(
				Text.valueOf("invalid response from server")
			);
		}
	}

	// operations
	@Override
	public String getName() {
		return this.dimensionName;
	}
}
