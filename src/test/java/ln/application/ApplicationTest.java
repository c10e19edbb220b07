/*
 * Checks the static Application registry. Components from DefaultApplicationComponentBuilder start
 * either during runWith or on first lookup, and lookups return the same instance. A later run does
 * not replace an ID that is already registered, and unknown IDs fail. Cache owners read content
 * registered in the application cache. Every Component records its start in the shared started
 * list, so the first test expects that list to be empty when it begins.
 */
package ln.application;

import java.util.ArrayList;
import java.util.List;

import ln.application.cache.CacheID;
import ln.application.cache.CacheOwner;
import ln.application.cache.MapBasedCacheContent;
import ln.application.spi.DefaultApplicationComponentBuilder;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ApplicationTest {

    /**
     * The list is static and never cleared, so it collects starts across the whole class; only the
     * first test's components add to it.
     */
    private static final List<String> started = new ArrayList<>();

    /** Looks itself up while it starts, as components reaching their own caches do. */
    static class Component extends AbstractApplicationComponent {
        private final String name;
        private final ApplicationComponentID id;

        Component(String name, ApplicationComponentID id) {
            this.name = name;
            this.id = id;
        }

        @Override
        protected void executeStart() {
            // The lookup already returns this component while it starts, so a component can reach
            // itself from executeStart.
            assertSame(this, Application.getApplicationComponent(id));
            started.add(name);
        }

        @Override
        protected void executePrepareStop() {
        }

        @Override
        protected void executeStop() {
        }
    }

    @Test
    void eagerComponentsStartWithTheApplicationAndLazyOnesOnFirstLookup() {
        // IDs made from explicit numbers: one for a component started with the run, one for a
        // component started on demand.
        ApplicationComponentID eagerId = ApplicationComponentID.createWithUniqueID(-1001);
        ApplicationComponentID lazyId = ApplicationComponentID.createWithUniqueID(-1002);
        // The boolean argument chooses eager start. The first builder's component starts during
        // runWith, the second is only registered.
        Application.runWith(
            new DefaultApplicationComponentBuilder(eagerId, true, () -> new Component("eager", eagerId)),
            new DefaultApplicationComponentBuilder(lazyId, false, () -> new Component("lazy", lazyId)));

        assertEquals(ApplicationState.RUNNING, Application.getApplicationState());
        assertEquals(List.of("eager"), started);
        // The lazy component counts as available even though it has not started and its
        // information reports it as uninitialized.
        assertTrue(Application.isComponentAvailable(lazyId));
        ApplicationInformationContainer lazyInformation = Application.getComponentInformation().stream()
            .filter(information -> lazyId.equals(information.getID())).findFirst().orElseThrow();
        assertFalse(lazyInformation.isStartEager());
        assertFalse(lazyInformation.propInitialized().get());

        // The first lookup starts the lazy component and marks its information initialized. A
        // second lookup returns the same instance and starts nothing.
        ApplicationComponent lazy = Application.getApplicationComponent(lazyId);
        assertTrue(lazyInformation.propInitialized().get());
        assertSame(lazy, Application.getApplicationComponent(lazyId));
        assertEquals(List.of("eager", "lazy"), started);

        // A later run keeps the component registered first under an ID.
        Application.runWith(new DefaultApplicationComponentBuilder(lazyId, true, () -> new Component("again", lazyId)));
        // Neither the new supplier nor its eager flag takes effect: the lookup returns the earlier
        // instance, and "again" is never recorded in started.
        assertSame(lazy, Application.getApplicationComponent(lazyId));
        assertEquals(List.of("eager", "lazy"), started);
    }

    @Test
    void lookupOfAnUnregisteredComponentFails() {
        // This ID's class is never registered, so availability is false and the lookup throws
        // IllegalStateException instead of returning null.
        ApplicationComponentID unknown = ApplicationComponentID.createWithApplicationComponentClass(ApplicationTest.class);
        assertFalse(Application.isComponentAvailable(unknown));
        assertThrows(IllegalStateException.class, () -> Application.getApplicationComponent(unknown));
    }

    @Test
    void cacheOwnersReadTheirContentFromTheApplicationCache() {
        // The owner is given only its CacheID and finds the content registered under an equal ID;
        // before any content is added it gets null.
        CacheOwner<MapBasedCacheContent<String, Integer>> owner = () -> new CacheID(ApplicationTest.class);
        assertNull(owner.getCacheContent());

        MapBasedCacheContent<String, Integer> content = new MapBasedCacheContent<>(MapBasedCacheContent.Type.DEFAULT);
        Application.getApplicationCache().addCacheContent(new CacheID(ApplicationTest.class), content);
        // Writes made through the owner land in the registered content object.
        owner.getCacheContent().put("a", 1);

        // toPersistent keeps the entry after the content is cleared, so the owner's view is empty
        // while the persistent map still holds "a".
        var persistent = content.toPersistent();
        content.clear();
        assertEquals(1, persistent.get("a"));
        assertEquals(0, owner.getCacheContent().size());
    }
}
