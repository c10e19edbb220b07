/*
 * Reads mapping text line by line and collects, for one class, its name and two lookup tables. One
 * table maps right-hand method names to candidate original signatures; the other maps right-hand
 * line numbers to original line numbers. Lines without a leading tab are class headers. Lines with
 * one tab switch the parse state. Lines with two tabs are entries read according to that state.
 * Entries before any MethodsOf or LineNumbersOf section are ignored, because the state starts at
 * NOTHING.
 */
package com.calnolio.lisa.log.deobfuscation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class MappingParser {

    /**
     * Says how the current two-tab entry lines are read: ignored, as method entries or as
     * line-number entries.
     */
    enum ParseState { NOTHING, METHOD_NAME, LINE_OF_NUMBERS }

    @NotNull
    private final Map<String, List<MethodSignature>> methods = new HashMap<>();

    @NotNull
    private final Map<Integer, Integer> lineNumbers = new HashMap<>();

    @Nullable
    private String obfuscatedName;

    @Nullable
    private String className;

    @NotNull
    private ParseState state = ParseState.NOTHING;

    void parseLine(@NotNull final String mappedLine) {
        // Header example: "public class com.x.Foo\t=>\ta.b" sets className to "com.x.Foo" (the
        // text after the last space of the first part) and the name after "=>" to "a.b".
        if(!mappedLine.isBlank() && !mappedLine.startsWith("\t")) {
            final String[] parts = mappedLine.split("\t");
            assert parts.length >= 2;
            this.className = parts[0].substring(parts[0].lastIndexOf(" ") + 1);
            if (parts[1].equals("=>")) {
                //new class started
                assert parts.length >= 3;
                this.obfuscatedName = parts[2];
            }
        } else if(mappedLine.startsWith("\t\t") && state != ParseState.NOTHING) {
            // Every double tab is removed before splitting on single tabs, so an entry reads
            // "left\t=>\tright".
            final String[] parts = mappedLine.replace("\t\t", "").split("\t");
            assert parts.length >= 2;
            if(parts[1].equals("=>")) {
                assert parts.length >= 3;
                final String obfuscatedSignature = parts[2];
                final String originalSignature = parts[0];
                // For "void run(int)" the parenthesis is at index 8 and the last space before it
                // is at 4, so originalName is "run(int)". It keeps its parameters for
                // MethodSignature. Without parentheses, as in "int count", the last space in the
                // whole text gives "count".
                final int parensId = originalSignature.indexOf("(");
                final int nameIdx = originalSignature.lastIndexOf(" ", parensId != -1 ? parensId:originalSignature.length());
                final String originalName = originalSignature.substring(nameIdx + 1);

                switch (state) {
                    case NOTHING:
                        break;
                    case METHOD_NAME:
                        // The key is the right-hand name up to "(", so overloads that share it
                        // collect as several candidates in one list.
                        final String obfuscatedName = methodName(obfuscatedSignature);
                        this.methods.computeIfAbsent(obfuscatedName, s -> new ArrayList<>()).add(new MethodSignature(originalName));
                        break;
                    case LINE_OF_NUMBERS:
                        // The entry "12\t=>\t40, 41 and 42" maps 40, 41 and 42 each to 12. A
                        // right-hand number seen again replaces its earlier mapping.
                        for(String lineNum : splitNames(obfuscatedSignature)) {
                            this.lineNumbers.put(Integer.decode(lineNum), Integer.decode(parts[0]));
                        }
                        break;
                }
            }
        } else if(mappedLine.startsWith("\t")) {
            // Source and FieldsOf lines are skipped without changing the state, and any other
            // single-tab line also leaves the state as it was.
            if(mappedLine.startsWith("\tSource: ")) {
                //source information is not used
                return;
            } else if(mappedLine.startsWith("\tFieldsOf: ")) {
                //we do not use fields
                return;
            } else if(mappedLine.startsWith("\tMethodsOf: ")) {
                //following lines are (re-)definitions of methods
                state = ParseState.METHOD_NAME;
            } else if(mappedLine.startsWith("\tLineNumbersOf: ")) {
                //following lines are (re-)definitions of lines
                state = ParseState.LINE_OF_NUMBERS;
            }
        }
    }

    @NotNull
    private String methodName(@NotNull final String signature) {
        // Requires a "(" in the signature; without one, substring throws
        // StringIndexOutOfBoundsException.
        return signature.substring(0, signature.indexOf("("));
    }

    /**
     * Returns the parser's own map, not a copy.
     */
    @NotNull
    Map<String, List<MethodSignature>> getMethods() {
        return methods;
    }

    @NotNull
    Map<Integer, Integer> getLineNumbers() {
        return lineNumbers;
    }

    @Nullable
    String getObfuscatedName() {
        return obfuscatedName;
    }

    @Nullable
    String getClassName() {
        return className;
    }

    /**
     * A single value such as "7" yields ["7"].
     */
    @NotNull
    private String[] splitNames(@NotNull final String names) {
        //"a, b, c and d" => ["a", "b", "c", "d"]
        return names.replace(", ", ",").replace(" and ", ",").split(",");
    }
}
