/*
 * Top-level help topic that adds a byte root type to the HelpTopicImpl data. The type is kept
 * through stripping and through XML round trips.
 */
package com.calnolio.lisa.help;

import java.util.Map;

import ln.base_data.time.point.DateTime;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

public class HelpTopicRootImpl extends HelpTopicImpl {

    /**
     * Set by the constructor or read from the XML attribute rootType; serialize writes it back
     * under that name.
     */
    private byte rootType;


    public HelpTopicRootImpl(byte type, long oid, int rowFormatID, int iconID, HelpID helpID,
        DateTime lastChangeDate, boolean hidden, Map<String, String> names, boolean sortAlphabetically) {
        super(oid, rowFormatID, iconID, helpID, lastChangeDate, hidden, names, sortAlphabetically);
        rootType = type;
    }


    public HelpTopicRootImpl(LNElement element) {
        super(element);
        readRootType(element);
    }


    @Override
    public HelpTopicRootImpl strip() {
        return new HelpTopicRootImpl(getRootType(), getOID(), getRowFormatID(), getIconID(), getHelpID(), getLastChangeDate(),
            isHidden(), getHelpTopicNameMap(), isSortAlphabetically());
    }


    @Override
    public byte getRootType() {
        return rootType;
    }


    @Override
    public HelpTopicRootImpl getHelpTopicRoot() {
        return this;
    }


    public boolean isShowInHelpMenu(boolean showQuickOnboarding) {
        // Type 1 always shows in the help menu; type 5 only when showQuickOnboarding is true.
        return rootType == 1 || (rootType == 5 && showQuickOnboarding);
    }


    @Override
    public String getHistoryKey() {
        // The key is a fixed prefix plus the OID; OID 42 gives HelpTopicRoot_42.
        return "HelpTopicRoot_" + getOID();
    }


    @Override
    LNElement serialize(String elementName, byte flags) {
        LNElement rootElem = super.serialize(elementName, flags);
        rootElem.setAttribute("rootType", XMLUtil.toString(rootType));
        return rootElem;
    }


    private void readRootType(LNElement element) {
        rootType = XMLUtil.getByte(element, "rootType");
    }
}
