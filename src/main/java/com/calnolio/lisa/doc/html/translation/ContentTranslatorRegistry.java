/*
 * Maps each MediaContent class to a translator between that content and a short XML element: T for
 * text, D for dots, O for objects, H for hyperlinks and HT for hyperlink targets. Writers look
 * translators up by class with findTranslator, and readers look them up by element name with
 * findTranslatorByElement, which raises a MediaDocumentTranslationException with a German message
 * for an unknown name. The O, HT and H translators write no object data into their elements. Their
 * parse takes the next item of that class from the Context, so the order of parse calls decides
 * which item each element receives.
 */
package com.calnolio.lisa.doc.html.translation;

import com.calnolio.lisa.doc.html.DotContent;
import com.calnolio.lisa.doc.html.HyperlinkContent;
import com.calnolio.lisa.doc.html.HyperlinkTargetContent;
import com.calnolio.lisa.doc.html.MediaContent;
import com.calnolio.lisa.doc.html.ObjectContent;
import com.calnolio.lisa.doc.html.TextContent;

import java.util.HashMap;
import java.util.Map;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.xml.LNContent;
import ln.xml.LNElement;
import ln.xml.LNText;
import ln.xml.XMLUtil;

class ContentTranslatorRegistry {

   /**
    * The map is filled once in the static block and not changed afterwards. HashMap iteration
    * order is unspecified, but each translator matches a different name, so lookup by name does
    * not depend on it.
    */
   private static final Map<Class<? extends MediaContent>, ContentTranslator> translators;

   static {
      Map<Class<? extends MediaContent>, ContentTranslator> reg = new HashMap<>();

      reg.put(DotContent.class, new DotContentTranslator());
      reg.put(TextContent.class, new TextContentTranslator());
      reg.put(ObjectContent.class, new ObjectContentTranslator());
      reg.put(HyperlinkContent.class, new HyperlinkContentTranslator());
      reg.put(HyperlinkTargetContent.class, new HyperlinkTargetContentTranslator());

      translators = reg;
   }

   private ContentTranslatorRegistry() {
      // The constructor throws, so the class cannot be instantiated even through reflection.
      throw new IllegalStateException("not ment to be used!");
   }

   /**
    * Scans the five translators, comparing names with case-sensitive String.equals. A null name
    * throws a NullPointerException in the first isMyElement call.
    */
   static ContentTranslator findTranslatorByElement(String elementName) throws MediaDocumentTranslationException {
      for (ContentTranslator translator : translators.values()) {
         if (translator.isMyElement(elementName)) {
            return translator;
         }
      }

      throw new MediaDocumentTranslationException(
         UIText.textDE("<%1> ist kein gültiges Element")
            .param("%1", Text.safeValueOf(elementName)).build()
      );
   }

   /**
    * This is an exact key match, so an unregistered class, including a subclass of a registered
    * one, returns null.
    */
   static ContentTranslator findTranslator(Class<? extends MediaContent> contentClass) {
      return translators.get(contentClass);
   }

   /**
    * Writes text as a bare encoded text node when it has no character style, or as a T element
    * with an id attribute when it does.
    */
   private static class TextContentTranslator implements ContentTranslator<TextContent> {
      @Override
      public LNContent getContent(TextContent textContent) {
         LNContent result;

         // For example, text with style "c_strong" becomes a T element with id="c_strong" around
         // the encoded text, while unstyled text becomes the encoded text node alone, with no
         // element.
         if (textContent.getCharacterStyleID() == null) {
            result = new LNText(MediaDocumentTranslater.encodeText(textContent.getText()));
         } else {
            LNElement characterStyleChild = new LNElement("T");
            characterStyleChild.setAttribute("id", textContent.getCharacterStyleID());
            characterStyleChild.addContent(new LNText(MediaDocumentTranslater.encodeText(textContent.getText())));

            result = characterStyleChild;
         }

         return result;
      }

      @Override
      public boolean isMyElement(String elementName) {
         return elementName.equals("T");
      }

      @Override
      public TextContent parse(LNElement element, MediaDocumentTranslater.Context context) {
         String characterStyleID = element.getAttribute("id");
         // Relies on validate having passed. An empty element would fail on get(0), and a first
         // node that is not text would fail on the LNText cast.
         String text = ((LNText) element.getContent().get(0)).getText();
         return new TextContent(MediaDocumentTranslater.decodeText(text), characterStyleID);
      }

      @Override
      public void validate(LNElement descriptionPart) throws MediaDocumentTranslationException {
         // The checks run in order: no child elements, exactly one content node, an id attribute
         // present, an id among the four allowed styles, and finally the text check on that single
         // node.
         if (!descriptionPart.getChildren().isEmpty()) {
            throw new MediaDocumentTranslationException(
               UIText.textDE("Unterhalb des Elements <%1> sind nur Textelemente erlaubt!")
                  .param("%1", Text.valueOf("T"))
                  .build()
            );
         }

         if (descriptionPart.getContent().size() != 1) {
            throw new MediaDocumentTranslationException(
               UIText.textDE("Unterhalb des Elements <%1> muss genau ein TextElement enthalten sein!")
                  .param("%1", Text.valueOf("T"))
                  .build()
            );
         }

         if (!XMLUtil.containsAttribute(descriptionPart, "id")) {
            throw new MediaDocumentTranslationException(
               UIText.textDE("Das Attribut '%1' fehlt beim Element <%2>!")
                  .param("%1", Text.valueOf("id"))
                  .param("%2", Text.valueOf("T"))
                  .build()
            );
         }

         String characterStyleID = XMLUtil.getString(descriptionPart, "id");
         // Only these four style IDs are accepted on reading, for example "c_bold" is rejected,
         // whereas getContent writes whatever ID the content carries.
         switch (characterStyleID) {
            case "c_warning":
            case "c_italic":
            case "c_headline":
            case "c_strong":
               break;

            default:
               throw new MediaDocumentTranslationException(
                  UIText.textDE("Der Attributwert '%1' des Elements <%2> ist keine gültige Formatierungsangabe!")
                     .param("%1", Text.safeValueOf(characterStyleID))
                     .param("%2", Text.valueOf("T"))
                     .build()
               );
         }

         MediaDocumentTranslater.checkTextNode((LNText) descriptionPart.getContent().get(0));
      }
   }

