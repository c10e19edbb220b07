/*
 * Holds a set of tags gathered through Builder and matches an element whose tag set contains every
 * one of them. build copies the gathered tags, so a builder can be extended and built again
 * without changing selectors it made before.
 */
package ln.ui_style.stylesheet.rules;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import ln.base_data.text.Identifier;
import ln.ui_style.styleworld.StyleWorld;

import org.jetbrains.annotations.NotNull;

/**
 * Selects, within the elements of an outer rule, those that carry all of the given tags.
 */
public class InnerRuleSelector {
    private final Set<Identifier> tags;

    private InnerRuleSelector(@NotNull Set<Identifier> tags) {
        this.tags = tags;
    }

    public static @NotNull Builder createBuilder(@NotNull StyleWorld styleWorld) {
        return new Builder();
    }

    public boolean matches(@NotNull Set<Identifier> elementTags) {
        // An empty tag set matches every element, because containsAll of an empty set is true. For
        // example, the tags {headline} match {headline, inner} but not {inner}.
        return elementTags.containsAll(tags);
    }

    /** Builds an {@link InnerRuleSelector}. */
    public static class Builder {
        private final Set<Identifier> tags = new LinkedHashSet<>();

        public @NotNull Builder tagsIdentifiers(@NotNull Identifier... tags) {
            // Repeated calls add to the tags already gathered, and duplicates collapse into one
            // entry in the set.
            this.tags.addAll(Arrays.asList(tags));
            return this;
        }

        public @NotNull InnerRuleSelector build() {
            return new InnerRuleSelector(new LinkedHashSet<>(tags));
        }
    }
}
