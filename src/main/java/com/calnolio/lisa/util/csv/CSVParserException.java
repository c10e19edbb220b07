/*
 * Checked exception that carries a text message describing a CSV parsing failure.
 */
package com.calnolio.lisa.util.csv;

public class CSVParserException extends Exception {
    public CSVParserException(String message) {
        super(message);
    }
}
