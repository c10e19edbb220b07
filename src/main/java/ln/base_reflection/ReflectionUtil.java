package ln.base_reflection;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Creates objects of classes known by name at run time.
 */
public final class ReflectionUtil {

	/**
	 * Maps each primitive parameter type to the wrapper class its argument arrives as.
	 */
	private static final Map<Class<?>, Class<?>> BOXES = Map.of(boolean.class, Boolean.class, byte.class, Byte.class,
			char.class, Character.class, short.class, Short.class, int.class, Integer.class, long.class, Long.class,
			float.class, Float.class, double.class, Double.class);

	private ReflectionUtil() {
	}

	/**
	 * Creates an object through the first constructor (of any visibility) whose parameters take the arguments;
	 * primitive parameters take their wrapper objects.
	 * @throws IllegalArgumentException if the class has no such constructor, or it fails
	 */
	@NotNull
	public static Object newInstanceForClass(@NotNull Class<?> objectClass, @NotNull Object[] arguments) {
		// getDeclaredConstructors returns no particular order, so if several constructors accept
		// the arguments, any one of them may be used.
		for (Constructor<?> constructor : objectClass.getDeclaredConstructors()) {
			if (accepts(constructor.getParameterTypes(), arguments)) {
				try {
					// Lets private and package-private constructors be used too.
					constructor.setAccessible(true);
					return constructor.newInstance(arguments);
				} catch (InvocationTargetException e) {
					// Unwrapped, so the constructor's own exception becomes the cause.
					throw new IllegalArgumentException("Constructor of " + objectClass.getName() + " failed", e.getTargetException());
				} catch (ReflectiveOperationException e) {
					throw new IllegalArgumentException("Can't create " + objectClass.getName(), e);
				}
			}
		}
		throw new IllegalArgumentException(objectClass.getName() + " has no constructor for " + arguments.length + " such arguments");
	}

	/**
	 * Like {@link #newInstanceForClass}, for a class given by its name and loaded by this class's loader.
	 * @throws IllegalArgumentException if the class is unknown, or has no such constructor, or it fails
	 */
	@NotNull
	public static Object newInstanceForClassName(@NotNull String className, @NotNull Object[] arguments) {
		try {
			// With initialize set to true, the class's static initializers run before a
			// constructor is searched.
			return newInstanceForClass(Class.forName(className, true, ReflectionUtil.class.getClassLoader()), arguments);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Unknown class " + className, e);
		}
	}

	private static boolean accepts(@NotNull Class<?>[] parameterTypes, @NotNull Object[] arguments) {
		if (parameterTypes.length != arguments.length) {
			return false;
		}
		for (int i = 0; i < arguments.length; i++) {
			// There is no widening: an Integer fits an int parameter but not a long one.
			Class<?> type = parameterTypes[i].isPrimitive() ? BOXES.get(parameterTypes[i]) : parameterTypes[i];
			// Null fits any reference parameter but never a primitive one.
			if (arguments[i] == null ? parameterTypes[i].isPrimitive() : !type.isInstance(arguments[i])) {
				return false;
			}
		}
		return true;
	}
}
