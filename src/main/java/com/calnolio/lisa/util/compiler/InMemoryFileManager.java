/*
 * Forwards file handling to a standard manager but keeps compiler output in memory. Each class the
 * compiler writes gets a ClassFileObject registered under its class name. After compilation,
 * toCompilationResult copies their byte code into a new result.
 */
package com.calnolio.lisa.util.compiler;

import java.io.IOException;
import java.util.Map;

import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;

import org.eclipse.collections.impl.factory.Maps;

class InMemoryFileManager extends ForwardingJavaFileManager<JavaFileManager> {
    private Map<String, ClassFileObject> compiledClasses = Maps.mutable.empty();

    InMemoryFileManager(StandardJavaFileManager jfm) {
        super(jfm);
    }

    @Override
    public JavaFileObject getJavaFileForOutput(JavaFileManager.Location location, String className, JavaFileObject.Kind kind, FileObject sibling) throws IOException {
        ClassFileObject classFile = new ClassFileObject(className, kind);
        // A second output for the same class name replaces the earlier object.
        this.compiledClasses.put(className, classFile);

        return classFile;
    }

    CompilationResult toCompilationResult() {
        // The no-argument constructor marks the compiler as found and leaves the messages empty.
        CompilationResult res = new CompilationResult();
        this.compiledClasses.entrySet().forEach(entry -> {
            res.putClassBytes(entry.getKey(), entry.getValue().getByteCode());
        });

        return res;
    }
}
