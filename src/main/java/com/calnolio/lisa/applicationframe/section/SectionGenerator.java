package com.calnolio.lisa.applicationframe.section;

/**
 * Generates a {@link Section} for a given {@link SectionClass}.
 */
public interface SectionGenerator {
	
	/**
	 * Throws InsufficientSectionAccessException instead of returning a section when the user lacks
	 * access rights.
	 */
	Section generate(SectionGeneratorConfig config, SectionClass sectionClass) throws InsufficientSectionAccessException;

}
