package com.calnolio.lisa.application.viewconfig;

import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.beans.VetoableChangeFacade;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Key-value store of view settings that can be saved, copied and observed.
 */
public interface ViewConfig {

    void kill();

    ViewConfig createCopy();

    /**
     * Returns a map of the properties to be saved; loadFromPersistent takes the same kind of map
     * back.
     */
    Map<String, Object> storeToPersistent();

    void loadFromPersistent(Map<String, Object> p);

    /**
     * Returns null when no value is stored under the key.
     */
    @Nullable
    Object getProperty(@NotNull String key);

    /**
     * @return true if the property has changed, false otherwise
     */
    boolean setProperty(@NotNull String key, @Nullable Object value);

    /**
     * Informs an existing ViewConfig that an initialization phase on it has completed.
     * <br>This is opposed to the normal change responses which occur while the initialization phase is still running.
     */
    default void finalizeCreation() { /* default impl does nothing */ }

    PropertyChangeFacade getPropertyChangeFacade();

    VetoableChangeFacade getVetoableChangeFacade();
}
