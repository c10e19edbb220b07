/*
 * Checks NavigationManager's history through its back and forward user actions, driven by fake
 * navigation points that log their key in visited when navigated to. It also checks the parsing
 * and writing of ln and lns internal URLs. Plain Page points are stepped one entry at a time.
 * SectionPage points are the targets of shift-clicks, which pass over the entries between
 * sections.
 */
package com.calnolio.lisa.applicationframe.navigation;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.text.Name;

import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.ui.UIContext;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NavigationManagerTest {

    /**
     * A click with no modifiers, so each action moves a single entry.
     */
    private static final ActionEvent CLICK = new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, "");

    private final List<String> visited = new ArrayList<>();

    @Test
    void backAndForwardWalkTheHistoryAndANewPointDropsTheForwardPart() {
        NavigationManager manager = new NavigationManager();
        AbstractUserAction back = manager.createBackNavigateUserAction(null, NavigationManager.DEFAULT_HISTORY, false);
        AbstractUserAction forward = manager.createNextNavigateUserAction(null, NavigationManager.DEFAULT_HISTORY, false);
        manager.navigationPerformed(new Page("a"));
        manager.navigationPerformed(new Page("b"));
        // A repeat of the current point: the later steps expect the history a, b, c, so it isn't
        // added again.
        manager.navigationPerformed(new Page("b"));
        manager.navigationPerformed(new Page("c"));
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());

        // Trace: from c, back goes to b and then to a, where back turns off; forward then returns
        // to b, giving visited b, a, b.
        back.actionPerformed(CLICK);
        back.actionPerformed(CLICK);
        assertFalse(back.isEnabled());
        forward.actionPerformed(CLICK);
        assertEquals(List.of("b", "a", "b"), visited);
        assertTrue(forward.isEnabled());

        // A new point after b drops c, so the history becomes a, b, d, forward turns off, and back
        // lands on b.
        manager.navigationPerformed(new Page("d"));
        assertFalse(forward.isEnabled());
        back.actionPerformed(CLICK);
        assertEquals("b", visited.get(visited.size() - 1));
    }

    @Test
    void shiftBackAndForwardMoveBySectionOverOtherEntries() {
        NavigationManager manager = new NavigationManager();
        AbstractUserAction back = manager.createBackNavigateUserAction(null, NavigationManager.DEFAULT_HISTORY, true);
        AbstractUserAction forward = manager.createNextNavigateUserAction(null, NavigationManager.DEFAULT_HISTORY, true);
        ActionEvent shiftClick = new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, "", ActionEvent.SHIFT_MASK);
        // History s1, a, s2: shift-back from s2 passes over a to s1, and shift-forward passes over
        // a back to s2.
        manager.navigationPerformed(new SectionPage("s1"));
        manager.navigationPerformed(new Page("a"));
        manager.navigationPerformed(new SectionPage("s2"));

        back.actionPerformed(shiftClick);
        assertEquals(List.of("s1"), visited);
        forward.actionPerformed(shiftClick);
        assertEquals(List.of("s1", "s2"), visited);
    }

    @Test
    void lnAndLnsLinksAreParsedAndWrittenBackAlike() throws MalformedURLException {
        // The surrounding spaces are expected to be trimmed, and %20 is expected to come back as +
        // when written.
        InternalURL remote = InternalURL.tryParseInternalReference(" lns://server:8443/goto/lnTable/a/b?oid=42&x=y%20z#top ");
        assertEquals("lns://server:8443/goto/lnTable/a/b?oid=42&x=y+z#top", remote.toString());
        assertEquals(42, remote.getObjectID());
        assertEquals("y z", remote.getString("x"));
        assertTrue(remote.isExternal(URI.create("ln://localhost/")));

        // The scheme is matched without regard to case and written in lower case.
        InternalURL local = InternalURL.tryParseInternalReference("LN:goto/lnObject?oid=7");
        assertEquals("ln:goto/lnObject?oid=7", local.toString());
        assertFalse(local.isExternal(URI.create("ln://localhost/")));

        // Refused: lns with no server part, a trailing word after the path, and an oid that isn't
        // a number, the last only when getObjectID reads it.
        assertThrows(MalformedURLException.class, () -> InternalURL.tryParseInternalReference("lns:goto/lnTable"));
        assertThrows(MalformedURLException.class, () -> InternalURL.tryParseInternalReference("ln:goto/lnTable trailing"));
        assertThrows(MalformedURLException.class, () -> InternalURL.tryParseInternalReference("ln:goto/lnObject?oid=x").getObjectID());
        // parseInternalReference answers null for a link of another scheme rather than throwing.
        assertNull(InternalURL.parseInternalReference("http://server/goto/lnTable"));
    }

    /**
     * History point compared by key through equals and hashCode, so two pages with the same key
     * count as the same point.
     */
    private final class Page extends InternalNavigationPoint {

        private final String key;

        Page(String key) {
            super(NavigationManager.DEFAULT_HISTORY, Name.valueOf(key));
            this.key = key;
        }

        @Override
        public InternalURL getInternalURL() {
            return InternalURL.create(key);
        }

        @Override
        protected void navigate(UIContext context, NavigationObserver navigationObserver) {
            visited.add(key);
            navigationObserver.navigationSucceeded();
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Page && ((Page) obj).key.equals(key);
        }
    }

    /**
     * Section point keyed by its section key and logged the same way.
     */
    private final class SectionPage extends SectionNavigationPoint {

        SectionPage(String sectionKey) {
            super(sectionKey, Name.valueOf(sectionKey));
        }

        @Override
        public InternalURL getInternalURL() {
            return InternalURL.create(getSectionKey());
        }

        @Override
        protected void navigate(UIContext context, NavigationObserver navigationObserver) {
            visited.add(getSectionKey());
            navigationObserver.navigationSucceeded();
        }
    }
}
