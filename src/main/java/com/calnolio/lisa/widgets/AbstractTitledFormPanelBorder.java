/*
 * Base for form panel borders that reserve room for a title. Subclasses supply the title font, and
 * getPreferredSize measures the title text in that font, scaled through the UIScaleContext, and
 * adds fixed top and bottom insets of 10 each before scaling.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;

public abstract class AbstractTitledFormPanelBorder extends FormPanel.FormPanelBorder
{
    private final int topTitleInset= 10;
    private final int bottomTitleInset = 10;
    
    protected AbstractTitledFormPanelBorder(JComponent myControlledObject)
    {
        super(myControlledObject);
    }

    public int getTopTitleInsets()
    {
        return topTitleInset;
    }

    public int getBottomTitleInsets()
    {
        return bottomTitleInset;
    }
    
    public abstract LNFont getTitleFont();
    
    /**
     * Computes the size needed by the title including its insets, or null if there is no title.
     */
    public Dimension getPreferredSize(UIScaleContext scale)
    {
        if (getTitle().isNIL())
        {
            return null;
        }
        else    
        {
            String title = getTranslation().trim();
            // A trailing colon is dropped before measuring, so "Name :" is measured as "Name".
            if (title.endsWith(":"))
            {
                title = title.substring(0, title.length() - 1).trim();
            }
            float titleFontSize = scale.scaleValue(getTitleFont().getAWTSize());
            Font titleFont = getTitleFont().getAWTFont().deriveFont(titleFontSize);
            int width = FormGap.DEFAULT_GAP.getPixels(scale) + LNSwingUtilities.getFontMetrics(titleFont).stringWidth(title);
            // With a scale that leaves values unchanged and a title font size of 12, height is 10
            // + 12 + 10 = 32; width is one default form gap plus the text width.
            int height = scale.scaleValue(topTitleInset) + (int)titleFontSize + scale.scaleValue(bottomTitleInset);
    
            return new Dimension(width, height);
        }
    }
}
