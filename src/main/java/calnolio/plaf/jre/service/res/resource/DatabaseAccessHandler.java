/*
 * Abstracts database access for resources: it exposes the resource root and a class loader
 * delegate. It runs an Executable against a repository and resource ID, with or without a user
 * transaction, an optional lock owner and a timeout in milliseconds, and returns its possibly null
 * result.
 */
package calnolio.plaf.jre.service.res.resource;

import ln.imdb.ClassLoaderDelegate;
import ln.imdb.DatabaseAccessException;
import ln.imdb.DatabaseException;
import ln.imdb.TimeoutException;
import ln.imdb.locking.LockOwner;

import calnolio.api.rest.ResourceRoot;

import org.jetbrains.annotations.Nullable;

public interface DatabaseAccessHandler {

    ResourceRoot getResourceRoot();

    ClassLoaderDelegate getClassLoaderDelegate();

    public @Nullable
    Object execute(Executable executable, String repositoryID, String resourceID, boolean userTransaction, @Nullable LockOwner lockOwner, int timeoutMillis) throws DatabaseAccessException, DatabaseException, TimeoutException;
}
