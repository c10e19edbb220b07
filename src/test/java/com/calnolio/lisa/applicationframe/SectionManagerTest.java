/*
 * Checks two things. On the running client's main frame, loading a section keeps the one loaded
 * before it, so switching back returns the same Section object. SectionKeyComparator sorts
 * sections by their keys. Swing work runs on the event thread, and any failure there is carried
 * back to the test thread.
 */
package com.calnolio.lisa.applicationframe;

import com.calnolio.lisa.applicationframe.section.ErrorMessageSection;
import com.calnolio.lisa.applicationframe.section.Section;
import com.calnolio.lisa.log.DefaultLogEntryFactory;
import com.calnolio.lisa.ui.LisaClient;
import com.calnolio.lisa.ui.RunningClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import ln.base_data.i18n.UIName;
import ln.base_log.Logger;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SectionManagerTest {

    @Test
    void opensTheLogSectionBesideTheOverviewAndSwitchesBackWithoutRebuilding() throws Exception {
        UIContainer frame = RunningClient.frame();
        assertNotNull(frame, "no main frame");
        // The log section shows the program's own entries: other tests may have left foreign ones.
        Logger.start(DefaultLogEntryFactory.create());
        Logger.getLogSource().clearLogEntries();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Section loading works on Swing components, so it runs on the event thread. An assertion
        // that fails there would not fail the test by itself, so it is caught and stored.
        SwingUtilities.invokeAndWait(() -> {
            try {
                SectionManager sections = frame.getSectionManager();
                assertTrue(sections.loadSection(LisaClient.OVERVIEW_SECTION_KEY, true)); // other tests may have left another one
                Section overview = sections.getCurrentSection();
                assertTrue(sections.loadSection(LisaClient.LOG_SECTION_KEY, true));
                assertEquals(LisaClient.LOG_SECTION_KEY, sections.getCurrentSection().getKey());
                // The overview stays among the loaded sections after the log section takes over,
                // which lets the next load reuse it.
                assertTrue(sections.getLoadedSections().contains(overview));
                assertTrue(sections.loadSection(LisaClient.OVERVIEW_SECTION_KEY, true));
                // assertSame, not assertEquals, shows that the overview was reused and not
                // rebuilt.
                assertSame(overview, sections.getCurrentSection());
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        // Rethrown on the test thread so that JUnit reports the failure from the event thread.
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
    }

    @Test
    void theSectionKeyComparatorOrdersSectionsByTheirKeys() {
        // Only the keys matter to the comparator. The list starts in reverse order, so the sort
        // must swap it to "log" before "overview".
        Section log = new ErrorMessageSection(null, UIName.NIL, "log");
        Section overview = new ErrorMessageSection(null, UIName.NIL, "overview");
        List<Section> sections = new ArrayList<>(List.of(overview, log));
        sections.sort(new SectionKeyComparator());
        assertEquals(List.of(log, overview), sections);
    }
}
