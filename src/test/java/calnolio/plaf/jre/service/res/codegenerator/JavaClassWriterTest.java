/*
 * Checks that JavaClassWriter turns a small REST contract into Java sources that compile. The
 * contract is made of dynamic proxies built by the contract helper, which answer each getter from
 * a map keyed by method name. A customer with a name entry and an optional integer age is written
 * out as four classes in the package shop: a container class, a resource stub, an IMDB builder and
 * a root. All four are then compiled together with the system Java compiler.
 */
package calnolio.plaf.jre.service.res.codegenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.tools.ToolProvider;

import ln.base_data.num.Int32;
import ln.base_data.text.Name;
import ln.base_data.text.Text;

import calnolio.api.rest.contract.ContainerResourceDefinition;
import calnolio.api.rest.contract.DataStructureEntry;
import calnolio.api.rest.contract.Operation;
import calnolio.api.rest.contract.OperationRequirement;
import calnolio.api.rest.contract.OperationType;
import calnolio.api.rest.contract.content.DataTypeContentValueType;
import calnolio.plaf.jre.service.res.messaging.DataField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JavaClassWriterTest {

	/**
	 * The classes of a small contract are generated and compile.
	 */
	@Test
	void generatesCompilableSourceFromAContract(@TempDir Path dir) throws Exception {
		ContainerResourceDefinition customer = contract(ContainerResourceDefinition.class, Map.of(
				"getClassName", "shop.Customer",
				"getExpandedJavaClassName", "shop.Customer",
				"getResourceDescription", "A customer of the shop.",
				"getResourceDefinitionChildren", List.of(),
				"getDataStructureEntries", List.of(
						entry("name", new DataTypeContentValueType(Name.valueOf("Text"), Text.TYPE), OperationRequirement.OBLIGATION),
						entry("age", new DataTypeContentValueType(Name.valueOf("Int32"), Int32.TYPE), OperationRequirement.OPTIONAL))));
		JavaClassWriter writer = new JavaClassWriter(false, new ResourceExtractor(false));

		String container = writer.createContainerSourceCode(customer, "shop", false);
		// The generated source is passed as the assertion message, so a failure prints it in full.
		assertTrue(container.contains("public static class Read"), container);
		assertTrue(container.contains("DataField<Text> FIELD_NAME = DataField.valueOf(\"name\", Text.TYPE, true)"), container);
		write(dir, "_Customer", container);
		write(dir, "Customer", writer.createResourceStubSourceCode(customer));
		write(dir, "ShopRootBuilder", JavaClassWriter.createIMDBBuilderSourceCode("shop", "ShopRoot"));
		write(dir, "ShopRoot", writer.createIMDBRootSourceCode("shop", "ShopRoot", null, List.of(customer), List.of(), List.of()));

		// The class path is the location holding DataField, so the DataField used in the generated
		// declarations resolves.
		String classPath = new File(DataField.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		try (var files = Files.list(dir.resolve("shop"))) {
			String[] sources = files.map(Path::toString).toArray(String[]::new);
			// The four options come first and the file names follow; with the four written sources
			// the array holds eight strings.
			String[] arguments = new String[sources.length + 4];
			arguments[0] = "-cp";
			arguments[1] = classPath;
			arguments[2] = "-d";
			arguments[3] = Files.createDirectories(dir.resolve("classes")).toString();
			System.arraycopy(sources, 0, arguments, 4, sources.length);
			assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments));
		}
	}

	private static void write(Path dir, String className, String source) throws Exception {
		Files.writeString(Files.createDirectories(dir.resolve("shop")).resolve(className + ".java"), source);
	}

	/**
	 * An entry of the contract that every operation of the resource reads and writes.
	 */
	private static DataStructureEntry entry(String name, DataTypeContentValueType type, OperationRequirement requirement) {
		return contract(DataStructureEntry.class, Map.of(
				"getCurrentName", name,
				"getLegacyNames", Collections.emptyList(),
				"getContentValueType", type,
				"isArray", false,
				"getShortDescription", "The " + name + ".",
				"getCreateOperationRequirement", requirement,
				"getReadOperationRequirement", OperationRequirement.OPTIONAL,
				"getUpdateOperationRequirement", requirement,
				"getExecuteOperationRequirement", OperationRequirement.FORBIDDEN));
	}

	/**
	 * A contract element answering from the values by method name; its operations are create and
	 * read.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T contract(Class<T> type, Map<String, Object> values) {
		// getOperation answers with an Operation proxy for CREATE and READ and with null for every
		// other type, so the contract offers only those two operations.
		InvocationHandler handler = (proxy, method, args) -> {
			if (method.getName().equals("getOperation")) {
				OperationType operationType = (OperationType) args[0];
				return operationType == OperationType.CREATE || operationType == OperationType.READ
						? contract(Operation.class, Map.of("getOperationType", operationType)) : null;
			}
			// Default interface methods run their own body through invokeDefault instead of being
			// answered from the map.
			if (method.isDefault()) {
				return InvocationHandler.invokeDefault(proxy, method, args);
			}
			// Every other method gets the map value under its name, or null if the name is absent;
			// a missing method with a primitive return type would make the proxy throw on that
			// null.
			return values.get(method.getName());
		};
		// The proxy is defined in the interface's own class loader and implements only that one
		// interface.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
	}
}
