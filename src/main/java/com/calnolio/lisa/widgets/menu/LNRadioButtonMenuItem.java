package com.calnolio.lisa.widgets.menu;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNAction;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.util.LocalizedTextJMenuItem;
import com.calnolio.lisa.widgets.util.MnemonicalText;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Color;

import javax.swing.JRadioButtonMenuItem;
import javax.swing.border.Border;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

/**
 * The default implementation of a {@link JRadioButtonMenuItem}.
 */
public class LNRadioButtonMenuItem extends JRadioButtonMenuItem implements LocalizedTextJMenuItem, UIScaleContextAware {

	/**
	 * Holds the untranslated text; it is translated again on every locale or scale change.
	 */
	private Data textData = (Data) Text.NIL;
	private LNFont font = LookAndFeel.FONT_STANDARD;
	private UIScaleContext uiScaleContext;

	public LNRadioButtonMenuItem(UIScaleContext uiScaleContext) {
		// Registers this item for localeChanged callbacks.
		UILocaleManager.getInstance().addLocalizableWeakReference(this);
		// Must be assigned before the border is set below, because the overridden setBorder scales
		// with this context.
		this.uiScaleContext = uiScaleContext;
		font.installScaledFont(this, this.uiScaleContext);
		setBackground(Color.WHITE);
		setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder());
		setOpaque(true);
	}

	@Override
	public void localeChanged() {
		font.installScaledFont(this, uiScaleContext);
		updateText();
	}

	@Override
	@Deprecated
	public void setText(String text) {
		// A plain string is wrapped as text data so it goes through the same translation path as
		// Data text.
		this.textData = (Data) TextBlock.valueOf(text);
		updateText();
	}

	/**
	 * Also sets the text for this menu item. The text data is translated again
	 * whenever the locale changes.
	 */
	@Override
	public void setText(@NotNull Data text) {
		this.textData = text;
		updateText();
	}

	/**
	 * Also sets the text to the name from that action. Any change to the name, even
	 * after this method has been called and while this menu item is installed as a
	 * listener to the action, will not be updated automatically. In order to update
	 * the text to a changed name, {@link #setText(Data)} has to be called again.
	 */
	public void setAction(LNAction action) {
		super.setAction(action);
		// Overwrites the name that super.setAction just set with the translated action name; later
		// name changes are not picked up.
		setText(action.getNameData());
	}

	private void updateText() {
		// Translation yields both the display text and the mnemonic key taken from the text.
		MnemonicalText text = UILocaleManager.translateMnemonicalText(textData);
		super.setText(text.getText());
		setMnemonic(text.getMnemonic());
	}

	@Override
	public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
		this.uiScaleContext = uiScaleContext;
		// Reinstalls the scaled font and the text for the new context; the border is rescaled only
		// if it supports scaling.
		localeChanged();
		if (getBorder() instanceof UIScaleContextAware) {
			((UIScaleContextAware) getBorder()).uiScaleContextChanged(uiScaleContext);
		}
	}

	@Override
	public UIScaleContext getUIScaleContext() {
		return uiScaleContext;
	}

	/**
	 * Overrides {@link JRadioButtonMenuItem#setBorder(Border)} to scale the given
	 * border according to the {@link UIScaleContext} of this component.
	 * 
	 * @param border the border to be displayed by this component
	 * @see ScaleBorderTransformer
	 */
	@Override
	public void setBorder(Border border) {
		super.setBorder(ScaleBorderTransformer.transform(border, uiScaleContext));
	}

}
