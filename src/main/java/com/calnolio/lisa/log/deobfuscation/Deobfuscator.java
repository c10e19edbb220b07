package com.calnolio.lisa.log.deobfuscation;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

/**
 * Turns the stack traces of an obfuscated build back into readable ones, from the change log of that build and,
 * for overloaded methods, the class files in its jars.
 */
public class Deobfuscator {

    /**
     * The mapping of each class of the change log, by its obfuscated name (by its own name where it kept it).
     */
    @NotNull
    private final Map<String, MappingParser> mappings = new HashMap<>();

    @NotNull
    private final Map<String, Optional<ClassNode>> classes = new HashMap<>();

    @NotNull
    private final Path jarsPath;

    /**
     * Reads the whole change log; each line that is not indented and holds a tab starts the entry of a class,
     * the indented lines after it belong to that entry.
     */
    public Deobfuscator(@NotNull final Path changelogPath, @NotNull final Path jarsPath) throws IOException {
        this.jarsPath = jarsPath;
        MappingParser mapping = null;
        // ISO-8859-1 maps every byte to a character, so reading never fails on bytes that are not
        // valid in that charset.
        for (String line : Files.readAllLines(changelogPath, StandardCharsets.ISO_8859_1)) {
            // Lines before the first entry header have no mapping and are skipped. A header whose
            // key is already present replaces the earlier mapping.
            if (!line.startsWith("\t") && line.contains("\t")) {
                mapping = new MappingParser();
                mapping.parseLine(line);
                final String obfuscatedName = mapping.getObfuscatedName();
                this.mappings.put(obfuscatedName != null ? obfuscatedName : mapping.getClassName(), mapping);
            } else if (mapping != null) {
                mapping.parseLine(line);
            }
        }
    }

    /**
     * Each line of the given text that is a stack trace element of a mapped class gets its class, method and line
     * number back; every other line stays as it is. Each line of the result ends with a line break.
     */
    @NotNull
    public String deobfuscateStacktrace(@NotNull final String stackTrace) throws IOException {
        final StringBuilder result = new StringBuilder();
        // \R splits on \n, \r\n and \r alike. split drops trailing empty lines, so the result ends
        // after the last line with text.
        for (String text : stackTrace.split("\\R")) {
            final StackTraceLine line = new StackTraceLine(text);
            // The jars are searched only for matched lines of a mapped class.
            final MappingParser mapping = line.isMatched() ? this.mappings.get(line.getClassName()) : null;
            result.append(line.deobfuscate(mapping, mapping != null ? getClassNode(line.getClassName()) : null));
        }
        return result.toString();
    }

    /**
     * The class as found in the first jar of the jars directory that holds it, or null if none does.
     */
    @Nullable
    private ClassNode getClassNode(@NotNull final String className) throws IOException {
        // A null from the map means the class was not looked up yet. An empty Optional means it is
        // in no jar, so it is not searched for again.
        Optional<ClassNode> classNode = this.classes.get(className);
        if (classNode == null) {
            classNode = Optional.ofNullable(readClassNode(className.replace('.', '/') + ".class"));
            this.classes.put(className, classNode);
        }
        return classNode.orElse(null);
    }

    @Nullable
    private ClassNode readClassNode(@NotNull final String entryName) throws IOException {
        // The first jar is the first in the directory stream's order, which the stream does not
        // define.
        try (DirectoryStream<Path> jars = Files.newDirectoryStream(this.jarsPath, "*.jar")) {
            for (Path jar : jars) {
                try (JarFile jarFile = new JarFile(jar.toFile())) {
                    final JarEntry entry = jarFile.getJarEntry(entryName);
                    if (entry != null) {
                        final ClassNode classNode = new ClassNode();
                        try (InputStream in = jarFile.getInputStream(entry)) {
                            // Flags 0 skip nothing, so method code and debug information such as
                            // line numbers are read too.
                            new ClassReader(in).accept(classNode, 0);
                        }
                        return classNode;
                    }
                }
            }
        }
        return null;
    }
}
