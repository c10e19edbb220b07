/*
 * Callbacks reporting that a section was reloaded, that the current section changed, and that
 * loading of a section class started or finished.
 */
package com.calnolio.lisa.applicationframe;

import com.calnolio.lisa.applicationframe.section.Section;
import com.calnolio.lisa.applicationframe.section.SectionClass;

public interface SectionChangeListener {

    void sectionReloaded(String sectionKey);

    void currentSectionChanged(Section oldSection, Section newSection);

    void sectionLoadingFinished(SectionClass loadedSectionClass);

    void sectionLoadingStarted(SectionClass sectionClass);
}
