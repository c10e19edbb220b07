/*
 * Contract for a node in the mail HTML block tree: building it from source blocks, walking to
 * parents and children, rendering into a StringBuffer, and reaching document-wide services for
 * embedded images and model files.
 */
package com.calnolio.lisa.doc.htmlmail;

import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.converter.ConvertedMediaBlock;

import javax.activation.DataSource;

public interface MailMediaBlock extends ConvertedMediaBlock
{
    //---------------------------------------+
    // Methods.                              |
    //---------------------------------------+

    void addChildren(MediaBlock[] children);

    MailMediaBlock getParent();

    int getIndex();

    int getChildCount();

    MailMediaBlock getChild(int index);

    void fillWithHtmlFormattedText(StringBuffer sb);

    void putEmbeddedImage(String contentID, DataSource dataSource);

    ModelFileProvider getModelFileProvider();
}
