package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.applicationframe.section.explorer.Explorer;
import com.calnolio.lisa.util.print.PrintableComponent;

/**
 * Druckbare DPSection, die einen eigenen HeaderCreator liefert.
 */
public interface PrintableDPSection extends DPSection, PrintableComponent{
	
	/**
	 * Supplies the header used when this section is printed, so each printable section can set its
	 * own page header.
	 */
	Explorer.HeaderCreator getHeaderCreator();
}
