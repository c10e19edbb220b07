/*
 * Checked exception raised when a license file cannot be loaded. It records one LoadLicenseError
 * and turns it into a German user message. The error comes either directly or from a numeric
 * result id.
 */
package com.calnolio.lisa.license.legacy;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;

import org.jetbrains.annotations.NotNull;

public class LoadLicenseException extends LNCheckedException {
    private final LoadLicenseError error;

    //////////////////////////
    // Konstruktor

    public LoadLicenseException(LoadLicenseError error) {
        this.error = error;
    }

    /**
     * Maps result ids to errors: 5 to MANIPULATED, 9 to WRONG_VERSION, 10 to the database limit,
     * and 11 and 12 to the two outdated-license errors. Id 13 and any unlisted id fall through to
     * NO_FILE_FOUND.
     */
    public LoadLicenseException(byte resultId) {
        switch (resultId) {
	        case 9: error = LoadLicenseError.WRONG_VERSION; break;
	        case 10: error = LoadLicenseError.MAXIMUM_NUMBER_DATABASES_EXCEEDED; break;
	        case 5: error = LoadLicenseError.MANIPULATED; break;
	        case 11: error = LoadLicenseError.OEM_KINGDEE_NOT_LONGER_AVAILABLE_AFTER_INSTALLATION; break;
	        case 12: error = LoadLicenseError.OEM_KINGDEE_NOT_LONGER_AVAILABLE_AFTER_UPDATE; break;
        	case 13:
        	default: error = LoadLicenseError.NO_FILE_FOUND;
        }
    }

    public enum LoadLicenseError {
        MANIPULATED,
        WRONG_VERSION,
        MAXIMUM_NUMBER_DATABASES_EXCEEDED,
        OEM_KINGDEE_NOT_LONGER_AVAILABLE_AFTER_INSTALLATION,
        OEM_KINGDEE_NOT_LONGER_AVAILABLE_AFTER_UPDATE,
        NO_FILE_FOUND
    }

    //////////////////////////
    // UI

    @Override
    @NotNull
    public Data getMessageData() {
        switch(error) {
            case MANIPULATED:
                return UIText.DE("Die Lizenzdatei ist ungültig und kann nicht eingelesen werden!");
            case WRONG_VERSION:
                return UIText.DE("Die Lizenzdatei kann für diese Version nicht verwendet werden!");
            case NO_FILE_FOUND:
                return UIText.DE("Es konnte keine Lizenzdatei gefunden werden!");
            case MAXIMUM_NUMBER_DATABASES_EXCEEDED:
            	// Uses UITextBlock, unlike the other cases, because this message spans two lines.
            	return UITextBlock.DE("Die Lizenzdatei kann nicht eingespielt werden, da es auf dem Server mehr Datenbanken mit Schreibzugriff gibt, als durch den Lizenzumfang erlaubt sind!\n" +
            			"Löschen Sie nicht mehr benötigte Datenbanken mit Schreibzugriff oder setzen Sie sich mit ihrem CalnoLio-Consultant in Verbindung, um Ihre Lizenz zu erweitern.");
            case OEM_KINGDEE_NOT_LONGER_AVAILABLE_AFTER_INSTALLATION:
            	return UIText.DE("Die Installation kann nicht ausgeführt werden, da Ihre Lizenz veraltet ist. Bitte kontaktieren Sie den CalnoLio.Support!");
            case OEM_KINGDEE_NOT_LONGER_AVAILABLE_AFTER_UPDATE:
	        	return UIText.DE("Das Software-Update kann nicht ausgeführt werden, da Ihre Lizenz veraltet ist. Bitte kontaktieren Sie den CalnoLio.Support!");
            default:
                // Reachable only if a new LoadLicenseError constant is added without a matching
                // case here.
                throw new IllegalStateException("snh: " + error);
        }
    }

    //////////////////////////
    // Getter

    public LoadLicenseError getError() {
        return error;
    }
}
