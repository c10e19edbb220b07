/*
 * Supplies module information for compiling a named module. Its fixed list of required module
 * names is resolved to paths through the dynamic compiler's module path cache, then merged with
 * caller-supplied project module paths and turned into a "-p" compiler option.
 * getRequiredModuleNames returns the fixed names, the modules found in the project paths and each
 * system module except java.base. Duplicates are dropped and the first occurrence of each name is
 * kept.
 */
package com.calnolio.lisa.util.compiler;

import com.calnolio.file.FilePath;

import java.io.File;
import java.lang.module.ModuleFinder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import ln.base_io_old.util.filehandling.ClassFileUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultModuleInfoProvider implements ModuleInfoProvider {
    private final String moduleName;
    private final List<String> moduleNames;

    /**
     * The varargs names are kept as a fixed-size list view over the array.
     */
    public DefaultModuleInfoProvider(String moduleName, String... moduleNames) {
        this.moduleName = moduleName;
        this.moduleNames = Arrays.asList(moduleNames);
    }

    @Override
    public List<String> getModulePathArguments(@Nullable List<String> modulePaths) throws UnknownModulesException {
        List<String> collectedModulePaths = collectModulePaths(modulePaths);
        // With no paths at all, no option is produced, so the caller gets an empty argument list
        // and not "-p" followed by an empty value.
        if (collectedModulePaths.isEmpty()) {
            return Collections.emptyList();
        }

        // Paths are joined with the platform separator; for example, "a.jar" and "b.jar" on Unix
        // yield the arguments "-p" and "a.jar:b.jar".
        return List.of("-p", String.join(File.pathSeparator, collectedModulePaths));
    }

    @Override
    public String getModuleName() {
        return this.moduleName;
    }

    @Override
    public Iterable<String> getRequiredModuleNames(@Nullable List<String> modulePaths) {
        ArrayList<String> result = new ArrayList<>(this.moduleNames);
        // local (project) module paths
        if (modulePaths != null) {
            modulePaths.stream()
                    .map(ClassFileUtil::getModuleNames)
                    .forEach(result::addAll);
        }
        // global (system) module paths
        ModuleFinder.ofSystem().findAll().stream()
                .map(mod -> mod.descriptor().name())
                .filter(modName -> !"java.base".equals(modName))
                .sorted()
                .forEach(result::add);

        // The order is configured names first, then project modules, then sorted system modules;
        // distinctList keeps the first occurrence of each name.
        return distinctList(result);
    }

    @NotNull
    private List<String> collectModulePaths(List<String> modulePaths) throws UnknownModulesException {
        List<String> collectedModulePaths = new ArrayList<>();
        List<String> unknownNames = new ArrayList<>();
        ModulePathCacheContent cachePathsCache = DynamicCompiler.instance().getModulePathCache();
        for (String module : this.moduleNames) {
            Optional<FilePath> lookup = cachePathsCache.getModulePath(module);
            if (lookup.isEmpty()) {
                unknownNames.add(module);
            } else {
                collectedModulePaths.add(lookup.get().toString());
            }
        }

        if (modulePaths != null) {
            collectedModulePaths.addAll(modulePaths);
        }

        // Every configured name is looked up before failing, so the exception lists all unknown
        // modules at once and not just the first.
        if (!unknownNames.isEmpty()) {
            throw new UnknownModulesException(unknownNames);
        }

        return distinctList(collectedModulePaths);
    }

    @NotNull
    private List<String> distinctList(@NotNull List<String> modulePaths) {
        return modulePaths.stream()
                .distinct()
                .collect(Collectors.toList());
    }
}
