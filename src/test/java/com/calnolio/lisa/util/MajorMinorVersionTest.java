/*
 * Checks that a version built from a major alone is found in a HashSet holding the same major with
 * a minor.
 */
package com.calnolio.lisa.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class MajorMinorVersionTest {

	@Test
	void aVersionWithoutMinorFindsTheSameMajorInAHashSet() {
		Set<MajorMinorVersion> versions = new HashSet<>();
		versions.add(new MajorMinorVersion(5, 1));
		// HashSet.contains needs equal hash codes and equals returning true between 5.1 and 5.
		assertTrue(versions.contains(new MajorMinorVersion(5)));
	}
}
