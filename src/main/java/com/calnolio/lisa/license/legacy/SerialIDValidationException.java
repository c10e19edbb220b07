package com.calnolio.lisa.license.legacy;

/**
 * Beschreibt eine ungültige Seriennummer.
 */
public class SerialIDValidationException extends Exception {
	
}
