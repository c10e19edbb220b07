/*
 * Checks when a version counts as an update, once through UpdateValidator and once through
 * isValidUpdateVersion between two versions made by the helpers.
 */
package com.calnolio.lisa.web.update;

import com.calnolio.lisa.RelLCPhase;
import com.calnolio.lisa.util.SoftwareID;
import com.calnolio.lisa.util.SoftwareVersion;

import ln.base_data.time.point.Date;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UpdateValidatorTest {

    private static final Date DAY = Date.valueOf(2024, 1, 15);

    /**
     * Minor and patch are 0 and the phase is UnderC, so the cases differ only in software ID,
     * major, build day and build ID.
     */
    private static SoftwareVersion version(SoftwareID id, int major, Date buildDay, String buildId) {
        return SoftwareVersion.createWithDefaultReleaseLabel(id, major, 0, 0, buildDay, buildId, RelLCPhase.UnderC);
    }

    private static SoftwareVersion version(int major) {
        return version(SoftwareID.SARAH, major, DAY, "b" + major);
    }

    @Test
    void withoutAWindowOnlyANearNewerVersionOfTheSameSoftwareBuiltNoEarlierIsAnUpdate() {
        assertTrue(new UpdateValidator(version(SoftwareID.SARAH, 1, Date.today(), "next")).validateIfUpdateIsPossibleAndWanted());
        // Major 2 is too far, another software ID is refused, and a build day before today is
        // refused.
        assertFalse(new UpdateValidator(version(SoftwareID.SARAH, 2, Date.today(), "far")).validateIfUpdateIsPossibleAndWanted());
        assertFalse(new UpdateValidator(version(SoftwareID.MINI_CONTROL, 1, Date.today(), "other")).validateIfUpdateIsPossibleAndWanted());
        assertFalse(new UpdateValidator(version(SoftwareID.SARAH, 1, DAY, "older")).validateIfUpdateIsPossibleAndWanted());
    }

    @Test
    void releasesUpdateAlongTheirTrainAndFromNovemberIntoTheNextOne() {
        // The receiver is the candidate and the argument the installed version; 2305 may go to
        // 2311 but not straight to 2401, and going back or to the same build is refused.
        assertTrue(version(2311).isValidUpdateVersion(version(2305)));
        assertTrue(version(2312).isValidUpdateVersion(version(2311)));
        assertTrue(version(2411).isValidUpdateVersion(version(2312)));
        assertFalse(version(2401).isValidUpdateVersion(version(2305)));
        assertFalse(version(2305).isValidUpdateVersion(version(2311)));
        assertFalse(version(2311).isValidUpdateVersion(version(2311)));
        // Only the build ID differs, and that is enough; in the next case a candidate built before
        // the installed one is refused despite its higher major.
        assertTrue(version(SoftwareID.SARAH, 2311, DAY, "rebuilt").isValidUpdateVersion(version(2311)));
        assertFalse(version(SoftwareID.SARAH, 2311, DAY, "b2311").isValidUpdateVersion(version(SoftwareID.SARAH, 2305, Date.valueOf(2024, 2, 1), "late")));
    }
}
