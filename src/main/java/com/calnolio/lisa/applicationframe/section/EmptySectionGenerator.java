/*
 * Produces an EmptySection from the given config for any section class; the class argument is
 * ignored.
 */
package com.calnolio.lisa.applicationframe.section;

public class EmptySectionGenerator implements SectionGenerator {

  public final static String EMPTY_SECTION_KEY = "empty_node";

  public Section generate(SectionGeneratorConfig sectionGeneratorConfig, SectionClass sectionClass) {
    return new EmptySection(sectionGeneratorConfig);
  }
}
