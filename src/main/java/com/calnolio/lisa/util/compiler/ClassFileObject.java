package com.calnolio.lisa.util.compiler;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URI;

import javax.tools.SimpleJavaFileObject;

/**
 * A class file the compiler writes into memory.
 */
class ClassFileObject extends SimpleJavaFileObject {

    private final ByteArrayOutputStream byteCode = new ByteArrayOutputStream();

    ClassFileObject(String className, Kind kind) {
        super(URI.create("mem:///" + className.replace('.', '/') + kind.extension), kind);
    }

    @Override
    public OutputStream openOutputStream() {
        // Returns the same buffer each time, so a second write appends to the first.
        return byteCode;
    }

    /**
     * @return the bytes the compiler wrote so far
     */
    byte[] getByteCode() {
        // Returns a copy; later writes do not change it.
        return byteCode.toByteArray();
    }
}
