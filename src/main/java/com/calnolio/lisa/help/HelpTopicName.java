package com.calnolio.lisa.help;

import com.calnolio.lisa.locale.DefaultExplorerDetailSectionNameSupport;
import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;

import ln.base_data.text.NameData;

/**
 * Supplies a help topic's name as a localizable section name, so a locale switch makes listeners
 * re-read the topic name.
 */
final class HelpTopicName extends DefaultExplorerDetailSectionNameSupport implements Localizable {

	private final HelpTopic topic;

	/**
	 * Creates a new HelpTopicName for the given HelpTopic.
	 *
	 * @param topic HelpTopic the new HelpTopicName is looking for.
	 */
	HelpTopicName(HelpTopic topic) {
		this.topic = topic;
		// Registered by weak reference, so the locale manager keeps this name alive only as long
		// as something else holds it.
		UILocaleManager.getInstance().addLocalizableWeakReference(this);
	}

	@Override
	public NameData getName() {
		return topic.getName();
	}

	@Override
	public void activate() {
		// nothing to activate
	}

	@Override
	public void deactivate() {
		// nothing to deactivate
	}

	/**
	 * @see com.calnolio.lisa.locale.Localizable#localeChanged()
	 */
	@Override
	public void localeChanged() {
		// The name is read from the topic on each call, so a change event is all that is needed to
		// show the new locale's text.
		fireNameChange();
	}
}
