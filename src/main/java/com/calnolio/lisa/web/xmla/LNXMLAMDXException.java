/*
 * Reports an MDX error tied to the parse tree node where it was found. The node's ParseRegion is
 * kept, so getDescriptionPrefix can prefix the start line and column and addAdditionalErrorDetails
 * can append a Location element with the start, end, line offset and text length. A fatal flag
 * chooses between fatal and info logging. These constructors never set a statement, so getMessage
 * is the plain message.
 */
package com.calnolio.lisa.web.xmla;

import com.calnolio.lisa.olap.xmla.XMLAConstants;
import com.calnolio.lisa.web.xmla.mdx.ParseRegion;
import com.calnolio.lisa.web.xmla.mdx.node.ParseTreeNode;

import ln.base_data.exception.LNException;
import ln.base_log.Logger;
import ln.xml.LNElement;

@SuppressWarnings("serial")
public class LNXMLAMDXException extends LNXMLAException {
    private final ParseRegion region;
    /**
     * Fixed at construction; it changes only the log severity, not the fault code.
     */
    private final boolean fatal;

    public LNXMLAMDXException(String message, byte faultCode, String faultCodeSpecification, ParseTreeNode node) {
        this(message, faultCode, faultCodeSpecification, node, false);
    }

    public LNXMLAMDXException(String message, byte faultCode, String faultCodeSpecification, ParseTreeNode node, boolean fatal) {
        super(message, faultCode, faultCodeSpecification);
        // A null node leaves region null, which turns off both the prefix and the XML location.
        this.region = node == null ? null : node.getRegion();
        this.fatal = fatal;
    }

    @Override
    public void logException() {
        // Fatal errors go to the fatal logger; all others are logged at info level under "XMLA",
        // like LNXMLAInfoException.
        if (fatal) {
            Logger.fatal(this);
        } else {
            Logger.info("XMLA", LNException.getMessageDataFrom(this), this);
        }
    }

    @Override
    public String getDescriptionPrefix() {
        String result = "";
        if (region != null) {
            result = "Query (" + region.getStartLine() + ", " + region.getStartColumn()+ ") ";
        }
        return result;
    }
    
    @Override
    public void addAdditionalErrorDetails(LNElement Ex) {
    	// The element is only changed when a region is known; otherwise it is left untouched.
    	if (region != null) {
		    LNElement xLocation = new LNElement("Location", XMLAConstants.ENGINE_NAMESPACE);
		    LNElement xStart = new LNElement("Start", XMLAConstants.ENGINE_NAMESPACE);
		    xLocation.addChild(xStart);
		    LNElement xStartLine = new LNElement("Line", XMLAConstants.ENGINE_NAMESPACE);
		    xStartLine.setText(Integer.toString(region.getStartLine()));
		    LNElement xStartColumn = new LNElement("Column", XMLAConstants.ENGINE_NAMESPACE);
		    xStartColumn.setText(Integer.toString(region.getStartColumn()));
		    xStart.addChild(xStartLine);
		    xStart.addChild(xStartColumn);
		    
		    LNElement xEnd = new LNElement("End", XMLAConstants.ENGINE_NAMESPACE);
		    xLocation.addChild(xEnd);
		    LNElement xEndLine = new LNElement("Line", XMLAConstants.ENGINE_NAMESPACE);
		    xEndLine.setText(Integer.toString(region.getEndLine()));
		    LNElement xEndColumn = new LNElement("Column", XMLAConstants.ENGINE_NAMESPACE);
		    xEndColumn.setText(Integer.toString(region.getEndColumn()));
		    xEnd.addChild(xEndLine);
		    xEnd.addChild(xEndColumn);
		    
		    LNElement xLineOffset= new LNElement("LineOffset", XMLAConstants.ENGINE_NAMESPACE);
		    xLineOffset.setText(Integer.toString(region.getEndLine() - region.getStartLine()));
		    xLocation.addChild(xLineOffset);
		    LNElement xTextOffset= new LNElement("TextLength", XMLAConstants.ENGINE_NAMESPACE);
		    // The column span counts both ends: columns 7 through 12 give 12 - 7 + 1 = 6. Because
		    // only columns are used, this is exact only when the region starts and ends on the
		    // same line.
		    xTextOffset.setText(Integer.toString(region.getEndColumn() - region.getStartColumn() + 1));
		    xLocation.addChild(xTextOffset);

		    // The Location element is attached only after all of its children are built.
		    Ex.addChild(xLocation);
    	}
   	}

}
