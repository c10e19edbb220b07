/*
 * Builds a Velocity engine whose only resource loader reads templates from the class path, decoded
 * as UTF-8; each call returns a new engine, already initialised.
 */
package com.calnolio.lisa.util;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * Creates Velocity engines that find their templates on the class path, e.g.
 * "com/calnolio/common/dom/templates/resource.vm".
 */
public final class VelocityEngineFactory {

    private VelocityEngineFactory() {
    }

    public static VelocityEngine createEngine() {
        final VelocityEngine engine = new VelocityEngine();
        engine.setProperty(RuntimeConstants.RESOURCE_LOADERS, "classpath");
        // The key's middle part must match the loader name "classpath" registered above.
        engine.setProperty("resource.loader.classpath.class", ClasspathResourceLoader.class.getName());
        engine.setProperty(RuntimeConstants.INPUT_ENCODING, "UTF-8");
        engine.init();
        return engine;
    }
}
