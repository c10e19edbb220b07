/*
 * Holds the saved layout of an explorer/detail section and converts it to and from an LNElement.
 * The layout covers the explorer's own view configuration, a horizontal divider position, and
 * whether the chart and detail panel are visible. getXMLElement writes the flags and divider as
 * attributes and the explorer configuration as a nested ExplorerViewConfig child, and
 * loadFromXMLElement reads them back.
 */
package com.calnolio.lisa.applicationframe.section;

import com.calnolio.lisa.applicationframe.section.explorer.ExplorerViewConfig;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

public class ExplorerDetailSectionViewConfig 
{
    private ExplorerViewConfig explorerViewConfig;
    private int horizontalDividerLocation;
    private boolean chartVisible;
    private boolean detailPanelVisible;

    public ExplorerDetailSectionViewConfig(ExplorerViewConfig evc, int horizontalDividerLocation, boolean chartVisible, boolean detailPanelVisible)
    {
        explorerViewConfig = evc;
        this.horizontalDividerLocation=horizontalDividerLocation;
        this.chartVisible = chartVisible;
        this.detailPanelVisible = detailPanelVisible;
    }
    
    public ExplorerDetailSectionViewConfig(LNElement xmlElement)
    {
        loadFromXMLElement(xmlElement);
    }

    public ExplorerViewConfig getExplorerViewConfig() { return explorerViewConfig; }
    public int getHorizontalDividerLocation() { return horizontalDividerLocation;}
    public boolean isChartVisible() { return chartVisible; }
    public boolean isDetailPanelVisible() { return detailPanelVisible; }
    
    public final LNElement getXMLElement(String tagName)
    {
        LNElement element = new LNElement(tagName);
        // A null explorer configuration is simply left out, and loading then leaves the field
        // null, so null survives a round trip.
        if(explorerViewConfig!=null)
            element.addChild(explorerViewConfig.getXMLElement("ExplorerViewConfig"));
        element.setAttribute("horizontalDividerLocation",XMLUtil.toString(horizontalDividerLocation));
        element.setAttribute("chartVisible", XMLUtil.toString(chartVisible));
        element.setAttribute("detailPanelVisible", XMLUtil.toString(detailPanelVisible));
        return element;
    }
    
    private void loadFromXMLElement(LNElement xmlElement)
    {
        if(xmlElement.getChild("ExplorerViewConfig")!=null)
            explorerViewConfig = ExplorerViewConfig.newInstance(xmlElement.getChild("ExplorerViewConfig"));
        horizontalDividerLocation = XMLUtil.getInteger(xmlElement, "horizontalDividerLocation");
        // Missing visibility attributes load as false.
        chartVisible = XMLUtil.getBoolean(xmlElement,"chartVisible",false);
        detailPanelVisible = XMLUtil.getBoolean(xmlElement,"detailPanelVisible",false);
    }
}
