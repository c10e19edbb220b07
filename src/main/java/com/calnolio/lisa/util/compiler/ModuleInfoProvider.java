/*
 * Describes the module a compilation targets: its name, the module path compiler arguments and the
 * module names it may require, each computed from optional project module paths. Path resolution
 * reports names it cannot resolve through UnknownModulesException.
 */
package com.calnolio.lisa.util.compiler;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ModuleInfoProvider {
    List<String> getModulePathArguments(@Nullable List<String> projectModulePaths) throws UnknownModulesException;

    String getModuleName();

    Iterable<String> getRequiredModuleNames(@Nullable List<String> projectModulePaths);

    class UnknownModulesException extends Exception {
        @NotNull
        private final List<String> unknownModules;

        public UnknownModulesException(@NotNull List<String> unknownModules) {
            super("Unknown modules: " + String.join(", ", unknownModules));

            // Stores an unmodifiable copy, so later changes to the caller's list do not alter the
            // exception.
            this.unknownModules = List.copyOf(unknownModules);
        }

        @NotNull
        public List<String> getUnknownModules() {
            return this.unknownModules;
        }
    }
}
