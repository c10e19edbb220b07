package com.calnolio.lisa.log.deobfuscation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeobfuscatorTest {

	/** Stands for an obfuscated class with an overloaded method. */
	static class Sample {
		int a(int i) {
			// Each overload returns the source line of its own return statement, so the two lines
			// always differ.
			return new Throwable().getStackTrace()[0].getLineNumber();
		}

		int a(String s) {
			return new Throwable().getStackTrace()[0].getLineNumber();
		}
	}

	/**
	 * Sample's binary name serves as the mapped name of the second class and as its jar entry
	 * path.
	 */
	private static final String SAMPLE = Sample.class.getName();

	@TempDir
	Path dir;

	private Deobfuscator deobfuscator(int intLine, int stringLine) throws IOException {
		Path changelog = dir.resolve("changelog.txt");
		// The mapping has a header line and then one class line per class, "names => mapped name".
		// Tab-indented sections follow for the source file, the methods and the line numbers. "12
		// => 3, 4 and 5" sends any of those three lines back to 12. The two Overloaded lines send
		// whatever lines the caller passes back to 70 and 80.
		Files.writeString(changelog, String.join("\n",
				"// header",
				"public class com.acme.Plain\t=>\ta.b",
				"\tSource: Plain.java",
				"\tMethodsOf: com.acme.Plain",
				"\t\tpublic void run()\t=>\tc()",
				"\tLineNumbersOf: com.acme.Plain",
				"\t\t12\t=>\t3, 4 and 5",
				"class com.acme.Overloaded\t=>\t" + SAMPLE,
				"\tMethodsOf: com.acme.Overloaded",
				"\t\tint count(int)\t=>\ta(int)",
				"\t\tint find(java.lang.String)\t=>\ta(java.lang.String)",
				"\tLineNumbersOf: com.acme.Overloaded",
				"\t\t70\t=>\t" + intLine,
				"\t\t80\t=>\t" + stringLine));
		Path jars = Files.createDirectory(dir.resolve("jars"));
		String entry = SAMPLE.replace('.', '/') + ".class";
		try (OutputStream out = Files.newOutputStream(jars.resolve("app.jar"));
		     JarOutputStream jar = new JarOutputStream(out);
		     InputStream in = Sample.class.getClassLoader().getResourceAsStream(entry)) {
			jar.putNextEntry(new JarEntry(entry));
			// The class file is copied from the test class path into app.jar unchanged, so its
			// line table matches the lines measured at run time.
			in.transferTo(jar);
		}
		return new Deobfuscator(changelog, jars);
	}

	@Test
	void mappedLinesGetNamesAndLineNumbersBack() throws IOException {
		Deobfuscator deobfuscator = deobfuscator(1, 2);
		String trace = "java.lang.IllegalStateException: x\r\n"
				+ "\tat app/a.b.c(b.java:4)\n"
				+ "\tat app/a.b.c(SourceFile)\n"
				+ "\tat java.base/java.lang.Thread.run(Thread.java:833)";
		assertEquals("java.lang.IllegalStateException: x\n"
				+ "\tat app/com.acme.Plain.run(Plain.java:12)\n"
				+ "\tat app/com.acme.Plain.run(Native Method)\n"
				+ "\tat java.base/java.lang.Thread.run(Thread.java:833)\n", deobfuscator.deobfuscateStacktrace(trace));
	}

	@Test
	void overloadIsTakenFromTheLineInTheClassFile() throws IOException {
		Sample sample = new Sample();
		// The lines are measured here, so the mapping is built from the real lines of this class
		// file.
		int intLine = sample.a(1);
		int stringLine = sample.a("");
		Deobfuscator deobfuscator = deobfuscator(intLine, stringLine);
		String simpleName = SAMPLE.substring(SAMPLE.lastIndexOf('.') + 1);
		// The String overload's line picks find and 80, and the int overload's line picks count
		// and 70, though both frames read only a.
		assertEquals("\tat app/com.acme.Overloaded.find(Overloaded.java:80)\n",
				deobfuscator.deobfuscateStacktrace("\tat app/" + SAMPLE + ".a(" + simpleName + ".java:" + stringLine + ")"));
		assertEquals("\tat app/com.acme.Overloaded.count(Overloaded.java:70)\n",
				deobfuscator.deobfuscateStacktrace("\tat app/" + SAMPLE + ".a(" + simpleName + ".java:" + intLine + ")"));
	}
}
