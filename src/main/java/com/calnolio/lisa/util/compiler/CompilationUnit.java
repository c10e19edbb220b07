package com.calnolio.lisa.util.compiler;

import java.io.Serializable;

/**
 * Object to represent a compilation unit: the name of a java class and its source code.
 */
public class CompilationUnit implements Serializable {
    private String javaClassName;
    private String sourceCode;

    /**
     * Creates a new compilation unit with the given name of the java class and
     * the source code.
     *
     * @param javaClassName The given name of the java class.
     * @param sourceCode    The given source code.
     */
    public CompilationUnit(String javaClassName, String sourceCode) {
        // Both values are stored as given; neither is checked for null or validated.
        super();

        this.javaClassName = javaClassName;
        this.sourceCode = sourceCode;
    }

    /**
     * Returns the name of the java class contained in this object.
     *
     * @return The name of the java class.
     */
    public String getJavaClassName() {
        return this.javaClassName;
    }

    /**
     * Returns the unparsed source code stored in this object.
     *
     * @return The unparsed source code of the java class.
     */
    public String getSourceCode() {
        return this.sourceCode;
    }

}
