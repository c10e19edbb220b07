package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.applicationframe.section.detailpanel.DPSectionModel;
import com.calnolio.lisa.locale.Localizable;

/**
 * String field showing the value stored in a section model under a key, refreshed on locale changes.
 */
public class LocalizablePanelStringField extends PanelStringField implements Localizable {

	private final DPSectionModel section;
	private final String key2;
	private final ValueFormatter.StringValueFormatter valueFormatter;

	public LocalizablePanelStringField(DPSectionModel section, String key, ValueFormatter.StringValueFormatter valueFormatter) {
		super(section, key, valueFormatter);
		this.section = section;
		this.key2 = key;
		this.valueFormatter = valueFormatter;
		// Every property change re-reads the model value; setText may itself fire a change, so
		// refreshes can repeat.
		addPropertyChangeListener(event -> localeChanged());
	}

	public LocalizablePanelStringField(DPSectionModel section, String key) {
		this(section, key, new PanelStringField.DefaultStringValueFormatter());
	}

	/**
	 * The superclass refresh runs first, then the section value, made by the formatter, is written
	 * over the text it produced.
	 */
	@Override
	public void localeChanged() {
		// update string field from model
		super.localeChanged();
		setText(valueFormatter.toEditString(section.get(key2)));
	}
}
