/*
 * Checks that a module's classes, shipped as a jar inside the database's module information, are
 * loaded by ModuleClassLoader and enhanced so their persistent fields can be reached by index. The
 * module helper compiles three sources with the system Java compiler and packs them into an
 * in-memory jar. It wraps that jar with a module ID, a schema and a builder class name.
 * isolatedParent keeps the module's package out of the parent loader, so those classes can only
 * come from the jar. One test walks the root made by the builder; the other names a builder class
 * the jar does not hold.
 */
package calnolio.plaf.jre.service.imdb.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import ln.base_data.other.Binary;
import ln.base_data.text.Text;
import ln.imdb.Database;
import ln.imdb.IMDBBuilder;
import ln.imdb.IMDBRoot;
import ln.imdb.ModuleIMDBInformation;
import ln.imdb.SchemaMetaInformation;
import ln.imdb.persistent.DefaultPersistentObject;
import ln.imdb.snapshot.api.DefaultObjectGraphMember;
import ln.imdb.string.ModelKey;
import ln.imdb.txn.Transaction;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModuleClassLoaderTest {

	/**
	 * A module jar from the database is loaded, its persistent classes enhanced, and the
	 * root that its builder makes is read and written by field index through a transaction.
	 */
	@Test
	void loadsAndEnhancesModuleClasses(@TempDir Path dir) throws Exception {
		ModuleClassLoader loader = new ModuleClassLoader(module(dir, "mod.RootBuilder"), isolatedParent());
		IMDBBuilder builder = loader.createIMDBBuilder();
		// A second call returns the same builder, so the loader keeps the one it made.
		assertSame(builder, loader.createIMDBBuilder());

		IMDBRoot root = builder.createRoot();
		// After enhancement the root can be read as an object graph member. The test expects the
		// transient and static fields of Base to be left out, giving title at index 0, count at 1
		// with its initial 3, and the subclass's share at 2.
		DefaultObjectGraphMember member = (DefaultObjectGraphMember) root;
		assertEquals(3, member._ln_getFieldCount());
		assertEquals("title", member._ln_getFieldName(0));
		assertEquals("share", member._ln_getFieldName(2));
		assertEquals(3, member._ln_getFieldValue(1));
		assertFalse(member._ln_isSwappedField(2));
		// An index past the last field is rejected with an IllegalStateException.
		assertThrows(IllegalStateException.class, () -> member._ln_getFieldValue(3));

		// Writes go through the change manager of a transaction on a database built around the
		// root; the final assertion reads field 0 from the object itself and expects the value
		// written through the transaction.
		Transaction transaction = new Transaction(new Database(new ModelKey("demo"), root).getBaseIMDB());
		transaction.getIMDB().getChangeManager().setFieldValue(member, 2, 0.5, transaction);
		transaction.getIMDB().getChangeManager().setFieldValue(member, 0, "second", transaction);
		assertEquals(0.5, transaction.getIMDB().getChangeManager().getFieldValue(member, 2, transaction));
		assertEquals("second", member._ln_getFieldValue(0));
	}

	@Test
	void missingBuilderIsAModuleException(@TempDir Path dir) throws Exception {
		ModuleClassLoader loader = new ModuleClassLoader(module(dir, "mod.NoBuilder"), isolatedParent());
		// The jar holds no mod.NoBuilder class, so asking for the builder ends in a
		// ModuleException.
		assertThrows(ModuleException.class, loader::createIMDBBuilder);
	}

	/**
	 * Compiles a small module (a persistent root, a subclass with one more field, and its builder)
	 * and packs it as a jar.
	 */
	private static ModuleIMDBInformation module(Path dir, String builderClassName) throws Exception {
		Path src = Files.createDirectories(dir.resolve("src/mod"));
		// Base declares one transient and one static field beside its two plain ones, so the field
		// checks can show which kinds of fields are counted.
		Files.writeString(src.resolve("Base.java"), "package mod; public class Base extends ln.imdb.persistent.DefaultPersistentObject "
				+ "implements ln.imdb.IMDBRoot { private String title = \"first\"; private int count = 3; private transient int cache; "
				+ "private static int created; }");
		Files.writeString(src.resolve("Root.java"), "package mod; public class Root extends Base { private double share; }");
		Files.writeString(src.resolve("RootBuilder.java"), "package mod; public class RootBuilder implements ln.imdb.IMDBBuilder { "
				+ "public ln.imdb.IMDBRoot createRoot() { return new Root(); } }");
		Path classes = Files.createDirectories(dir.resolve("classes"));
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		// The compiler gets the location holding DefaultPersistentObject as its class path so the
		// sources can see the database types; run returns 0 only on success.
		String classPath = new File(DefaultPersistentObject.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		assertEquals(0, compiler.run(null, null, null, "-cp", classPath, "-d", classes.toString(),
				src.resolve("Base.java").toString(), src.resolve("Root.java").toString(), src.resolve("RootBuilder.java").toString()));

		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		try (JarOutputStream out = new JarOutputStream(jar)) {
			// Entries are named by package path, as mod/Name.class, the layout under which a class
			// is looked up by its binary name.
			for (String name : List.of("Base", "Root", "RootBuilder")) {
				out.putNextEntry(new ZipEntry("mod/" + name + ".class"));
				out.write(Files.readAllBytes(classes.resolve("mod/" + name + ".class")));
				out.closeEntry();
			}
		}
		// The module ID 7 and the schema mod stay fixed; only the builder class name differs
		// between the two tests.
		return new ModuleIMDBInformation() {
			@Override
			public Integer getModuleID() {
				return 7;
			}

			@Override
			public SchemaMetaInformation getSchemaMetaInformation() {
				return new SchemaMetaInformation() {
					@Override
					public Text getSchema() {
						return Text.valueOf("mod");
					}

					@Override
					public Text getImdbBuilderClassName() {
						return Text.valueOf(builderClassName);
					}
				};
			}

			@Override
			public Binary getClasses() {
				return Binary.valueOf(jar.toByteArray());
			}
		};
	}

	/**
	 * The test's own loader, without the module's package.
	 */
	private static ClassLoader isolatedParent() {
		// Delegates every lookup to the test's class loader except names in the mod package, which
		// fail at once with ClassNotFoundException.
		return new ClassLoader(ModuleClassLoaderTest.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (name.startsWith("mod.")) {
					throw new ClassNotFoundException(name);
				}
				return super.loadClass(name, resolve);
			}
		};
	}
}
