package ln.application;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies an {@link ApplicationComponent} registered with the {@link Application}. Two IDs are equal when they were
 * created from the same class or the same unique number.
 */
public final class ApplicationComponentID {

    /**
     * Either a class name or "#" followed by a number. A Java class name never starts with "#", so
     * the two kinds of ID never collide.
     */
    private final String key;

    private ApplicationComponentID(@NotNull String key) {
        this.key = key;
    }

    /**
     * Creates the ID of the component stored under the given class, usually the abstract class or interface that
     * callers look the component up by.
     */
    @NotNull
    public static ApplicationComponentID createWithApplicationComponentClass(@NotNull Class<?> componentClass) {
        // Equality rests on the name alone. Same-named classes of two class loaders give equal
        // IDs, while an interface and its implementation give different ones.
        return new ApplicationComponentID(componentClass.getName());
    }

    /**
     * Creates the ID of a component known by a number only.
     */
    @NotNull
    public static ApplicationComponentID createWithUniqueID(long uniqueID) {
        // 42 gives "#42", and -5 gives "#-5".
        return new ApplicationComponentID("#" + uniqueID);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApplicationComponentID && key.equals(((ApplicationComponentID) o).key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    @Override
    public String toString() {
        // Application shows this text as the component's name.
        return key;
    }
}
