/*
 * Wraps a unit of work that returns a result and may throw any exception.
 */
package calnolio.plaf.jre.service.res.resource;

public interface Executable {

    Object execute() throws Exception;
}
