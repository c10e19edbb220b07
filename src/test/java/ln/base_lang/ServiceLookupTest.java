/*
 * Checks service lookup by interface, with the candidate implementations supplied by a lambda. A
 * VM service is kept after its first lookup. A missing service fails with a checked exception or
 * with an error, depending on the method. Two candidates for a service expected once fail with an
 * error.
 */
package ln.base_lang;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.ServiceConfigurationError;

import org.junit.jupiter.api.Test;

class ServiceLookupTest {

	/**
	 * Each test uses its own interface, since a VM service once found is kept for later lookups in
	 * the same run.
	 */
	interface Clock extends VMService {
	}

	interface Printer extends VMService {
	}

	interface Store extends SingletonExpectedService {
	}

	@Test
	void vmServiceIsFoundOnceAndKept() throws ServiceNotAvailableException {
		Clock first = new Clock() {
		};
		assertSame(first, VM.getService(Clock.class, () -> List.of(first)));
		// later lookups keep the first implementation, whatever the source offers
		assertSame(first, VM.getService(Clock.class, () -> List.of(new Clock() {
		})));
	}

	@Test
	void missingOrAmbiguousServicesFail() {
		assertThrows(ServiceNotAvailableException.class, () -> VM.getService(Printer.class, List::of));
		// The same missing service gives ServiceConfigurationError here instead of
		// ServiceNotAvailableException.
		assertThrows(ServiceConfigurationError.class, () -> VM.getServiceThrowError(Printer.class, List::of));
		assertThrows(ServiceConfigurationError.class, () -> ServiceProvider.getService(Store.class, () -> List.of(new Store() {
		}, new Store() {
		})));
	}
}
