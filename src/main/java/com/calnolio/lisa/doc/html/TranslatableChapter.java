/*
 * A chapter that can supply its media document for a given UI locale.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.locale.UILocale;

public interface TranslatableChapter extends Chapter {

	MediaDocument getMediaDocument(UILocale locale);

}
