/*
 * Name field that shows the NameData stored in a DPSectionModel under one key, translated with
 * translateToName. The constructor registers a listener without a property name that calls
 * localeChanged, so that listener re-reads the section value just as a locale change does.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.applicationframe.section.detailpanel.DPSectionModel;
import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.ui.UIContext;

import ln.base_data.text.Name;
import ln.base_data.text.NameData;

/**
 * Name field showing the translated name stored in a section model under a key.
 */
public class LocalizablePanelNameField extends PanelDataField implements Localizable {

	private final DPSectionModel section;
	private final String key;

	public LocalizablePanelNameField(UIContext context, DPSectionModel section, String key) {
		super(context, Name.TYPE);
		this.section = section;
		this.key = key;
		addPropertyChangeListener(event -> localeChanged());
	}

	@Override
	public void localeChanged() {
		NameData modelValue = (NameData) section.get(key);
		setData(modelValue.translateToName());
	}
}
