/*
 * Builds operation failures as ResourceException instances, mostly through static factories. Most
 * factories fill a German UI text template by replacing placeholders such as %1 with resource,
 * path, type or annotation values, then build it into Data. createError instead wraps an arbitrary
 * Throwable. It picks the first cause in the chain that has a message and decides whether the
 * failure should reach the user. Apart from the public Data constructor, instances come from these
 * factories, because the other constructors are private.
 */
package calnolio.plaf.jre.service.res.operation;

import java.lang.annotation.Annotation;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.text.URIPathSegment;
import ln.base_data.uri.URIPath;
import ln.base_log.LoggingSuppressible;

import calnolio.api.rest.Resource;
import calnolio.api.rest.contract.OperationResourceDefinition;
import calnolio.api.rest.contract.OperationType;
import calnolio.api.rest.contract.ResourceDefinition;
import calnolio.api.rest.exceptions.ResourceException;
import calnolio.api.rest.exceptions.WriteOperationException;

import org.jetbrains.annotations.NotNull;

public class OperationException extends ResourceException {

    public OperationException(@NotNull Data message) {
        super(message);
    }

    private OperationException(@NotNull Data message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The logToUI flag is handed to the superclass; createError derives it from the cause.
     */
    private OperationException(@NotNull Data message, Throwable cause, boolean logToUI) {
        super(message, cause, logToUI);
    }

    /**
     * Takes the message Data from the exception itself via LNException, so callers need not supply
     * a separate message.
     */
    private OperationException(Exception cause, boolean logToUI) {
        super(LNException.getMessageDataFrom(cause), cause, logToUI);
    }

    /**
     * Returns the ChildResourceNotFoundException subtype, so callers can catch a missing child
     * separately from other operation failures. The resource is rendered through toString and the
     * segment is passed in as it is.
     */
    public static OperationException lookupFailed(URIPathSegment childSegment, Resource resource) {
        return new ChildResourceNotFoundException(
                UITextBlock.textDE("Für die Ressource '%1' gibt es keine Kind-Ressource mit dem Pfadsegment '%2'!")
                        .param("%1", Text.valueOf(resource.toString()))
                        .param("%2", childSegment).build());
    }

    /**
     * Placeholders need not follow their numbering in the text: %3 holds the resource. The
     * parameter list comes from OperationParameter.toString, a comma-separated list of class
     * names.
     */
    public static OperationException methodNotFound(Class<? extends Annotation> operationAnnot, Resource resource, OperationParameter operationParameter) {
        return new OperationException(UITextBlock.textDE("Für die Ressource '%3' wurde keine Methode mit der Annotation '%1' und korrekten Parametern '%2' gefunden!")
                .param("%1", Text.valueOf(operationAnnot.getName()))
                .param("%2", Text.valueOf(operationParameter.toString()))
                .param("%3", Text.valueOf(resource.toString()))
                .build());
    }

    public static OperationException invalidParameters(Class<? extends Annotation> operationAnnot, Resource resource, Exception cause) {
        // Prefers the message of the wrapped cause over the cause's own. For an exception wrapping
        // another, the inner message is shown, while the outer exception is still chained as the
        // cause.
        String causeMsg = cause.getCause() != null ? cause.getCause().getMessage() : cause.getMessage();
        return new OperationException(UITextBlock.textDE("Für die Ressource '%2' wurde keine Methode mit der Annotation '%1' und korrekten Parametern gefunden! Meldung: '%3'")
                .param("%1", Text.valueOf(operationAnnot.getName()))
                .param("%2", Text.valueOf(resource.toString()))
                .param("%3", TextBlock.valueOf(causeMsg))
                .build(), cause);
    }

    /**
     * Raised when the same annotation and parameter types match more than one method, so the call
     * cannot be resolved to one target.
     */
    public static OperationException tooManyMatchingMethods(Class<? extends Annotation> operationAnnot, Resource resource, OperationParameter operationParameter) {
        return new OperationException(UITextBlock.textDE("Für die Ressource '%3' wurde mehr als eine Methode mit der Annotation '%1' und Parametern '%2' gefunden!")
                .param("%1", Text.valueOf(operationAnnot.getName()))
                .param("%2", Text.valueOf(operationParameter.toString()))
                .param("%3", Text.valueOf(resource.toString()))
                .build());
    }

    public static OperationException invalidPathSegment(URIPathSegment lastSegment, Resource resource) {
        return new OperationException(UITextBlock.textDE("Das Pfadsegment '%1' wird von der Ressource '%2' nicht unterstützt!")
                .param("%1", lastSegment)
                .param("%2", Text.valueOf(resource.toString()))
                .build());
    }

    public static OperationException invalidPathSegmentType(URIPathSegment lastSegment, String requiredTypeSimpleName, Resource resource) {
        return new OperationException(UITextBlock.textDE("Das Pfadsegment '%1' wird von der Ressource '%2' nicht unterstützt!")
                .param("%1", lastSegment)
                .param("%2", Text.valueOf(resource.toString()))
                .build());
    }

    public static OperationException invalidContentType(String contentType) {
        return new OperationException(UITextBlock.textDE("Der Inhaltstyp '%1' der Anfrage wird nicht unterstützt.")
                .param("%1", Text.valueOf(contentType))
                .build());
    }

    /**
     * The overload with an OperationType names the operation the resource rejected; the overload
     * below reports that the resource supports no operations at all.
     */
    public static OperationException operationNotSupported(OperationResourceDefinition definition, OperationType type) {
        return new OperationException(UITextBlock.textDE("Die Operation '%1' wird von der Ressource '%2' nicht unterstützt!")
                .param("%1", Text.valueOf(type.toString()))
                .param("%2", Text.valueOf(definition.toString()))
                .build());
    }

    public static OperationException operationNotSupported(ResourceDefinition definition) {
        return new OperationException(UITextBlock.textDE("Die Ressource '%1' unterstützt keine Operationen!")
                .param("%1", Text.valueOf(definition.toString()))
                .build());
    }

    public static OperationException permissionDenied(OperationType type, String resourceTypeName) {
        // Uses Text.safeValueOf for both values, where most factories here use Text.valueOf.
        return new OperationException(UITextBlock.textDE("Sie haben keine Berechtigung, die Operation '%1' auf Ressourcen vom Typ '%2' auszuführen!")
                .param("%1", Text.safeValueOf(type.name()))
                .param("%2", Text.safeValueOf(resourceTypeName))
                .build());
    }

    public static OperationException killVetoed(URIPath target, String message) {
        // The veto message follows on a new line after the fixed sentence; notDeletable produces
        // the same sentence without it.
        return new OperationException(UITextBlock.textDE("Die Ressource '%1' kann nicht gelöscht werden!\n%2")
                .param("%1", target)
                .param("%2", Text.safeValueOf(message))
                .build());
    }

    public static OperationException notDeletable(URIPath target) {
        return new OperationException(UITextBlock.textDE("Die Ressource '%1' kann nicht gelöscht werden!")
                .param("%1", target).build());
    }

    public static Exception invalidParentResource(Resource parent) {
        return new OperationException(UITextBlock.textDE("Bitte geben Sie für die Ressource '%1' eine Eltern-Ressource an!")
                .param("%1", Text.valueOf(parent.toString()))
                .build());
    }

    public static OperationException createError(Throwable cause) {
        // showMessage is false for a WriteOperationException and for a LoggingSuppressible cause
        // whose logging is suppressed; otherwise it is true.
        boolean showMessage = !(cause instanceof WriteOperationException)
                && (!(cause instanceof LoggingSuppressible) || !((LoggingSuppressible)cause).isLoggingSuppressed());
        Throwable context = cause;
        // Walks down the cause chain to the first Throwable with a non-null message; if none has
        // one, context ends as null and the original cause is wrapped. Example: a RuntimeException
        // without a message that wraps an IOException with the message "disk" leads to the
        // IOException being wrapped.
        while (context != null && context.getMessage() == null) {
            context = context.getCause();
        }
        return wrapThrowable(context != null ? context : cause, showMessage);
    }

    private static OperationException wrapThrowable(Throwable cause, boolean showMessage) {
        // Exceptions go through the constructor that extracts the message itself, which only
        // accepts Exception. Other Throwables, such as Errors, get their message Data extracted
        // here first.
        if (cause instanceof Exception) {
            return new OperationException((Exception) cause, showMessage);
        }
        return new OperationException(LNException.getMessageDataFrom(cause), cause, showMessage);
    }

    /**
     * Subtype that only lookupFailed creates in this class.
     */
    public static class ChildResourceNotFoundException extends OperationException {

        ChildResourceNotFoundException(@NotNull Data message) {
            super(message);
        }
    }
}
