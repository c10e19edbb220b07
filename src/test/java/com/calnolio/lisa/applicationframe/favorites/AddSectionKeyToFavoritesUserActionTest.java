/*
 * Drives the favourite actions on the running client. Adding section-key favourites numbers their
 * hot keys in the order they were added and saves the user view config to a file. Removing one
 * moves the rest up. Sorting through the dialog keeps the config's editing flag. Each test first
 * sets its own favourite config, so the results don't depend on earlier runs.
 */
package com.calnolio.lisa.applicationframe.favorites;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.LisaClient;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.sheet.SheetTable;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static com.calnolio.lisa.widgets.Shown.button;
import static com.calnolio.lisa.widgets.Shown.in;
import static com.calnolio.lisa.widgets.Shown.onEDT;
import static com.calnolio.lisa.widgets.Shown.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AddSectionKeyToFavoritesUserActionTest {

    /**
     * The actions under test are fired with this plain event directly instead of through a menu.
     */
    private static final ActionEvent CLICK = new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, "");

    @Test
    void addedFavouritesGetHotKeysInTheirOrderAndRemovingOneMovesTheRestUp() throws Exception {
        UIContainer frame = RunningClient.frame();
        assertNotNull(frame, "no main frame");
        File stored = RunningClient.home().resolve("config/userviewconfig.ser").toFile();
        SwingUtilities.invokeAndWait(() -> {
            UIContext context = frame.getUIContext();
            // Starts from a config with no favourites and editing enabled, so hot-key numbering
            // starts at 1.
            UIController.getInstance().getUserViewConfig().setFavoriteConfig(new FavoriteConfig(true));
            // Deleting the stored file first lets the isFile check below show that adding a
            // favourite saved the config.
            stored.delete();
            new AddSectionKeyToFavoritesUserAction(context, LisaClient.OVERVIEW_SECTION_KEY).actionPerformed(CLICK);
            new AddSectionKeyToFavoritesUserAction(context, LisaClient.LOG_SECTION_KEY).actionPerformed(CLICK);
            // The log key is already a favourite, so adding it again is not permitted.
            assertFalse(new AddSectionKeyToFavoritesUserAction(context, LisaClient.LOG_SECTION_KEY).isAccessPermitted());
            assertTrue(stored.isFile());

            FavoriteConfig config = UIController.getInstance().getUserViewConfig().getFavoriteConfig();
            Favorite overview = config.getFavoriteByKey(LisaClient.OVERVIEW_SECTION_KEY);
            Favorite log = config.getFavoriteByKey(LisaClient.LOG_SECTION_KEY);
            // Hot-key numbers follow the adding order: the overview, added first, gets 1, and the
            // log, added second, gets 2.
            assertEquals(1, config.getHotKeyNumberForFavorite(overview));
            assertEquals(2, config.getHotKeyNumberForFavorite(log));

            // Once the overview is removed, the log favourite moves up from 2 to 1, and the
            // overview key may be added again.
            new RemoveFavoriteUserAction(context, overview).actionPerformed(CLICK);
            config = UIController.getInstance().getUserViewConfig().getFavoriteConfig();
            assertNull(config.getFavoriteByKey(LisaClient.OVERVIEW_SECTION_KEY));
            assertEquals(1, config.getHotKeyNumberForFavorite(log));
            assertTrue(new AddSectionKeyToFavoritesUserAction(context, LisaClient.OVERVIEW_SECTION_KEY).isAccessPermitted());
        });
    }

    @Test
    @Timeout(60)
    void sortingTheFavouritesKeepsTheEditingFlagOfTheConfig() throws Exception {
        UIContainer frame = RunningClient.frame();
        SwingUtilities.invokeAndWait(() -> UIController.getInstance().getUserViewConfig().setFavoriteConfig(new FavoriteConfig(false,
                new SectionKeyFavorite(LisaClient.OVERVIEW_SECTION_KEY), new SectionKeyFavorite(LisaClient.LOG_SECTION_KEY))));
        // invokeLater, because the action shows a dialog and the test thread must stay free to
        // find and close it.
        SwingUtilities.invokeLater(() -> new SortFavoritesUserAction(frame.getUIContext()).execute(CLICK));
        Dialog dialog = Shown.find(Dialog.class, d -> in(d, SheetTable.class, t -> true) != null); // the sorting dialog
        SwingUtilities.invokeLater(() -> button(dialog, "OK").doClick());
        // The config is read only after the dialog has closed, when the sort has been applied.
        waitFor(() -> !dialog.isShowing());
        FavoriteConfig config = onEDT(() -> UIController.getInstance().getUserViewConfig().getFavoriteConfig());
        // Both favourites remain after the sort, and the editing flag is still false as set above.
        assertEquals(2, config.getAllFavorites().size());
        assertFalse(config.isFavoriteEditingEnabled());
    }
}
