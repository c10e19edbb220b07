/*
 * Functional interface supplying a realm's name through its single method.
 */
package com.calnolio.lisa.web.soap;

@FunctionalInterface
public interface WebServiceRealm {
    public String getName();
}
