/*
 * A plain menu item with a localizable Data label, a fixed standard font scaled by a
 * UIScaleContext, and its own MenuItemRenderer. LNMenuItemUI calls getRenderer so that sizing and
 * painting use this item's scale-aware renderer, not the delegate's shared one. Labels go through
 * UILocaleManager to yield the mnemonic and shown text, and locale changes retranslate them.
 */
package com.calnolio.lisa.widgets.menu;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNAction;
import com.calnolio.lisa.widgets.util.LocalizedTextJMenuItem;
import com.calnolio.lisa.widgets.util.MnemonicalText;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import javax.swing.JMenuItem;
import javax.swing.JToolTip;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

/** use this class instead a plain JMenuItem */
public class LNMenuItem extends JMenuItem implements LocalizedTextJMenuItem {

    private Data textData = (Data) Text.NIL;
    /**
     * Final, so unlike the check-box item this class has no setFont(LNFont) to swap it.
     */
    private final LNFont font = LookAndFeel.FONT_STANDARD;
    private UIScaleContext uiScaleContext;
    private MenuItemRenderer renderer;

    public LNMenuItem(UIScaleContext uiScaleContext) {
        super();
        this.uiScaleContext = uiScaleContext;
        UILocaleManager.getInstance().addLocalizableWeakReference(this);
        font.installScaledFont(this, uiScaleContext);
        setOpaque(true);
        // Built after the scaled font is installed, and given the same context, so the renderer
        // and component agree on scale.
        renderer = new MenuItemRenderer(this, uiScaleContext);
        updateFont();
    }

    private LNMenuItem(LNAction action, UIScaleContext uiScaleContext) {
        super();
        this.uiScaleContext = uiScaleContext;
        UILocaleManager.getInstance().addLocalizableWeakReference(this);
        font.installScaledFont(this, uiScaleContext);
        // Goes through Swing's setAction, which takes the label and other properties from the
        // action.
        setAction(action);
        // Keeps the action name in Data form so localeChanged can later retranslate it.
        this.textData = action.getNameData();
        renderer = new MenuItemRenderer(this, uiScaleContext);
        updateFont();
    }

    public static LNMenuItem createLNMenuItemWithAction(LNAction action, UIScaleContext usc) {
        return new LNMenuItem(action, usc);
    }

    public String getUIClassID() {
        // Makes UIManager resolve the delegate registered as "LNMenuItemUI".
        return "LNMenuItemUI";
    }

    public void localeChanged() {
        updateFont();
        updateText();
    }

    /**
     * @deprecated do never call this! see {@link JMenuItem#setText(String)}
     */
    @Deprecated
    public void setText(String text) {
        textData = (Data) TextBlock.safeValueOf(text);
        updateText();
    }

    public void setText(@NotNull Data text) {
        this.textData = text;
        updateText();
    }

    private void updateText() {
        // get the key and mnemonic from the message text
        MnemonicalText tspecial = UILocaleManager.translateMnemonicalText(textData);
        // set the corresponding items
        super.setMnemonic(tspecial.getMnemonic());
        // Calls the superclass so as not to re-enter this class's setText(String), which would
        // wrap the text back into Data.
        super.setText(tspecial.getText());
    }

    private void updateFont() {
        font.installScaledFont(this, uiScaleContext);
        // Marks layout invalid because a new font changes the item's preferred size.
        invalidate();
    }

    @Override
    public JToolTip createToolTip() {
        JToolTip tip = super.createToolTip();
        font.installScaledFont(tip, uiScaleContext);
        return tip;
    }

    public MenuItemRenderer getRenderer() {
        return renderer;
    }
}
