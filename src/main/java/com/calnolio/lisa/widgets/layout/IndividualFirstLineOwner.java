/*
 * Lets an object report its own FirstLineSize offset and height.
 */
package com.calnolio.lisa.widgets.layout;

public interface IndividualFirstLineOwner {
   FirstLineSize getFirstLineSize();
}
