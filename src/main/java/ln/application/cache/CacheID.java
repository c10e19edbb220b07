package ln.application.cache;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * The key of a {@link CacheContent} in a {@link Cache}, named after the class that owns the content.
 */
public final class CacheID {

    /**
     * One ID per owner class name, so all instances of an owner share one content.
     */
    private final String name;

    public CacheID(@NotNull Class<?> ownerClass) {
        this.name = ownerClass.getName();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheID && name.equals(((CacheID) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
