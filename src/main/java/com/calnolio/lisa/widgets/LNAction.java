package com.calnolio.lisa.widgets;

import com.calnolio.lisa.locale.UILocaleManager;

import javax.swing.AbstractAction;

import ln.base_data.Data;
import ln.base_data.IconService;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Name;
import ln.base_util.EqualsAndHashCodeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract super class for all LN action wrappers.
 */
public abstract class LNAction extends AbstractAction {

	/**
	 * Kept as Data rather than a string, so getValue(NAME) renders it afresh through the current
	 * display format context on every call.
	 */
	private Data name;

	/**
	 * Initialize the action with NIL.
	 */
	public LNAction() {
		this(Name.NIL);
	}

	/**
	 * Initialize the action with a value name.
	 */
	public LNAction(@NotNull Data name) {
		// A NIL name passes null to AbstractAction, so no text is stored for it.
		super(name.isNIL() ? null : DisplayDataFormatContextManager.toDisplayString(name));
		this.name = name;
	}

	/**
	 * Initializes the action with an Icon.
	 */
	public LNAction(@NotNull Symbol icon) {
		super(null, IconService.get().createIcon(icon));
		this.name = Name.NIL;
	}

	/**
	 * Initializes the action with a name and an Icon.
	 */
	public LNAction(@NotNull Data name, @NotNull Symbol icon) {
		super(name.isNIL() ? null : DisplayDataFormatContextManager.toDisplayString(name), IconService.get().createIcon(icon));
		this.name = name;
	}

	/**
	 * Returns the stored value for the given key.
	 *
	 * @param key the key for which the value should be returned
	 * @return the value, usually a String.
	 */
	public Object getValue(String key) {
		// NAME is always rendered from this.name. A value put under NAME by other code is not
		// returned here.
		if(EqualsAndHashCodeUtil.equals(key, NAME)) {
			return DisplayDataFormatContextManager.toDisplayString(this.name);
		} else if(EqualsAndHashCodeUtil.equals(key, SHORT_DESCRIPTION)) {
			Object shortDescription = super.getValue(SHORT_DESCRIPTION);
			// A short description may be stored as Data; it is converted to display text at read
			// time. Any other type is returned unchanged.
			if(shortDescription instanceof Data) {
				return DisplayDataFormatContextManager.toDisplayString((Data) shortDescription);
			} else {
				return shortDescription;
			}
		} else if(EqualsAndHashCodeUtil.equals(key, MNEMONIC_KEY)) {
			int mnemonicKey = UILocaleManager.translateMnemonicalText(name).getMnemonic();
			// Maps lower-case ASCII a–z (97–122) to upper case, because KeyEvent letter key codes
			// are the upper-case codes. Example: 'f' 102 becomes 70, which is VK_F.
			if(mnemonicKey >= 97 && mnemonicKey <= 122) {
				mnemonicKey -= 32;
			}
			return mnemonicKey;
		}
		return super.getValue(key);
	}

	/**
	 * Returns the name data of this action.
	 */
	public @NotNull Data getNameData() {
		return name;
	}
	
	protected void setName(@NotNull Data newName) {
		// name is set first, because NAME property listeners read getValue(NAME), which renders it.
		// The rendered string is stored so the change is announced.
		name = newName;
		putValue(NAME, DisplayDataFormatContextManager.toDisplayString(newName));
	}
	
}
