/*
 * Turns a media document into the HTML part of a mail, together with its embedded images. The
 * constructor takes over the document's block children. fill renders the HTML, a head with link
 * styles followed by a 10pt body around the base class's output, and packs it with each image
 * registered through putEmbeddedImage into a multipart/related part that it appends to the
 * caller's mixed multipart. The image map is the state shared between registration and fill.
 */
package com.calnolio.lisa.doc.htmlmail;

import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.filehandling.MimeTypes;

import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import ln.mail.MailPart;

public class MediaDocumentMailPart extends
    AbstractMailMediaBlock implements MailPart {

  /**
   * Images are keyed by content ID, so putting the same ID twice keeps only the last image;
   * HashMap gives the image parts no fixed order.
   */
  private Map<String, DataSource> embeddedImages = new HashMap<String, DataSource>();
  private final ModelFileProvider modelFileProvider;
  
  public MediaDocumentMailPart(MediaDocument document, ModelFileProvider modelFileProvider) {
    addChildren(document.getBlockChildren());
    this.modelFileProvider = modelFileProvider;
  }

  @Override
  public void putEmbeddedImage(String cid, DataSource image) {
    embeddedImages.put(cid, image);
  }

  @Override
  public void fillWithHtmlFormattedText(StringBuffer buffer) {
    // Generate style. Use some default values.
    buffer.append("<head><style type=\"text/css\">\n");
    
    // All five link states are underlined and bold; link and visited use the hyperlink color,
    // while hover, active and focus switch to the red foreground color.
    buffer.append("a:link    { text-decoration:underline; font-weight:bold; color:");
    buffer.append(LookAndFeel.toCSSColor(LookAndFeel.COLOR_HYPERLINK));
    buffer.append("; }\n");
    
    buffer.append("a:visited { text-decoration:underline; font-weight:bold; color:");
    buffer.append(LookAndFeel.toCSSColor(LookAndFeel.COLOR_HYPERLINK));
    buffer.append("; }\n");
    
    buffer.append("a:hover   { text-decoration:underline; font-weight:bold; color:");
    buffer.append(LookAndFeel.toCSSColor(LookAndFeel.COLOR_FOREGROUND_RED));
    buffer.append("; }\n");
    
    buffer.append("a:active  { text-decoration:underline; font-weight:bold; color:");
    buffer.append(LookAndFeel.toCSSColor(LookAndFeel.COLOR_FOREGROUND_RED));
    buffer.append("; }\n");
    
    buffer.append("a:focus   { text-decoration:underline; font-weight:bold; color:");
    buffer.append(LookAndFeel.toCSSColor(LookAndFeel.COLOR_FOREGROUND_RED));
    buffer.append("; }\n");

    buffer.append("</style></head>");

    buffer.append("<body style=\" font-size: ");
    buffer.append("10pt");
    buffer.append("\">");

    super.fillWithHtmlFormattedText(buffer);

    buffer.append("</body>");
  }

  @Override
  public ModelFileProvider getModelFileProvider() {
    return modelFileProvider;
  }
  
  public void fill(MimeMultipart mixed) throws MessagingException {
    // The related multipart lets the HTML refer to the images by content ID; it is wrapped in a
    // body part so that it can sit inside the mixed multipart.
    MimeMultipart relatedMultipart = new MimeMultipart("related");
    MimeBodyPart relatedBodyPart = new MimeBodyPart();
    relatedBodyPart.setContent(relatedMultipart);
    
    MimeBodyPart htmlPart = new MimeBodyPart();
    StringBuffer buffer = new StringBuffer();
    // The HTML is rendered before the image loop below, so images registered during rendering are
    // still attached.
    fillWithHtmlFormattedText(buffer);
    htmlPart.setText(buffer.toString(),
                    "UTF-8", "html");
    
    // The HTML part is added first, which makes it the root part of the related multipart.
    relatedMultipart.addBodyPart(htmlPart);
    
    for (Map.Entry<String,DataSource> image : embeddedImages.entrySet()) {
      String cid = image.getKey();
      DataSource dataSource = image.getValue();
      
      MimeBodyPart imagePart = new MimeBodyPart();
      imagePart.setDataHandler(new DataHandler(dataSource));
      // The content type comes from the data source's name through MimeTypes, not from the data
      // source's getContentType.
      imagePart.setHeader("Content-type", MimeTypes.getMimeType(dataSource.getName()));
      // Angle brackets around the ID form the Content-ID header value that a cid: reference in the
      // HTML matches.
      imagePart.setHeader("Content-ID", "<"
          + cid + ">");
      imagePart.setDescription(dataSource.getName());
      imagePart.setDisposition("inline");
      
      relatedMultipart.addBodyPart(imagePart);
    }
    
    mixed.addBodyPart(relatedBodyPart);
  }
}
