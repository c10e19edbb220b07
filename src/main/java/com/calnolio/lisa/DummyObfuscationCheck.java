/*
 * Declares a top-level class that holds two empty nested classes, one private and one public.
 */
package com.calnolio.lisa;

public class DummyObfuscationCheck {
    private class UnusedNestedMarker {
    }

    public class IShouldBeFoundEvenInObfuscatedCode {
    }
}
