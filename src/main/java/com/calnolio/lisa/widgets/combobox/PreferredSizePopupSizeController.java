/*
 * Sizes a selection field's popup from its content. The constructor measures the popup's caption
 * and placeholder text and every item label in the standard font, adds fixed padding, and passes
 * the result to the inherited setPopupSize. The field must already be activated, because its items
 * are read once at construction; otherwise an IllegalStateException is thrown.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.util.LookAndFeel;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

public class PreferredSizePopupSizeController extends DefaultPopupSizeController {

   public PreferredSizePopupSizeController(ListSelectionField field) {
      Dimension pref = computePreferredSize(field);
      // The x offset is 0, and the size is recorded against the current scale factor truncated to
      // int, so later rescaling is relative to that factor.
      setPopupSize(new SelectionField.PopupSize((int) pref.getWidth(), (int) pref.getHeight(), 0, (int) uiScaleContext.getScaleFactor()));
   }

   private Dimension computePreferredSize(ListSelectionField field) {
      if (!field.isActivated()) {
         throw new IllegalStateException("please activate first!");
      }

      int sceneBarFixedWidth = 25;
      int sceneBarFixedHeight = 40;
      int sceneBarEntryHeight = 16;
      int sceneBarIconWidth = 16;

      int scrollPaneMinHeight = 100;

      // get string width
      FontMetrics font = LookAndFeel.FONT_STANDARD.getFontMetrics(field);
      // Caption and placeholder are measured as one string; its width is the minimum popup content
      // width.
      Rectangle2D searchStringBounds = font.getStringBounds(DisplayDataFormatContextManager.toDisplayString((Data) SelectionFieldPopup.CAPTION_TEXT)
            + DisplayDataFormatContextManager.toDisplayString((Data) SelectionFieldPopup.PLACEHOLDER_TEXT), null);
      int width = (int) searchStringBounds.getWidth();

      int listSize = field.getItemCount();
      for (int i = 0; i < listSize; i++) {
         String itemText = field.getItemAt(i).toString();
         Rectangle2D labelBounds = font.getStringBounds(itemText, null);
         // Each item needs room for its text plus a 16 pixel icon, and the widest item or the
         // search text sets the width.
         double labelWidth = labelBounds.getWidth() + sceneBarIconWidth;
         width = (int) Math.max(labelWidth,width);
      }

      int popWidth = width + sceneBarFixedWidth;
      // Height is 16 per item plus 40, but at least 100: 3 items give max(88, 100) = 100, while 10
      // items give 200.
      int popHeight = Math.max(listSize * sceneBarEntryHeight + sceneBarFixedHeight, scrollPaneMinHeight);
      return new Dimension(popWidth, popHeight);
   }
}
