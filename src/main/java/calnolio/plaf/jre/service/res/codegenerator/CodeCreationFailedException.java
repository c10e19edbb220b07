package calnolio.plaf.jre.service.res.codegenerator;

import ln.base_data.i18n.UITextBlock;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;

/**
 * info exception
 *
 */
public class CodeCreationFailedException extends Exception {

    /**
     * returns an exception for a failed class creation
     * @param className name of the class
     * @param message message
     * @return CodeCreationFailedException
     */
    static CodeCreationFailedException forClassCreation(String className, String message) {
        // Class name goes through Text.safeValueOf while the message goes through
        // TextBlock.valueOf, so the two placeholders are filled by different conversions.
        UITextBlock text =  UITextBlock.textDE("Die Erstellung der Klasse '%1' ist fehlgeschlagen, " +
                "Meldung: %2").param("%1", Text.safeValueOf(className)).param("%2", TextBlock.valueOf(message)).build();
        // The text is rendered to a plain string here, so callers only see the display form for
        // the current format context.
        return new CodeCreationFailedException(DisplayDataFormatContextManager.toDisplayString(text));
    }

    /**
     * returns an exception for an missing class name
     * @param resourceName resource name
     * @return CodeCreationFailedException
     */
    static CodeCreationFailedException forMissingClassName(String resourceName) {
        // Raised when the contract gives no class name for a resource; the resource name is the
        // only hint shown to the user.
        UITextBlock text =  UITextBlock.textDE("Für die Ressource '%1' ist kein Klassenname im Vertrag angegeben!")
                                       .param("%1", TextBlock.valueOf(resourceName)).build();
        return new CodeCreationFailedException(DisplayDataFormatContextManager.toDisplayString(text));
    }





    /**
     * Private so instances come only from the static factories, which keep the localized message
     * format.
     */
    private CodeCreationFailedException(String message) {
        super(message);
    }
}
