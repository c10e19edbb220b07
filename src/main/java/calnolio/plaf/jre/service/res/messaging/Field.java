/*
 * Base type for response fields, identified by an ordered set of names. The first entry is the
 * current name and the rest are legacy names, accepted as aliases wherever names are matched.
 * Equality and hash code depend only on the name set, compared without regard to order, so neither
 * the mandatory flag nor which name is current affects them.
 */
package calnolio.plaf.jre.service.res.messaging;

import com.calnolio.lisa.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class Field {

    /**
     * Insertion order makes the first added name the current one; legacy names already present are
     * dropped.
     */
    private final Set<String> names = new LinkedHashSet<>();

    private boolean mandatory;

    protected Field(String name, boolean mandatory) {
        this(name, Collections.emptyList(), mandatory);
    }

    protected Field(String name, List<String> legacyNames, boolean mandatory) {
        this.names.add(name);
        this.names.addAll(legacyNames);
        this.mandatory = mandatory;
    }

    public abstract Field copyWithNewName(String newName);

    public final String getCurrentName() {
        return names.iterator().next();
    }

    public final Collection<String> getCurrentAndLegacyNames() {
        return this.names;
    }

    public final boolean isMandatory() { return mandatory; }

    @Override
    public String toString() {
        return "field on columns '" + CollectionUtil.buildListString(getCurrentAndLegacyNames()) + "'";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Field)) return false;

        Field that = (Field) o;
        return names.equals(that.names);
    }

    @Override
    public int hashCode() {
        return names.hashCode();
    }

    final List<String> getLegacyNames() {
        int size = this.names.size();
        // Skips the current name, so names {a, b, c} give [b, c]; size - 1 only sets the initial
        // capacity.
        List<String> legacyNames = new ArrayList<>(size - 1);
        boolean first = true;
        for (String name : this.names) {
            if (!first) {
                legacyNames.add(name);
                continue;
            }
            first = false;
        }
        return legacyNames;
    }
}
