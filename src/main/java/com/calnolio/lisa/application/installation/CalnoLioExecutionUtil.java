/*
 * Builds ProcessBuilder instances that launch the CalnoLio or CalnoLio admin executable with given
 * arguments; the command line comes from the program directory in ProgramPaths, and each builder
 * inherits this JVM's standard input, output and error.
 */
package com.calnolio.lisa.application.installation;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.RList;
import com.calnolio.program.ProgramPaths;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"UtilityClass", "StaticMethodOnlyUsedInOneClass"})
public class CalnoLioExecutionUtil {

	// Throws if ever invoked, for example reflectively, since only static methods are offered.
	private CalnoLioExecutionUtil() {
		throw new UnsupportedOperationException("No instance necessary!");
	}


	public static ProcessBuilder createProcessBuilderForCalnoLioExecutable(String... arguments) {
		// Wraps the varargs into a list and delegates to the list overload.
		return createProcessBuilderForCalnoLioExecutable(IList.of(arguments));
	}

	@NotNull
    public static ProcessBuilder createProcessBuilderForCalnoLioExecutable(RList<String> arguments) {
        final List<String> command = ProgramPaths.get().programDirectory.createProcessBuilderCommandForCalnoLioExe(arguments);
        // inheritIO makes the child write straight to this process's console rather than to pipes
        // that the caller would have to drain.
        return new ProcessBuilder(command).inheritIO();
	}

	public static ProcessBuilder createProcessBuilderForCalnoLioAdminExecutable(String... arguments) {
        final List<String> command = ProgramPaths.get().programDirectory.createProcessBuilderCommandForCalnoLioAdminExe(IList.of(arguments));
        return new ProcessBuilder(command).inheritIO();
    }
}
