package com.calnolio.lisa.actor.master_data;

import java.util.concurrent.ExecutionException;

import ln.application.Application;
import ln.application.ApplicationComponent;
import ln.application.ApplicationComponentID;
import ln.imdb.DatabaseException;
import ln.imdb.TimeoutException;
import ln.imdb.module.ModuleKey;

public interface MasterDataApplicationComponent extends ApplicationComponent {
    /**
     * The cast throws ClassCastException if the component registered under this ID is of another
     * type.
     */
    static MasterDataApplicationComponent getInstance() {
        return (MasterDataApplicationComponent) Application.getApplicationComponent(APPLICATION_COMPONENT_ID);
    }

    /** Stores the passed {@link MasterData} for the module with key {@code moduleKey}.
     *
     * @param moduleKey a module key
     * @param masterData the master data to store
     */
    void setMasterData(ModuleKey moduleKey, MasterData masterData);

    /** Retrieves the {@link MasterData} stored with {@link MasterDataApplicationComponent#setMasterData},
     * using the same {@code moduleKey}.
     *
     * @param moduleKey a module key
     * @return the master data belonging to the specified module
     */
    MasterData getMasterData(
        ModuleKey moduleKey
    ) throws DatabaseException, TimeoutException, InterruptedException, ExecutionException;

    /**
     * The lookup key used by getInstance. Changing the number changes which registered component
     * is found.
     */
    ApplicationComponentID APPLICATION_COMPONENT_ID = ApplicationComponentID.createWithUniqueID(4474);
}
