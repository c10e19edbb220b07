/*
 * Runtime method annotation that OperationType.DELETE returns from getAnnotation, with a
 * conditionalAccess flag that defaults to false.
 */
package calnolio.api.rest.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Delete {

  boolean conditionalAccess() default false;

}
