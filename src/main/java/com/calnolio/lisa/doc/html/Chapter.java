/*
 * Describes a displayable chapter tree node that supplies a media document, a translated name and
 * its child chapters.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentProvider;
import com.calnolio.lisa.locale.spi.UITranslationService;

import ln.base_data.text.NameData;

/**
 * stellt ein MedienDocument anzeigbar dar
 */
public interface Chapter extends MediaDocumentProvider {

	/**
	 * Shared empty array that leaf chapters can return as their children.
	 */
	public Chapter[] no_children = new Chapter[0];

	public NameData getName(UITranslationService service);

	public Chapter[] getChapterChildren();

}
