/*
 * Maps a local source file path to a module descriptor for the translation parser. It tries an
 * ordered list of path matchers and returns the first one that hits. Prefix matchers append the
 * directory segment that follows the prefix to a module id stem, while contains matchers return a
 * fixed module name. Backslashes are turned into forward slashes before matching, and a path that
 * no matcher accepts raises IllegalStateException.
 */
package com.calnolio.lisa.util.translation;

import com.calnolio.translation.ModuleMetaInfo;
import com.calnolio.translation.parser.ModuleNameExtractor;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

public enum CalnoLioDefaultModuleNameExtractor implements ModuleNameExtractor {
    INSTANCE;

    /**
     * Order decides the result because the first match wins, and indexOf finds a pattern anywhere
     * in the path, not only at its start. For example, ".../ln/x/dom/A.java" resolves to "dom"
     * because "/dom/" is tried before "/ln/". Both the adam and summa prefixes produce the
     * "summa_" stem.
     */
    private static final List<BiFunction<String, String, Optional<ModuleMetaInfo>>> moduleResolvers = Arrays.asList(
            (path, fileName) -> matchPrefix(path, fileName, "com/calnolio/sarah/", "sarah_"),
            (path, fileName) -> matchPrefix(path, fileName, "com/calnolio/summa/", "summa_"),
            (path, fileName) -> matchPrefix(path, fileName, "com/calnolio/adam/", "summa_"),
            (path, fileName) -> matchPrefix(path, fileName, "com/calnolio/user/", "user_"),
            (path, fileName) -> matchPrefix(path, fileName, "com/calnolio/assembly/summa/", "assembly_summa_"),
            (path, fileName) -> matchPrefix(path, fileName, "com/calnolio/identifiable/", "identifiable_"),
            (path, fileName) -> matchPrefix(path, fileName, "com/calnolio/changeevent/", "changeevent_"),
            (path, fileName) -> matchContains(path, fileName, "/dom/", "dom"),
            (path, fileName) -> matchContains(path, fileName, "/_vm/", "_vm"),
            (path, fileName) -> matchPrefix(path, fileName, "/ln/", "ln."),
            (path, fileName) -> matchPrefix(path, fileName, "/jvm/", "jvm."),
            (path, fileName) -> matchPrefix(path, fileName, "/lib/", "lib."),
            (path, fileName) -> matchPrefix(path, fileName, "/app/", "app."),
            (path, fileName) -> matchContains(path, fileName, "/_sarah/shared/", "sarah_shared"),
            (path, fileName) -> matchContains(path, fileName, "/_sarah/server/", "sarah_server"),
            (path, fileName) -> matchContains(path, fileName, "/_sarah/database/", "sarah_database"),
            (path, fileName) -> matchContains(path, fileName, "/_sarah/client/", "sarah_client"),
            (path, fileName) -> matchContains(path, fileName, "/_summa/shared/", "summa_shared"),
            (path, fileName) -> matchContains(path, fileName, "/_summa/server/", "summa_server"),
            (path, fileName) -> matchContains(path, fileName, "/_summa/database/", "summa_database"),
            (path, fileName) -> matchContains(path, fileName, "/_summa/client/", "summa_client"),
            (path, fileName) -> matchContains(path, fileName, "/_healthcheck/", "_healthcheck")
    );

    @Override
    public ModuleMetaInfo extractFromLocalFile(String fileName, String path) {

        // Windows separators are converted so the forward-slash patterns match, while the
        // exception message still shows the path as given.
        String p = path.replace("\\", "/");

        for (BiFunction<String, String, Optional<ModuleMetaInfo>> resolver : moduleResolvers) {

            Optional<ModuleMetaInfo> meta = resolver.apply(p, fileName);

            if (meta.isPresent()) {
                return meta.get();
            }

        }

        throw new IllegalStateException("unknown local path: " + path);
    }

    /**
     * The module id is the stem plus the text between the end of the prefix and the next '/'. For
     * example, "src/com/calnolio/sarah/billing/A.java" gives "sarah_billing". If no '/' follows
     * the prefix, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    private static Optional<ModuleMetaInfo> matchPrefix(String p, String fileName, String prefix, String moduleID) {
        int idx = p.indexOf(prefix);
        if (idx >= 0) {
            int start = idx + prefix.length();
            String module = p.substring(start, p.indexOf('/', start));
            return Optional.of(new ModuleMetaInfo("calnolio", moduleID + module, fileName));
        }
        return Optional.empty();
    }

    /**
     * Only the presence of the marker counts, so the rest of the path never changes the module
     * name.
     */
    private static Optional<ModuleMetaInfo> matchContains(String p, String fileName, String marker, String module) {
        int idx = p.indexOf(marker);
        if (idx >= 0) {
            return Optional.of(new ModuleMetaInfo("calnolio", module, fileName));
        }
        return Optional.empty();
    }

}
