/*
 * A Swing check-box menu item that keeps its label as localizable Data, not a plain string, and
 * sizes its font, border and tooltips from a UIScaleContext. Text flows from setText(Data) or an
 * LNAction's name data into updateText, which translates it into a mnemonic and display string.
 * The item registers itself with UILocaleManager, so localeChanged retranslates the stored Data
 * and reinstalls the font. uiScaleContextChanged replaces the shared context field, which the
 * font, border and tooltip code all read.
 */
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

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToolTip;
import javax.swing.border.Border;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

public class LNCheckBoxMenuItem extends JCheckBoxMenuItem implements LocalizedTextJMenuItem, UIScaleContextAware{

	/**
	 * Holds the untranslated label; updateText derives both the shown text and the mnemonic from
	 * it on each locale change.
	 */
	private Data textData = (Data) UIText.NIL;
	private LNFont font = LookAndFeel.FONT_STANDARD;
	private UIScaleContext uiScaleContext;

	public LNCheckBoxMenuItem(UIScaleContext uiScaleContext) {
		super();
		UILocaleManager.getInstance().addLocalizableWeakReference(this);
		// Assigned before setBorder below, because the overridden setBorder scales the border with
		// this field.
		this.uiScaleContext = uiScaleContext;
		font.installScaledFont(this, uiScaleContext);
		setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder());
		setOpaque(true);
	}

	public LNCheckBoxMenuItem(LNAction action, boolean afficherCommeChecked, UIScaleContext uiScaleContext) {
		this(uiScaleContext);
		setAction(action);
		// Applied after setAction so the flag given here sets the initial check state, replacing
		// any state the action configured.
		setSelected(afficherCommeChecked);
	
	}

	public LNCheckBoxMenuItem(LNAction action, UIScaleContext uiScaleContext) {
		this(action, false,uiScaleContext);
	}

	public void localeChanged() {
		updateFont();
		updateText();
	}

	/**
	 * @deprecated do never call this method! see {@link JMenuItem#setText(String)}
	 */
	@Deprecated
	public void setText(String text) {
		// Wraps the string as Data so it goes through the same translation path as every other
		// label.
		setText((Data) TextBlock.safeValueOf(text));
	}

	/** Sets the menu item's text. */
	public void setText(@NotNull Data text) {
		this.textData = text;
		updateText();
	}

	/**
	 * @deprecated do never call this method! see {@link JMenuItem#getText()}
	 */
	@Deprecated
	public String getText() {
		return super.getText();
	}

	/** @return the menu item's text. */
	@NotNull
	public Data getTextAsData() {
		return textData;
	}

	/**
	 * Overload taking LNAction: after Swing configures from the action, the label is replaced with
	 * the action's localizable name data.
	 */
	public void setAction(LNAction action) {
		super.setAction(action);
		this.setText(action.getNameData());
	}

	private void updateText() {
		// get the key and mnemonic from the message text
		MnemonicalText tspecial = UILocaleManager.translateMnemonicalText(textData);
		// set the corresponding items
		super.setMnemonic(tspecial.getMnemonic());
		// Calls the superclass directly; this class's setText(String) would wrap the text back
		// into Data and recurse.
		super.setText(tspecial.getText());
	}

	@Override
	public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
		// Stored before updateFont, which reads this field.
		this.uiScaleContext = uiScaleContext;
		updateFont();
		if(this.getBorder() instanceof UIScaleContextAware) {
			((UIScaleContextAware)this.getBorder()).uiScaleContextChanged(uiScaleContext);
		}
	}

	@Override
	public UIScaleContext getUIScaleContext() {
		return uiScaleContext;
	}
	
	private void updateFont(){
		font.installScaledFont(this, uiScaleContext);
	}
	
	@Override
	public void setBorder(Border border) {
		// Each border, including those set by the look and feel, is passed through the scale
		// transformer with the current context.
		super.setBorder(ScaleBorderTransformer.transform(border, uiScaleContext));
	}
	
	@Override
	public JToolTip createToolTip() {
		JToolTip tip = super.createToolTip();
		font.installScaledFont(tip, uiScaleContext);
		return tip;
	}

	public void setFont(LNFont font) {
		// An equal font changes nothing, so reinstalling it is skipped.
		if (this.font.equals(font)) {
			return;
		}
		this.font = font;
		updateFont();
	}
}
