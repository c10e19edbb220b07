/*
 * Wraps one XMLA discover result row as an OLAP cube. The name is read from the row's CUBE_NAME
 * child in the row's own namespace, and a row without that child is rejected with an exception.
 */
package com.calnolio.lisa.olap.xmla.api;

import com.calnolio.lisa.olap.OLAPCube;

import ln.base_data.text.Text;
import ln.xml.LNElement;

public class LNXMLACube implements OLAPCube
{
	// variables
	private String cubeName;

	// constructors
	public LNXMLACube(LNElement p_row) throws LNXMLAAPIException {
		LNElement cubeElem = p_row.getChild("CUBE_NAME", p_row.getNamespace());
		if (cubeElem != null) {
			this.cubeName = cubeElem.getText();
		} else {
			throw new LNXMLAAPIException(
				Text.valueOf("invalid response from server")
			);
		}
	}

	// operations
	@Override
	public String getName() {
		return this.cubeName;
	}
}
