/*
 * Caches module names mapped to their locations. The cache is filled lazily on the first lookup by
 * scanning each entry of the JVM's module path and class path with a ModuleFinder. Calling clear
 * empties it, so the next lookup scans again.
 */
package com.calnolio.lisa.util.compiler;

import com.calnolio.base.collection.map.WMap;
import com.calnolio.file.FilePath;
import com.calnolio.file.JdkFileBridge;

import java.io.File;
import java.lang.module.FindException;
import java.lang.module.ModuleFinder;
import java.net.URI;
import java.nio.file.Path;
import java.util.Optional;

import ln.application.cache.CacheContent;

import org.jetbrains.annotations.NotNull;

public final class ModulePathCacheContent implements CacheContent {
    private final WMap<String, FilePath> modulePaths = WMap.of();

    @NotNull
    public Optional<FilePath> getModulePath(String moduleName) {
        // Only an empty map triggers a scan, so when no modules are found at all, the scan repeats
        // on every lookup.
        if (modulePaths.isEmpty()) {
            scanSystemModulePaths();
        }

        return modulePaths.getAsOptional(moduleName);
    }

    public int size() {
        return modulePaths.size();
    }

    @Override
    public void clear() {
        modulePaths.clear();
    }

    private void scanSystemModulePaths() {
        scanModulePath(System.getProperty("jdk.module.path", ""));
        scanModulePath(System.getProperty("java.class.path", ""));
    }

    private void scanModulePath(@NotNull String paths) {
        for (String path : paths.split(File.pathSeparator)) {
            Path modPath = Path.of(path);
            // The try sits inside the loop, so a failure on one entry still lets the remaining
            // entries be scanned.
            try {
                ModuleFinder.of(modPath).findAll().forEach(mod -> {
                    // A module that reports no location falls back to the URI of the path entry
                    // being scanned.
                    URI location = mod.location().orElse(modPath.toUri());
                    modulePaths.present(
                            mod.descriptor().name(),
                            () -> JdkFileBridge.toYdkFilePath(location));
                });
            } catch (FindException ignored) {
                // entries that cannot be read as modules are skipped
            }
        }
    }
}
