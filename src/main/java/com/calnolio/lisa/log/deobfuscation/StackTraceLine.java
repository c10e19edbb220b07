/*
 * Parses one stack-trace line of the form "prefix at loader/package.Class.method(File.java:line)"
 * and rebuilds it with the class name, method name and line number from a MappingParser. Lines
 * that do not match, or calls without a mapping, come back unchanged. When a name maps to several
 * candidates, the ClassNode is searched for a method of that name whose code carries the trace's
 * line number, and the argument types in its descriptor pick the candidate.
 */
package com.calnolio.lisa.log.deobfuscation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodNode;

class StackTraceLine {

    private static final String PACKAGE_PART = "([a-zA-Z0-9_.]+)/";
    private static final String DOTTED_NAME = "([a-zA-Z0-9_.]+)";
    private static final String SIMPLE_NAME = "([$a-zA-Z0-9_]+)";
    private static final String METHOD_PART = "([a-zA-Z0-9_$]+|<init>|<clinit>)";

    /**
     * For "\tat app/com.x.Foo.run(Foo.java:12)": group 1 is "\t", 2 is "app", 3 is "com.x", 4 is
     * "Foo", 5 is "run", 6 is "Foo" and 8 is "12". Group 7 is optional, and matches() must cover
     * the whole line.
     */
    private static final Pattern LINE_PATTERN = Pattern.compile("^(.*)at "+PACKAGE_PART+DOTTED_NAME+"[.]"+SIMPLE_NAME+"[.]"+METHOD_PART+"[(]"+SIMPLE_NAME+"(\\.java:([0-9]+))?[)]");

    @Nullable
    private final String loader;
    @Nullable
    private final String prefix;
    @Nullable
    private final String obfuscatedClass;
    @Nullable
    private final String obfuscatedMethod;
    private final int lineNumber;
    private final boolean matched;
    @NotNull
    private final String line;

    StackTraceLine(@NotNull final String line) {
        this.line = line;
        final Matcher matcher = LINE_PATTERN.matcher(line);
        if(matcher.matches()) {
            this.matched = true;
            this.prefix = matcher.group(1);
            this.loader = matcher.group(2);
            this.obfuscatedClass = matcher.group(3)+"."+matcher.group(4);
            this.obfuscatedMethod = matcher.group(5);
            // -1 marks a frame without a ".java:N" part.
            this.lineNumber = matcher.group(8) == null ? -1 : Integer.decode(matcher.group(8));
        } else {
            this.prefix = null;
            this.matched = false;
            this.loader = null;
            this.obfuscatedClass = null;
            this.obfuscatedMethod = null;
            this.lineNumber = -1;
        }
    }

    String deobfuscate(@Nullable final MappingParser mapping, @Nullable final ClassNode clazz) {
        if(!matched || mapping == null) {
            return line+"\n";
        }
        String className = mapping.getClassName();
        if(className == null) {
            className = mapping.getObfuscatedName();
        }
        String shortClassName = "Unknown Class";
        if(className != null) {
            shortClassName = className.substring(className.lastIndexOf(".") + 1);
        }
        return prefix + "at " + loader + "/" +  mapping.getClassName() + "."
                + deobfuscatedMethodName(mapping.getMethods(), clazz)
                + (lineNumber == -1 ? "(Native Method)" : "(" + shortClassName + ".java:" + mapping.getLineNumbers().get(lineNumber) + ")") + "\n";
    }

    @NotNull
    private String deobfuscatedMethodName(@NotNull final Map<String, List<MethodSignature>> methodToSig, @Nullable final ClassNode clazz) {
        // The lookup is keyed by the method name exactly as it appears in the trace.
        List<MethodSignature> candidates = methodToSig.get(obfuscatedMethod);
        if(candidates == null) {
            //no mapping available, return obfuscated method name
            return obfuscatedMethod;
        } else if(candidates.size() == 1) {
            return candidates.get(0).getName();
        } else if(clazz != null) {
            //overloaded method! fallback to determine method with correct names from asm
            for(MethodNode m : clazz.methods) {
                // A method qualifies only if it has the trace's name and a LineNumberNode equal to
                // the trace's line number. Its parameter list must then equal a candidate's list
                // exactly, in order. If nothing qualifies, the name from the trace is returned
                // unchanged.
                if(m.name.equals(obfuscatedMethod)) {
                    for(AbstractInsnNode node = m.instructions.getFirst(); node != null; node = node.getNext()) {
                        if(node instanceof LineNumberNode && ((LineNumberNode) node).line == lineNumber) {
                            List<String> argumentNames = argumentClassNames(m.desc);
                            for(MethodSignature sig : candidates) {
                                if(sig.getParameters().equals(argumentNames)) {
                                    return sig.getName();
                                }
                            }
                        }
                    }
                }
            }
        }
        return obfuscatedMethod;
    }

    @NotNull
    private List<String> argumentClassNames(@NotNull final String desc) {
        List<String> classNameArgs = new ArrayList<>();
        // Type.getClassName yields names such as "int", "java.lang.String" or "int[]". The
        // parameter strings from MethodSignature must use these same forms to compare equal.
        for(Type t : Type.getType(desc).getArgumentTypes()) {
            classNameArgs.add(t.getClassName());
        }
        return classNameArgs;
    }

    @Nullable
    String getClassName() {
        return obfuscatedClass;
    }

    @Nullable
    String getLoader() {
        return loader;
    }

    boolean isMatched() {
        return matched;
    }

    @Override
    public String toString() {
        return line;
    }
}
