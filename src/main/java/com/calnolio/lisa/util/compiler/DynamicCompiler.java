package com.calnolio.lisa.util.compiler;

import org.jetbrains.annotations.NotNull;

/**
 * Compiles source code at run time; holds what its compilations share, such as where the modules lie.
 */
public final class DynamicCompiler {

    /**
     * One shared instance, created when the class loads.
     */
    private static final DynamicCompiler INSTANCE = new DynamicCompiler();

    /**
     * One cache for all compilations of the instance.
     */
    private final ModulePathCacheContent modulePathCache = new ModulePathCacheContent();

    private DynamicCompiler() {
    }

    @NotNull
    public static DynamicCompiler instance() {
        return INSTANCE;
    }

    /**
     * @return the locations of the modules, filled on first use
     */
    @NotNull
    public ModulePathCacheContent getModulePathCache() {
        return modulePathCache;
    }
}
