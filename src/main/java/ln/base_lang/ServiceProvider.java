package ln.base_lang;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the one implementation of a {@link SingletonExpectedService}; it is kept from the first call on.
 */
public final class ServiceProvider {

	private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

	private ServiceProvider() {
	}

	/**
	 * @param source the implementations (usually a {@link java.util.ServiceLoader}), asked on the first call only
	 * @throws ServiceConfigurationError if the source offers none or more than one
	 */
	@NotNull
	public static <T extends SingletonExpectedService> T getService(@NotNull Class<T> serviceClass, @NotNull Supplier<? extends Iterable<T>> source) {
		// Later calls get the stored instance from the map without asking the source.
		Object service = SERVICES.get(serviceClass);
		if (service == null) {
			// made outside the map, as making it may look up other services
			Iterator<T> implementations = source.get().iterator();
			if (!implementations.hasNext()) {
				throw new ServiceConfigurationError("No implementation of " + serviceClass.getName() + " found");
			}
			T made = implementations.next();
			// A second implementation is an error; both class names go into the message.
			if (implementations.hasNext()) {
				throw new ServiceConfigurationError("More than one implementation of " + serviceClass.getName() + " found: "
						+ made.getClass().getName() + ", " + implementations.next().getClass().getName());
			}
			// Two threads may both make an implementation; the first one stored wins, all callers
			// get it, and the other is dropped.
			Object earlier = SERVICES.putIfAbsent(serviceClass, made);
			service = earlier == null ? made : earlier;
		}
		return serviceClass.cast(service);
	}
}
