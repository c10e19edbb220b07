/*
 * Splits signature text such as "run(int, java.lang.String)" into the name "run" and the parameter
 * list ["int", "java.lang.String"]. StackTraceLine compares that list with argument types to tell
 * overloads apart. The text must contain both "(" and ")".
 */
package com.calnolio.lisa.log.deobfuscation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class MethodSignature {

    @NotNull
    private final String name;

    @NotNull
    private final List<String> parameters = new ArrayList<>();

    MethodSignature(@NotNull final String signature) {
        final int parensIdx = signature.indexOf("(");
        this.name = signature.substring(0, parensIdx);
        String params = signature.substring(parensIdx + 1, signature.indexOf(")"));
        String[] paramSplit = params.replace(", ", ",").split(",");
        // For "run()" the parameter text is empty and split returns [""]. This check leaves the
        // list empty, so it equals the empty argument list of a method without parameters.
        if(paramSplit.length > 0 && !paramSplit[0].equals("")) {
            parameters.addAll(Arrays.asList(paramSplit));
        }
    }

    @NotNull
    String getName() {
        return name;
    }

    @NotNull
    List<String> getParameters() {
        return parameters;
    }
}
