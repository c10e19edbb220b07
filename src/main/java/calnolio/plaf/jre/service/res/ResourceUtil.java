/*
 * Resolves URI paths to Resource objects by walking from the database root and invoking annotated
 * methods by reflection. The first path segment must equal the root's module ID. Each later
 * segment is matched against the public @Child and @Execute methods of the current resource's
 * class, which are collected once per class into resourceCache. A segment with no exact match goes
 * to the class's default @Child method, which receives the segment itself.
 * executeAnnotatedOperation turns reflection failures into ResourceException subtypes, and
 * saveResources writes a list of resources as URIs.
 */
package calnolio.plaf.jre.service.res;

import com.calnolio.lisa.license.LicenseModuleCheckerCapable;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.URIPathSegment;
import ln.base_data.uri.URIPath;
import ln.imdb.DatabaseAccess;
import ln.imdb.IMDBRoot;

import calnolio.api.rest.AbstractResource;
import calnolio.api.rest.Resource;
import calnolio.api.rest.annotations.Child;
import calnolio.api.rest.annotations.Execute;
import calnolio.api.rest.exceptions.ResourceException;
import calnolio.api.rest.exceptions.ResourceNotFoundException;
import calnolio.plaf.jre.service.res.messaging.Message;
import calnolio.plaf.jre.service.res.messaging.ResponseWriter;
import calnolio.plaf.jre.service.res.operation.OperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResourceUtil {

    
    private static final String DEFAULT_KEY = "";
    
    /**
     * Per-class map from annotation value to method. Each inner HashMap is built once by
     * collectChildMethods and afterwards only read.
     */
    private static final ConcurrentHashMap<Class, Map<String, MethodEntry>> resourceCache = new ConcurrentHashMap<>();

    private ResourceUtil() {
        throw new UnsupportedOperationException("snh");
    }

    
    /**
     * Returns null for a NIL path and throws when the resolved resource is not an instance of
     * resourceClass.
     */
    @Nullable
    public static <T extends Resource> T loadResource(Class<T> resourceClass, URIPath resourcePath) throws ResourceException {
        Resource res = resolveFromRoot(resourcePath);
        if (res == null) {
            return null;
        } else if (resourceClass.isAssignableFrom(res.getClass())) {
            return (T) res;
        } else {
            throw ResourceNotFoundException.wrongClass(resourcePath, resourceClass, res.getClass());
        }
    }
    
    /**
     * Makes the same checks as loadResource, but resourceClass is not tied to T, so the result
     * type is whatever the call site expects and the cast to it is unchecked.
     */
    @Nullable
    public static <T extends Resource> T tryLoadResource(Class<?> resourceClass, URIPath resourcePath) throws ResourceException {
        Resource res = resolveFromRoot(resourcePath);
        if (res == null) {
            return null;
        } else if (resourceClass.isAssignableFrom(res.getClass())) {
            return (T) res;
        } else {
            throw ResourceNotFoundException.wrongClass(resourcePath, resourceClass, res.getClass());
        }
    }

    public static void saveResources(Iterable<? extends Resource> resources, ResponseWriter writer) {
        // Uses a single URI column: each row holds the resource's own path segment as a
        // one-segment URIPath. An empty iterable only sets the columns and writes no row.
        writer.setColumns(Message.URI_COLUMN);
        for (Iterator<? extends Resource> it = resources.iterator(); it.hasNext();) {
            Resource res = it.next();
            
            writer.setData(Message.URI_COLUMN, URIPath.valueOf(res.getPathSegment()));
            // Passes true for every row but the last, telling the writer whether more rows follow.
            writer.write(it.hasNext());
        }
    }

    public static Resource resolveResource(Resource root, URIPath resourcePath) throws ResourceException {
        URIPathSegment moduleIDPathSegment = root.getModuleIDPathSegment();
        // Segment 0 must name the root's module; a path made of just that segment returns the root
        // itself.
        if (!resourcePath.getSegment(0).equals(moduleIDPathSegment)) {
            throw new ResourceNotFoundException(UITextBlock.textDE("Die angegebene URL '%1' gehört nicht zum aktuellen Modul '%2'!").param("%1", resourcePath).param("%2", moduleIDPathSegment).build());
        }
        Resource res = root;
        for (int i = 1; i < resourcePath.getSegmentCount(); i++) {
            // Each step resolves against the previous result and the license check runs right
            // after it, so if the check throws, the walk stops before any deeper segment is looked
            // up.
            res = getChildResource(res, resourcePath.getSegment(i));
            //Falls das res ein LicenseModuleCheckerCapable ist, Licensecheck machen
            if (res instanceof LicenseModuleCheckerCapable) {
                //Objekt bekommt die Möglichkeit einer Validierung des Moduls
                ((LicenseModuleCheckerCapable) res).checkLicenseModule();
            }
        }
        return res;
    }
    
    public static Object executeAnnotatedOperation(Method method, Resource resource, Class<? extends Annotation> annotation, Object...parameters) throws ResourceException {
        try {
            // annotation is used only to describe a failure; parameters must match the method's
            // signature.
            return method.invoke(resource, parameters);
        } catch (InvocationTargetException ex) {
            // Exceptions thrown by the invoked method arrive wrapped: a ResourceException is
            // rethrown unchanged, and anything else becomes a generic operation error.
            if (ex.getTargetException() instanceof ResourceException) {
                throw (ResourceException) ex.getTargetException();
            } else {
                throw OperationException.createError(ex.getTargetException());
            }
        } catch (IllegalArgumentException ex) {
            // Method.invoke raises this for a wrong argument count or types; it is reported as
            // invalid parameters for the given annotation.
            throw OperationException.invalidParameters(annotation, resource, ex);
        } catch (IllegalAccessException ex) {
            throw OperationException.createError(ex);
        }
    }

    @Nullable
    private static Resource resolveFromRoot(URIPath resourcePath) throws ResourceException {
        // The root check comes before the null check, so an invalid root is reported even for a
        // null path.
        IMDBRoot root = DatabaseAccess.current().getRoot();
        if (!(root instanceof Resource)) {
            throw ResourceNotFoundException.invalidRoot();
        } else if (resourcePath == null) {
            throw new IllegalStateException("null not allowed!");
        } else if (resourcePath.isNIL()) {
            return null;
        } else {
            return resolveResource((Resource) root, resourcePath);
        }
    }
    
        
    /**
     * Resolves one segment below resource by trying the exact annotation key first, then the
     * default child.
     */
    private static Resource getChildResource(Resource resource, URIPathSegment segment) throws ResourceException {

        String key = segment.stringValue();

        // computeIfAbsent builds the method map at most once per class under concurrent access;
        // later lookups on the same class only read the map.
        Map<String, MethodEntry> childMethods = resourceCache.computeIfAbsent(resource.getClass(), ResourceUtil::collectChildMethods);
        MethodEntry child = childMethods.get(key);

        if (child == null) {
            // An unknown key falls through to the default child, for example segment 42 under a
            // resource that declares only @Child("orders") plus a default method.
            return getDefaultChild(resource, segment, childMethods);
        } else if (child instanceof ChildEntry) {
            // A @Child method is called with no arguments, and its result becomes the next
            // resource in the walk.
            return (Resource) executeAnnotatedOperation(child.getMethod(), resource, Child.class);
        } else if (child instanceof ExecuteEntry) {
            return createExecuteResource(resource, (ExecuteEntry) child);
        } else {
            throw OperationException.lookupFailed(segment, resource);
        }
        
    }

    private static Map<String, MethodEntry> collectChildMethods(final Class<? extends Resource> clazz) {
        Map<String, MethodEntry> childMethods = new HashMap<>();
        // getMethods returns only public methods, inherited ones included. When two methods carry
        // the same value the later put wins, and since getMethods has no specified order, which
        // one is kept is not defined.
        for (Method method : clazz.getMethods()) {
            Child resourceMethod = method.getAnnotation(Child.class);
            // @Child takes precedence: a method carrying both annotations is registered only as a
            // child.
            if (resourceMethod != null) {
                childMethods.put(resourceMethod.value(), new ChildEntry(method));
            } else {
                Execute executeMethod = method.getAnnotation(Execute.class);
                if (executeMethod != null) {
                    childMethods.put(executeMethod.value(), new ExecuteEntry(method, executeMethod));
                }
            }
        }

        return childMethods;
    }
    
    private static Resource createExecuteResource(final Resource resource, final ExecuteEntry methodInfo) {
        // The wrapper is named after the @Execute value and reports the owning resource as its
        // parent, so resolving the segment yields an executable resource rather than running the
        // method during lookup.
        return new AbstractResource(methodInfo.executeAnnotation.value()) {
            @Override
            public Resource getParentResource() {
                return resource;
            }

            @Execute
            public Object execute(Object...args) throws Exception {
                try {
                    // Invokes the original method on the owning resource with the caller's
                    // arguments.
                    return methodInfo.getMethod().invoke(resource, args);
                } catch (InvocationTargetException ex) {
                    // Checked and runtime exceptions from the target are rethrown as themselves;
                    // an Error cause is wrapped in IllegalStateException.
                    if (ex.getCause() instanceof Exception) {
                        throw (Exception) ex.getCause();
                    } else {
                        throw new IllegalStateException(ex);
                    }
                } 
            }
        };
    }

    /**
     * Falls back to the method registered under DEFAULT_KEY and invokes it with the unmatched
     * segment as its single argument, so for segment 42 the method decides which resource 42
     * names.
     */
    private static Resource getDefaultChild(Resource resource, URIPathSegment segment, Map<String, MethodEntry> childMethods) throws ResourceException {
        // Get default child
        MethodEntry child = childMethods.get(DEFAULT_KEY);
        if (child == null) {
            // No match
            throw OperationException.lookupFailed(segment, resource);
        }

        // Execute the default lookup operation and get the result
        Object result = executeAnnotatedOperation(child.getMethod(), resource, Child.class, segment);
        // A null result means the default method knows no such child, and it is reported in the
        // same way as a missing key.
        if (result == null) {
            // No match determined
            throw OperationException.lookupFailed(segment, resource);
        }

        return (Resource) result;
    }
    private abstract static class MethodEntry {
        private final Method method;

        private MethodEntry(@NotNull Method method) {
            this.method = method;
        }

        public Method getMethod() {
            return method;
        }
    }
    
    private static class ChildEntry extends MethodEntry {
        private ChildEntry(@NotNull Method method) {
            super(method);
        }
    }
    
    private static class ExecuteEntry extends MethodEntry {
        /**
         * Kept so that createExecuteResource can name the wrapper resource after the annotation
         * value.
         */
        private final Execute executeAnnotation;

        private ExecuteEntry(@NotNull Method method, @NotNull Execute executeAnnotation) {
            super(method);
            this.executeAnnotation = executeAnnotation;
        }
    }
}
