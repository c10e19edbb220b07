package ln.base_lang;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * The running program's services. The first implementation that the given source (usually a
 * {@link java.util.ServiceLoader}) offers is used from then on.
 */
public final class VM {

	private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

	private VM() {
	}

	/**
	 * @param source the implementations, asked on the first call only
	 * @throws ServiceNotAvailableException if the source offers none
	 */
	@NotNull
	public static <T extends VMService> T getService(@NotNull Class<T> serviceClass, @NotNull Supplier<? extends Iterable<T>> source)
			throws ServiceNotAvailableException {
		// A failed lookup stores nothing, so the next call asks the source again.
		Object service = SERVICES.get(serviceClass);
		if (service == null) {
			// Unlike ServiceProvider, further implementations are ignored; the first one offered
			// is used.
			Iterator<T> implementations = source.get().iterator();
			if (!implementations.hasNext()) {
				throw new ServiceNotAvailableException("No implementation of " + serviceClass.getName() + " found");
			}
			// made outside the map, as making it may look up other services
			Object made = implementations.next();
			// Two threads may both make an implementation; the first one stored wins and all
			// callers get it.
			Object earlier = SERVICES.putIfAbsent(serviceClass, made);
			service = earlier == null ? made : earlier;
		}
		return serviceClass.cast(service);
	}

	/**
	 * Like {@link #getService}, for services the program can't run without.
	 * @throws ServiceConfigurationError if the source offers none
	 */
	@NotNull
	public static <T extends VMService> T getServiceThrowError(@NotNull Class<T> serviceClass, @NotNull Supplier<? extends Iterable<T>> source) {
		try {
			return getService(serviceClass, source);
		} catch (ServiceNotAvailableException e) {
			// The checked exception becomes an error, keeping its message and cause.
			throw new ServiceConfigurationError(e.getMessage(), e);
		}
	}
}
