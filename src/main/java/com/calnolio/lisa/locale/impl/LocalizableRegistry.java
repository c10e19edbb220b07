package com.calnolio.lisa.locale.impl;

import com.calnolio.lisa.locale.Localizable;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds all registered and active {@link Localizable} instances and
 * notifies them on changes.
 *
 * The reference to the instances are weak to make component usage easier:
 * the developer does not need to care about un-registering a component,
 * as it will be removed automatically when not used anymore by the application.
 * Furthermore, the weak reference is registered with a reference queue so we can remove
 * stale references.
 *
 */
final class LocalizableRegistry {
    /**
     * The set is synchronized for single calls, but loops over it must hold its monitor; both
     * methods below that iterate or drain the queue do so.
     */
    private final Set<WeakReference<Localizable>> references = Collections.synchronizedSet(new HashSet<WeakReference<Localizable>>());
    private final ReferenceQueue<WeakReference<Localizable>> referenceQueue = new ReferenceQueue<WeakReference<Localizable>>();
    void register(Localizable localizable) {
        // The reference is tied to the queue, so once the collector clears it, it is enqueued and
        // expungeStaleReferences can drop it from the set.
        final WeakReference<Localizable> reference = new WeakReference(localizable, this.referenceQueue);
        this.references.add(reference);
    }
    /**
     * Every live instance gets preLocaleChanged, then localeChanged; the order between instances
     * follows the HashSet and is not fixed.
     */
    void notifyLocaleChanged() {
        synchronized (this.references) {
            this.expungeStaleReferences();
            // iterate over a copy to allow registrations by the localizable instances
            for (final WeakReference<Localizable> ref : new HashSet<WeakReference<Localizable>>(this.references)) {
                final Localizable localizable = ref.get();
                // A reference may be cleared but not yet enqueued, so get() can still return null
                // here.
                if (localizable != null) {
                    localizable.preLocaleChanged();
                    localizable.localeChanged();
                }
            }
        }
    }
    /**
     * Drains the whole queue; each polled reference is the same object stored in the set, so
     * removal by identity finds it.
     */
    void expungeStaleReferences() {
        synchronized (this.references) {
            for (;;) {
                final Reference<?> staleRef = this.referenceQueue.poll();
                if (staleRef == null) { return; }

                this.references.remove(staleRef);
            }
        }
    }
    String describe(String appender) {
        // The count can include references cleared but not yet expunged.
        return appender + ": " + this.references.size() + " components are handled!";
    }
    void clear() {
        this.references.clear();
    }
}
