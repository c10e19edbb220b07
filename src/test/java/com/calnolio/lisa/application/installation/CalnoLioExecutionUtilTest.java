/*
 * Checks that the command for starting the program again passes the launcher's encoded environment
 * on as a system property.
 */
package com.calnolio.lisa.application.installation;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.program.ProgramEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class CalnoLioExecutionUtilTest {

	@Test
	void aStartedProgramGetsTheLaunchersEnvironment() {
		ProgramEnvironment.get(); // this run's own environment is read before the launcher's is set
		String encoded = Base64.getEncoder().encodeToString("programId=lisa\n".getBytes(StandardCharsets.UTF_8));
		// The command copies the property's current value unchanged, so the encoded text must
		// appear after "-D" exactly as set here. The finally block clears it so that later tests
		// in the same JVM don't see it.
		System.setProperty(ProgramEnvironment.SYSTEM_PROPERTY, encoded);
		try {
			assertTrue(CalnoLioExecutionUtil.createProcessBuilderForCalnoLioExecutable("-restart").command()
					.contains("-D" + ProgramEnvironment.SYSTEM_PROPERTY + "=" + encoded));
		} finally {
			System.clearProperty(ProgramEnvironment.SYSTEM_PROPERTY);
		}
	}
}