   /**
    * A dot carries no data. It is written as an empty D element marked isTrimable, and parsing
    * returns a new DotContent regardless of attributes.
    */
   private static class DotContentTranslator implements ContentTranslator<DotContent> {

      @Override
      public LNContent getContent(DotContent content) {
         LNElement result = new LNElement("D");
         result.setAttribute("isTrimable", "true");

         return result;
      }

      @Override
      public boolean isMyElement(String elementName) {
         return elementName.equals("D");
      }

      @Override
      public DotContent parse(LNElement element, MediaDocumentTranslater.Context context) {
         return new DotContent();
      }

      @Override
      public void validate(LNElement element) throws MediaDocumentTranslationException {
         // Any content, text as well as child elements, makes a D element invalid.
         if (element.getContent().size() > 0) {
            throw new MediaDocumentTranslationException(
               UIText.textDE("Unterhalb des Elements <%1> sind keine Kinder erlaubt!")
                  .param("%1", Text.valueOf("D"))
                  .build()
            );
         }
      }
   }

   /**
    * An O element is only a placeholder. The object itself is not written here and is taken back
    * from the Context on parsing.
    */
   private static class ObjectContentTranslator implements ContentTranslator<ObjectContent> {

      @Override
      public LNContent getContent(ObjectContent contentObject) {
         // The cast is needed because the variable is declared as LNContent.
         LNContent result = new LNElement("O");
         ((LNElement) result).setAttribute("isTrimable", "true");

         return result;
      }

      @Override
      public boolean isMyElement(String elementName) {
         return elementName.equals("O");
      }

      @Override
      public ObjectContent parse(LNElement element, MediaDocumentTranslater.Context context) {
         return context.getNextTranslatedMediaContent(ObjectContent.class);
      }

      @Override
      public void validate(LNElement element) throws MediaDocumentTranslationException {
         if (element.getContent().size() > 0) {
            throw new MediaDocumentTranslationException(
               UIText.textDE("Unterhalb des Elements <%1> sind keine Kinder erlaubt!")
                  .param("%1", Text.valueOf("O"))
                  .build()
            );
         }
      }
   }

   /**
    * HT works like O: an empty isTrimable placeholder, with the target supplied by the Context on
    * parsing.
    */
   private static class HyperlinkTargetContentTranslator implements ContentTranslator<HyperlinkTargetContent> {

      @Override
      public LNContent getContent(HyperlinkTargetContent content) {
         LNContent result = new LNElement("HT");
         ((LNElement) result).setAttribute("isTrimable", "true");

         return result;
      }

      @Override
      public boolean isMyElement(String elementName) {
         return elementName.equals("HT");
      }

      @Override
      public HyperlinkTargetContent parse(LNElement element, MediaDocumentTranslater.Context context) {
         return context.getNextTranslatedMediaContent(HyperlinkTargetContent.class);
      }

      @Override
      public void validate(LNElement element) throws MediaDocumentTranslationException {
         if (element.getContent().size() > 0) {
            throw new MediaDocumentTranslationException(
               UIText.textDE("Unterhalb des Elements <%1> sind keine Kinder erlaubt!")
                  .param("%1", Text.valueOf("HT"))
                  .build()
            );
         }
      }
   }

   /**
    * Only the encoded link text goes into the H element. The href and cross reference are restored
    * by parse from the next HyperlinkContent in the Context.
    */
   private static class HyperlinkContentTranslator implements ContentTranslator<HyperlinkContent> {

      @Override
      public LNContent getContent(HyperlinkContent hyperlinkContent) {
         LNContent result = new LNElement("H");
         ((LNElement) result).addContent(new LNText(MediaDocumentTranslater.encodeText(hyperlinkContent.getText())));

         return result;
      }

      @Override
      public boolean isMyElement(String elementName) {
         return elementName.equals("H");
      }

      @Override
      public HyperlinkContent parse(LNElement element, MediaDocumentTranslater.Context context) {
         String linkText = ((LNText) element.getContent().get(0)).getText();
         final HyperlinkContent hyperlinkObject = context.getNextTranslatedMediaContent(HyperlinkContent.class);
         // Merges the element's decoded text with the href and cross reference of the Context
         // item. The third argument is always Text.NIL.
         return new HyperlinkContent(MediaDocumentTranslater.decodeText(linkText), hyperlinkObject.getHref(),
            Text.NIL, hyperlinkObject.getCrossReference());
      }

      @Override
      public void validate(LNElement element) throws MediaDocumentTranslationException {
         // Unlike T, an H element needs no attribute, and its text node is not passed to
         // checkTextNode.
         if (!element.getChildren().isEmpty()) {
            throw new MediaDocumentTranslationException(
               UIText.textDE("Unterhalb des Elements <%1> sind nur Textelemente erlaubt!")
                  .param("%1", Text.valueOf("H"))
                  .build()
            );
         }

         if (element.getContent().size() != 1) {
            throw new MediaDocumentTranslationException(
               UIText.textDE("Unterhalb des Elements <%1> muss genau ein TextElement enthalten sein!")
                  .param("%1", Text.valueOf("H"))
                  .build()
            );
         }
      }
   }
}
