/*
 * Declares an empty public class that holds no state or behavior.
 */
package com.calnolio.lisa.beans;

public class BeanSupportFacade {

}
