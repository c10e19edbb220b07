/*
 * A Swing toggle button that keeps its label and tooltip as locale-aware Data and translates them
 * again whenever the UI locale changes. It paints itself entirely through an LNButton.PaintHandler
 * and draws no border of its own. Any icon set on it is wrapped in an LNButton.IconWrapper, whose
 * size calculateIconSize derives from the text, the font size and the original size. When the UI
 * scale context changes, the font, the icon wrapper and the paint handler are rebuilt for the new
 * context, and the small-button and selected-background settings kept in fields are applied again.
 * The static factories set the tooltip, icon, text and original size, in that order.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.lisa.widgets.util.LocalizedTextAndToolTipSwingAbstractButton;
import com.calnolio.lisa.widgets.util.MnemonicalText;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.JToolTip;
import javax.swing.border.Border;

import jvm.ui_svg.resources.FontSizeMapper;
import jvm.ui_svg.resources.InitialSizeInterface;
import jvm.ui_svg.resources.ResourceSwingIcon;
import jvm.ui_svg.resources.SwingIcon;

import ln.base_data.Data;
import ln.base_data.IconService;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

public class LNToggleButton
extends JToggleButton
implements Usable, LocalizedTextAndToolTipSwingAbstractButton, Localizable, UIScaleContextAware, InitialSizeInterface{

    /**
     * Replaced with a new handler on every scale change, so smallButton and selectedBackground are
     * kept separately in order to carry their settings over to the replacement.
     */
    private LNButton.PaintHandler paintHandler = new LNButton.PaintHandler(this,true);
    /**
     * A Boolean rather than a boolean, so null means setSmallButton was never called and
     * uiScaleContextChanged leaves the new handler's default untouched.
     */
    private Boolean smallButton;
    private Color selectedBackground;
    private Data text = Text.NIL;
    private Data toolTipData = Text.NIL;
    private LNFont font = LookAndFeel.FONT_STANDARD;
    /**
     * -1 by -1 means no size has been set, and calculateIconSize then falls back to 16x16 when
     * there is text.
     */
    private Dimension originalSize = new Dimension(-1, -1);
    private UIScaleContext scaleContext = UIScalingManagerService.getDefaultUIScaleContext();
    /**
     * The last icon that was passed in before wrapping; calculateIconSize reads an initial size
     * from its internal icon when it is a ResourceSwingIcon.
     */
    private Icon originalIcon;

    protected LNToggleButton()
    {
        // Registers the button with the locale manager so that localeChanged is called when the UI
        // locale switches.
        UILocaleManager.getInstance().addLocalizableWeakReference(this);
        font.installFont(this);
        setFocusable(false);
    }

    public LNFont getLNFont(){
        return font;
    }


    /** 
     * @deprecated Use {@link #setText(Data)} instead.
     */
    @Deprecated
    @Override
    public void setText(String text)
    {
        setText((Data)TextBlock.safeValueOf(text));
    }
    
    @Override
    public void setText(@NotNull Data text)
    {
        this.text = text;
        updateText();
        // Re-initializes the paint handler because the label has changed.
        paintHandler.initialize();
    }

    @Override
    public void localeChanged()
    {
        updateFont();
        updateText();
        // Rebuilds the tooltip from the stored Data in the new locale; a NIL tooltip clears it by
        // passing null.
        super.setToolTipText( toolTipData.isNIL() ? null : DisplayDataFormatContextManager.toDisplayString(toolTipData) );
    }
    
    private void updateText()
    {
        // Translation returns the display text and the mnemonic together, so the mnemonic key
        // follows the locale as well.
        MnemonicalText mnemonicalText = UILocaleManager.translateMnemonicalText(this.text);
        super.setMnemonic(mnemonicalText.getMnemonic());
        super.setText(mnemonicalText.getText());
    }
    
    /**
     * @deprecated Use {@link #getTextAsData()} instead.
     */
    @Deprecated
    @Override
    public String getText()
    {
        return super.getText();
    }
    
    @NotNull
    public Data getTextAsData()
    {
        return text;
    }

    /** 
     * @deprecated Use {@link #getToolTipTextData()} instead.
     */
    @Deprecated 
    @Override
    public String getToolTipText()
    {
        return super.getToolTipText();
    }
    
    @NotNull
    public Data getToolTipTextData()
    {
        return toolTipData;
    }
    
    
    /**
     * @deprecated Use {@link #setToolTipText(Data)} instead.
     */
    @Deprecated 
    @Override
    public void setToolTipText(String tooltip)
    {
        setToolTipText((Data)TextBlock.safeValueOf(tooltip));
    }
    
    @Override
    public void setToolTipText(@NotNull Data tooltip)
    {
        toolTipData=tooltip;
        super.setToolTipText(toolTipData.isNIL() ? null : DisplayDataFormatContextManager.toDisplayString(toolTipData));
    }
    
    @Override
    public Dimension getPreferredSize()
    {
        return LNSwingUtilities.calcPreferredSize(this, super.getPreferredSize());
    }

    @Override
    public void setIcon(Icon defaultIcon)
    {
        super.setIcon(defaultIcon);
        // wrapIcon calls setIcon again with the wrapper; on that nested call the icon is already
        // an IconWrapper, so only its size is updated and the recursion ends there.
        wrapIcon();
        // Field initializers have not run yet while the superclass constructor executes, so
        // paintHandler can still be null here.
        if(paintHandler!=null){
            paintHandler.initialize();
        }
    }

    public void setIcon(@NotNull Symbol s)
    {
        setIcon(IconService.get().createIcon(s));
        // The icon is already wrapped at this point, so this call only recomputes the wrapper's
        // size.
        wrapIcon();
    }
    
    public void setSelectedBackground(Color color)
    {
        selectedBackground = color;
        paintHandler.setBackgroundOverride(color);
    }

    @Override
    public void setUsable(boolean param)
    {
        setEnabled(param);
    }

    @Override
    public boolean isUsable()
    {
        return isEnabled();
    }

    @Override
    public boolean isFocusable()
    {
        // A disabled button never takes focus; because the constructor calls setFocusable(false),
        // this returns true only after focus has been enabled again.
        return isUsable() && super.isFocusable();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        // The paint handler draws the whole component, so the look-and-feel delegate does not
        // paint here.
        paintHandler.paint(g);
    }

    @Override
    protected void paintBorder(Graphics g)
    {
        // do not paint
    }

    @Override
    public Icon getDisabledIcon()
    {
        // When no disabled icon has been set, the disabled variant of a SwingIcon default icon is
        // used instead.
        Icon disabledIcon = super.getDisabledIcon();
        if (disabledIcon == null)
        {
            Icon defaultIcon = getIcon();
            if (defaultIcon instanceof SwingIcon)
            {
                disabledIcon = ((SwingIcon) defaultIcon).getDisabledSwingIcon();
            }
        }
        return disabledIcon;
    }

    public static LNToggleButton createToolbarToggleButton(@NotNull Data text, @NotNull Symbol icon, @NotNull Data tooltip)
    {
        LNToggleButton button = new LNToggleButton();
        button.setToolTipText(tooltip);
        button.setIcon(IconService.get().createIcon(icon));
        button.setText(text);
        // The original size is a square whose side is the symbol's icon-type size; for example, a
        // type size of 24 gives 24x24.
        button.setOriginalSize(new Dimension(icon.getIconType().getSize(), icon.getIconType().getSize()));
        return button;
    }

    public static LNToggleButton createToolbarToggleButton(@NotNull Data text, @NotNull Symbol icon, @NotNull Data tooltip, boolean small)
    {
        LNToggleButton button = new LNToggleButton();
        // Set before the other steps so the paint handler already knows about the small size when
        // setText initializes it.
        button.setSmallButton(small);
        button.setToolTipText(tooltip);
        button.setIcon(IconService.get().createIcon(icon));
        button.setText(text);
        button.setOriginalSize(new Dimension(icon.getIconType().getSize(), icon.getIconType().getSize()));
        return button;
    }

    /**
     * The attention variants only delegate to the plain factories and add no styling of their own.
     */
    public static LNToggleButton createAttentionToolbarToggleButton(@NotNull Data text, @NotNull Symbol icon, @NotNull Data tooltip)
    {
        return createToolbarToggleButton(text, icon, tooltip);
    }

    public static LNToggleButton createAttentionToolbarToggleButton(Dimension iconSize, @NotNull Data text, @NotNull Symbol icon, @NotNull Data tooltip)
    {
        return createToolbarToggleButton(iconSize, text, icon, tooltip);
    }

    public static LNToggleButton createToolbarToggleButton(Dimension iconSize, @NotNull Data text, @NotNull Symbol icon, @NotNull Data tooltip)
    {
        LNToggleButton button = new LNToggleButton();
        button.setToolTipText(tooltip);
        button.setIcon(IconService.get().createIcon(icon));
        button.setText(text);
        button.setOriginalSize(iconSize);
        return button;
    }

    protected void setSmallButton(boolean isSmall)
    {
        // Buttons that are not small get an unbounded maximum size so that layouts can stretch
        // them; small buttons keep their existing maximum.
        if (!isSmall)
        {
            setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        }

        smallButton = isSmall;
        paintHandler.setSmall(isSmall);
    }

    @Override
    public void setOriginalSize(Dimension size)
    {
        originalSize = size;
    }

    @Override
    public Dimension getOriginalSize()
    {
        return originalSize;
    }
    
    @Override
    public void uiScaleContextChanged(UIScaleContext scaleContext)
    {
        this.scaleContext = scaleContext;
        // Passing the current icon back in resizes the wrapper and re-initializes the handler
        // under the new context.
        setIcon(getIcon());

        updateFont();
        
        wrapIcon();

        if(paintHandler!=null){
            // The new handler is built with the new scale context and starts from its defaults, so
            // the stored settings are applied to it again below.
            paintHandler = new LNButton.PaintHandler(this, true, this.scaleContext);
            if (smallButton != null) {
                paintHandler.setSmall(smallButton);
            }
            if (selectedBackground != null) {
                paintHandler.setBackgroundOverride(selectedBackground);
            }
            paintHandler.initialize();
        }
        // The preferred size depends on the font and the icon size, and both may have just
        // changed.
        revalidate();
        repaint();
    }

    private void wrapIcon()
    {
        if (getIcon() != null) {
            if (getIcon() instanceof LNButton.IconWrapper) {
                ((LNButton.IconWrapper) getIcon()).setIconSize(calculateIconSize());
            } else {
                originalIcon=getIcon();
                setIcon(new LNButton.IconWrapper(getIcon(), calculateIconSize()));
            }
        }
    }

    @Override
    public void setBorder(Border border)
    {
        // The border is scaled with whichever scale context is current when it is set.
        super.setBorder(ScaleBorderTransformer.transform(border, scaleContext));
    }

    protected Dimension calculateIconSize()
    {
        // With text, the icon size is mapped from the font size. The base size is the original
        // icon's initial size when available, otherwise originalSize, or 16x16 when originalSize
        // is unset. Without text, originalSize is scaled by the context; for example, 24x24
        // becomes scaleFontSize(24) for each side, truncated to an int.
        if (!getTextAsData().isNIL() && !getTextAsData().toString().equals(""))
        {
            if (originalIcon instanceof ResourceSwingIcon
                    &&((ResourceSwingIcon)originalIcon).getInternalIcon() instanceof InitialSizeInterface){
                return FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize(getFont().getSize(), ((InitialSizeInterface)((ResourceSwingIcon)originalIcon).getInternalIcon()).getOriginalSize());

            }
            return FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize(getFont().getSize(), originalSize.width != -1 && originalSize.height != -1 ? originalSize : new Dimension(16, 16));
        } else
        {
            return new Dimension((int) (getUIScaleContext().scaleFontSize(originalSize.width)), (int) (getUIScaleContext().scaleFontSize(originalSize.height)));
        }
    }

    private void updateFont()
    {
        font.installScaledFont(this,scaleContext);
    }

    @Override
    public JToolTip createToolTip()
    {
        JToolTip tip = super.createToolTip();
        // Gives the tooltip the same scaled font as the button.
        font.installScaledFont(tip, scaleContext);
        return tip;
    }

    @Override
    public UIScaleContext getUIScaleContext(){
        return this.scaleContext;
    }
}
