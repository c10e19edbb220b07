/*
 * Exercises the print-and-export menu of the log section in the running client as a user would.
 * Each action is picked from the menu, the dialog it opens is found and answered, and the test
 * waits for the visible result: a file, or an image on the clipboard. Menu items and dialog
 * buttons are clicked with invokeLater, so the test thread is not blocked while a dialog waits for
 * an answer. The after-each hook closes leftover dialogs and returns to the overview for the next
 * test.
 */
package com.calnolio.lisa.useraction;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.log.DefaultLogEntryFactory;
import com.calnolio.lisa.ui.LisaClient;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.LNFileNameEditor;
import com.calnolio.lisa.widgets.Shown;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import ln.base_data.text.VarChar;
import ln.base_log.Logger;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.calnolio.lisa.widgets.Shown.waitFor;

/**
 * The print button of a work area of the started client: print preview, save and copy as graphic, export to Excel.
 */
class PrintAndExportUserActionsTest {

    @AfterEach
    void backToTheOverview() throws Exception {
        // Disposes every dialog still showing, such as one left open by a failed step, then loads
        // the overview. The next test thus starts without a stray window.
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing()) {
                    window.dispose();
                }
            }
            UIController.getInstance().getCurrentUIContainer().getSectionManager().loadSection(LisaClient.OVERVIEW_SECTION_KEY, true);
        });
    }

    @Test
    @Timeout(60)
    void theLogIsPreviewedSavedAndCopiedAsGraphicAndExportedToExcel(@TempDir Path dir) throws Exception {
        UIContainer frame = RunningClient.frame();
        assertNotNull(frame, "no main frame");
        // Makes sure the logger runs and holds at least this entry, so the log section has
        // something to print.
        Logger.start(DefaultLogEntryFactory.create());
        Logger.fatal(VarChar.valueOf("print test"));
        AtomicReference<Component> log = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            frame.getSectionManager().loadSection(LisaClient.LOG_SECTION_KEY, true);
            log.set((Component) frame.getSectionManager().getCurrentSection());
        });

        // The preview dialog is found by its title and closed with its cancel button.
        choose(log.get(), "Drucken");
        Shown.find(Dialog.class, d -> "Druckvorschau".equals(d.getTitle()));
        Shown.click("Abbrechen");

        File png = dir.resolve("protokoll.png").toFile();
        choose(log.get(), "Als Grafik speichern");
        JFileChooser chooser = Shown.find(JFileChooser.class);
        // Approving the chooser is done with invokeLater, so the save continues on the event
        // thread while the test waits for the file to appear.
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(png);
            chooser.approveSelection();
        });
        waitFor(png::isFile);
        // Reads the file back as an image; a positive width and height show that a real graphic
        // was written.
        BufferedImage image = ImageIO.read(png);
        assertTrue(image.getWidth() > 0 && image.getHeight() > 0);

        // Puts text on the clipboard first, so an image left there from an earlier run cannot
        // satisfy the check below.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection(""), null);
        choose(log.get(), "Als Grafik in die Zwischenablage kopieren");
        waitFor(() -> Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.imageFlavor));

        File xlsx = dir.resolve("protokoll.xlsx").toFile();
        choose(log.get(), "Nach MS Excel exportieren");
        LNFileNameEditor target = Shown.find(LNFileNameEditor.class);
        // The target file name is typed into the editor before OK is clicked. The click is queued
        // with invokeLater so that the export does not block the test thread.
        SwingUtilities.invokeAndWait(() -> target.setFileName(xlsx.getPath()));
        SwingUtilities.invokeLater(Shown.find(AbstractButton.class, b -> "OK".equals(b.getText()))::doClick);
        waitFor(() -> rows(xlsx) > 0); // then the program tries to open the workbook, which this machine cannot
    }

    /**
     * Counts the rows of the first sheet. While the file is missing or only partly written,
     * opening it throws and 0 is returned, so waitFor keeps waiting.
     */
    private static int rows(File xlsx) {
        try (Workbook workbook = WorkbookFactory.create(xlsx)) {
            return workbook.getSheetAt(0).getPhysicalNumberOfRows();
        } catch (Exception e) {
            return 0; // not yet written
        }
    }

    /** Opens the menu of the work area's print button and runs its item of the text, without waiting for it. */
    private static void choose(Component section, String text) throws Exception {
        // Matches the print button by its tooltip and by its lying inside the given section, since
        // other sections or frames can hold a button with the same tooltip.
        AbstractButton print = Shown.find(AbstractButton.class, b -> "Drucken und exportieren".equals(b.getToolTipText())
                && SwingUtilities.isDescendingFrom(b, section));
        // Clicking the button opens its menu; invokeAndWait makes sure the menu exists before its
        // item is searched for.
        SwingUtilities.invokeAndWait(print::doClick);
        JMenuItem item = Shown.find(JMenuItem.class, i -> text.equals(i.getText()));
        SwingUtilities.invokeLater(item::doClick);
    }
}
