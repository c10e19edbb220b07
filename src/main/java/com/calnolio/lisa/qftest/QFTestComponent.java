package com.calnolio.lisa.qftest;

/**
 * Interface for QFTestComponent.
 *
 */
public interface QFTestComponent {

    /**
     * Returns the name for the QFTest.
     *
     * @return name.
     */
    String getQFText();
}
