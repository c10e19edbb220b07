/*
 * Wraps one XMLA discover result row as an OLAP database. The name is read from the row's
 * CATALOG_NAME child in the row's own namespace, and a row without that child is rejected with an
 * exception.
 */
package com.calnolio.lisa.olap.xmla.api;

import com.calnolio.lisa.olap.OLAPDatabase;

import ln.base_data.text.Text;
import ln.xml.LNElement;

public class LNXMLADatabase implements OLAPDatabase
{
	// variables
	private String catalogName;

	// constructors
	public LNXMLADatabase(LNElement p_row) throws LNXMLAAPIException {
		LNElement catalogElem = p_row.getChild("CATALOG_NAME", p_row.getNamespace());
		if (catalogElem != null) {
			this.catalogName = catalogElem.getText();
		} else {
			throw new LNXMLAAPIException(
				Text.valueOf("invalid response from server")
			);
		}
	}

	// operations
	@Override
	public String getName() {
		return this.catalogName;
	}
}
