package com.calnolio.lisa.widgets;

import com.calnolio.lisa.resources.SymbolOwner;
import com.calnolio.lisa.widgets.table.LNCellImage;

/**
 * Text with an icon.
 */
public interface FormattedObject extends SymbolOwner
{
   /**
    * Returns the text to be displayed.
    * 
    * @return the text
    */
   @Override
   public String toString();

   /**
    * Returns the image to be displayed
    * 
    * @return the image
    */
   public LNCellImage getImage();
}
