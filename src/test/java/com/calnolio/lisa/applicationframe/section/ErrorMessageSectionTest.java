/*
 * Checks that an ErrorMessageSection built with a dimension grid hands the frame a
 * SectionContainer that holds that grid and is the section's parent.
 */
package com.calnolio.lisa.applicationframe.section;

import com.calnolio.lisa.applicationframe.toolbar.DimensionGrid;

import java.awt.Component;

import ln.base_data.i18n.UIName;
import ln.base_data.other.Symbol;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

class ErrorMessageSectionTest {

    @Test
    void thePanelGivenToTheFrameHoldsTheSectionAndItsDimensionGrid() {
        // An empty grid with no rows, columns or components. Only its identity is compared below.
        DimensionGrid grid = new DimensionGrid() {
            public int getColumnCount() { return 0; }
            public int getRowCount() { return 0; }
            public Component getComponent(int y, int x) { return null; }
            public void activate() { }
            public void deactivate() { }
        };
        ErrorMessageSection section = new ErrorMessageSection(null, UIName.NIL, "error", Symbol.NIL, null, grid);
        SectionContainer panel = assertInstanceOf(SectionContainer.class, section.getPanel());
        assertSame(grid, panel.getDimensionGrid());
        // The section sits inside the panel it returns, so that panel is also its Swing parent.
        assertSame(panel, section.getParent());
    }
}
