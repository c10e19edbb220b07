/*
 * Decides whether moving the server to a chosen software version is allowed, comparing it with the
 * running server version from VersionService. There are two separate checks: one for update
 * validity and minor-release confirmation, and one for long-term-support rules. When a window is
 * supplied, blocked or risky updates open German dialogs and the user's yes/no answer becomes the
 * result. Without a window the same rules run silently and no dialog opens.
 */
package com.calnolio.lisa.web.update;

import com.calnolio.lisa.spi.VersionService;
import com.calnolio.lisa.util.MajorMinorVersion;
import com.calnolio.lisa.util.SoftwareVersion;
import com.calnolio.lisa.widgets.LNOptionPane;

import java.util.Iterator;
import java.util.Set;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.num.Int32;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpdateValidator {

    /**
     * Target version of the update; both checks return false when it is null.
     */
    @Nullable
    private SoftwareVersion version;

    /**
     * if given, user can be asked to approve minor releases.
     */
    @Nullable
    private XWindow window;

    /**
     * Builds the German error text for a backup that cannot be imported, filling %1 with the
     * backup's technical release label and %2 with the running server's label.
     */
    @NotNull
    public static UITextBlock getInvalidImportString(SoftwareVersion backupVersion) {
        return UITextBlock.textDE("Der Import der Datensicherung kann nicht durchgeführt werden, da ein Import aus der Version der Datensicherung (%1) in den Server (%2) nicht möglich ist!\nBitte kontaktieren Sie Ihren ExampleSoft-Consultant!")
                .param("%1", TextBlock.safeValueOf(backupVersion.getTechnicalReleaseLabel()))
                .param("%2", TextBlock.safeValueOf(VersionService.getSoftwareVersion().getTechnicalReleaseLabel()))
                .build();
    }

    public UpdateValidator(@Nullable XWindow window, @NotNull SoftwareVersion version) {
        this.window = window;
        this.version = version;
    }

    /**
     * Without a window every check is noninteractive, so the dialog helpers, which assert a
     * window, are never reached.
     */
    public UpdateValidator(@NotNull SoftwareVersion version) {
        this.window = null;
        this.version = version;
    }

    /**
     * Validate all update rules.
     *
     * @return true, if update is not restricted by any rule.
     */
    public boolean validateIfUpdateIsPossibleAndWanted() {
        if (version == null)
            return false;

        // Validity is judged relative to the version the server runs now.
        SoftwareVersion lisaServerVersion = VersionService.getSoftwareVersion();


        if (window != null) {
            // only ui
            if (!version.isValidUpdateVersion(lisaServerVersion)) {
                // Tells the user which target versions would be accepted before refusing, so the
                // update can be done in several steps.
                showUpdateBlocked(SoftwareVersion.getValidUpdates(lisaServerVersion));
                return false;
            }

            // A valid target that is not a new minor release needs no confirmation, while a new
            // minor release proceeds only if the user answers yes.
            if (!version.isNewMinorRelease()) {
                return true;
            } else {
                return confirmVersionUpdate();
            }
        } else {
            // also noninteractive
            return version.isValidUpdateVersion(lisaServerVersion);
        }
    }

    /**
     * Validates from the long term support point of view
     *
     * @return true, if the update is allowed or confirmed by the user.
     */
    public boolean validateLTSUpdateRules() {
        if (version == null)
            return false;

        // The rules are checked in order and the first that applies decides: a non-LTS running
        // version allows anything, an LTS target is always allowed, and only a move from LTS to
        // non-LTS needs further handling.
        SoftwareVersion softwareVersion = VersionService.getSoftwareVersion();

        // 1. Erlaubt sind alle Updates von Nicht-LTS-Versionen
        if (!softwareVersion.isLTSRelease()) {
            return true;
        }

        // 2.   Ein Update auf eine (neuere) LTS-Version ist jederzeit erlaubt.
        if (version.isLTSRelease()) {
            return true;
        }

        // 3.   Erlaubt sind Updates von LTS-Version auf eine Nicht-LTS-Version.
        //      Eine entsprechende Warnung kommt raus, ein Update kann durch den Kunden fortgesetzt werden.
        else {
            // Only with a window is the dialog opened; without one the update is allowed, as in
            // the noninteractive version check.
            return window == null || showNonLtsWarning();
        }
    }

    private boolean showNonLtsWarning() {
        // Callers reach this only when a window is present, which the assertion documents when
        // assertions are enabled.
        assert window != null;
        // The dialog warns that non-LTS releases are monthly and short-lived; answering yes
        // returns true and lets the update continue.
        return LNOptionPane.showYesNoDialog(window,
                (Data) UIText.DE("Warnung"),
                (Data) UITextBlock.DE(
                        "Sie sind dabei auf ein Nicht-LTS-Release zu aktualisieren. Mit dieser Aktualisierung entscheiden Sie sich für " + "\n" +
                                "monatliche Software-Releases innerhalb des Release-Trains. Diese Software-Releases gehen monatlich End-of-Life " + "\n" +
                                "und werden danach nicht mehr gewartet. Sie müssen monatlich aktualisieren, um immer ein gewartetes Release " + "\n" +
                                "zu verwenden. Weitere Informationen zur Release-Policy finden Sie unter www.examplesoft.example/release-policy." + "\n" + "\n" +
                                "Wollen Sie mit der Aktualisierung fortfahren?"
                ));
    }

    private void showUpdateBlocked(Set<MajorMinorVersion> possibleVersions) {
        assert version != null;

        Data validVersions;
        // When no valid updates are listed, the next major version is offered instead; for
        // example, a server on major 5 shows 6.
        if (possibleVersions.isEmpty()) {
            validVersions = Int32.valueOf(VersionService.getSoftwareVersion().getMajorVersion() + 1);
        } else {
            validVersions = (Data) Text.safeValueOf(formatMajorVersions(possibleVersions));
        }
        // %1 is the target's major.minor label, %2 is the server's major version shown as '%2.x',
        // and %3 is the accepted versions computed above.
        Data msg = UITextBlock.textDE(
                "Ein direktes Software-Update auf ExampleSoft '%1' ist nicht möglich," + "\n"
                        + "da ein Software-Update nur innerhalb derselben Version ('%2.x')" + "\n"
                        + "oder auf die Versionen '%3' erfolgen kann." + "\n" + "\n"
                        + "Bitte führen Sie das Software-Update auf ExampleSoft '%1' in mehreren Schritten durch!")
                .param("%1", (Data) Text.safeValueOf(majorMinorLabel(version).toString()))
                .param("%2", (Data) Text.safeValueOf(String.valueOf(VersionService.getSoftwareVersion().getMajorVersion())))
                .param("%3", validVersions)
                .build();

        assert window != null;
        LNOptionPane.showInformationMessage(window, (Data) UIText.DE("Software-Update"), msg);
    }

    private String formatMajorVersions(Set<MajorMinorVersion> majorVersions) {
        StringBuilder result = new StringBuilder();
        // Only the major number of each entry is printed, so majors 5 and 6 give "5.x, 6.x", and
        // entries that share a major but differ in minor each appear.
        for (Iterator<MajorMinorVersion> iterator = majorVersions.iterator(); iterator.hasNext(); ) {
            MajorMinorVersion majorVersion = iterator.next();
            result.append(majorVersion.getMajor()).append(".x");
            if (iterator.hasNext())
                result.append(", ");
        }
        return result.toString();
    }

    private boolean confirmVersionUpdate() {
        assert version != null;
        assert window != null;
        // Yes returns true and lets the new minor release go ahead; no blocks it.
        return LNOptionPane.showYesNoDialog(window, (Data) UIText.DE("Software-Update"),
                (Data) UITextBlock.textDE("Sie haben Version '%1' gewählt." + "\n" +
                        "Ein Software-Update auf eine neue Version sollte nur dann erfolgen, wenn Sie alle Neuerungen des Datenmodells und alle wichtigen Update-Informationen kennen und sich mit Ihrem ExampleSoft-Berater abgestimmt haben." + "\n" + "\n" +
                        "Sind Sie sicher, dass Sie das Software-Update auf Version '%1' durchführen wollen?")
                        .param("%1", majorMinorLabel(version))
                        .build()
        );

    }

    @NotNull
    private Data majorMinorLabel(SoftwareVersion version) {
        // Wraps the major.minor label as display data so it can be used as a message parameter.
        return (Data) Text.safeValueOf(version.getMajorMinorReleaseLabel());
    }

}
