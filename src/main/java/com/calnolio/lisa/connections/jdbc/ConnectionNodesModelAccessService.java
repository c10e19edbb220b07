/*
 * A service interface found at run time through getInstance, which hands ServiceProvider a
 * supplier that runs java.util.ServiceLoader. Each method returns a function: a supplier of search
 * results, a string-to-navigation-point mapping, and a mapping from a numeric id to a database
 * config.
 */
package com.calnolio.lisa.connections.jdbc;

import com.calnolio.lisa.applicationframe.navigation.NavigationPoint;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.selectionsearch.DefaultSearchResult;

import java.util.ServiceLoader;
import java.util.function.Function;
import java.util.function.Supplier;

import ln.base_lang.ServiceProvider;
import ln.base_lang.SingletonExpectedService;

import org.jetbrains.annotations.Nullable;

public interface ConnectionNodesModelAccessService extends SingletonExpectedService {

    static ConnectionNodesModelAccessService getInstance() {
        // Passing this interface's own class loader makes ServiceLoader search the providers
        // visible to that loader, not the thread context loader.
        Supplier<Iterable<ConnectionNodesModelAccessService>> standardServiceLoader =
                () -> ServiceLoader.load(ConnectionNodesModelAccessService.class, ConnectionNodesModelAccessService.class.getClassLoader());
        return ServiceProvider.getService(ConnectionNodesModelAccessService.class, standardServiceLoader);
    }

    Supplier<DefaultSearchResult> getConnectionNodeSearchSupplier(@Nullable UIContext uiContext);

    /**
     * The function itself may be null, so callers must check it before applying it.
     */
    @Nullable
    Function<String, NavigationPoint> readConnectionNodeNavigationPointFunction(@Nullable UIContext uiContext);

    Function<Long, JDBCDatabaseConfig> readConnectionNodeJDBCCDatabaseConfigFunction();
}
