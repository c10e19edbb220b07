package com.calnolio.lisa.help;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.LisaClient;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.field.StringField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import ln.base_data.time.point.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The help shipped with the program, opened from the help menu of the started client, searched and reported on (job B11).
 */
class HelpManagerTest {

    @AfterEach
    void backToTheOverview() throws Exception {
        onEDT(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing()) {
                    window.dispose();
                }
            }
            return UIController.getInstance().getCurrentUIContainer().getSectionManager().loadSection(LisaClient.OVERVIEW_SECTION_KEY, true);
        });
    }

    @Test
    @Timeout(60)
    void theHelpMenuOpensTheHelpAndTheSearchFindsATopicByTheTextOfItsDocument() throws Exception {
        HelpSection help = openHelp();
        assertEquals("Programmhilfe", onEDT(() -> String.valueOf(help.getExplorer().getCurrentExplorerNode())));

        AbstractButton search = onEDT(() -> find(help, AbstractButton.class, b -> "search".equals(b.getActionCommand())));
        SwingUtilities.invokeLater(search::doClick);
        Dialog dialog = Shown.find(Dialog.class, d -> "Suchen".equals(d.getTitle()));
        AbstractButton ok = onEDT(() -> {
            StringField field = find(dialog, StringField.class, f -> true);
            field.setText("Meldungen");
            field.commitEdit(); // as leaving the field does
            return find(dialog, AbstractButton.class, b -> "OK".equals(b.getText()));
        });
        SwingUtilities.invokeLater(ok::doClick);
        waitFor(() -> "Protokoll".equals(String.valueOf(help.getExplorer().getCurrentExplorerNode())));
    }

    @Test
    @Timeout(60)
    void theChangeReportListsOnlyTheTopicsChangedSinceTheChosenDay() throws Exception {
        HelpSection help = openHelp();
        UIController.getInstance().getUserViewConfig().setHelpTopicContentChangeReportDate(Date.valueOf(2026, 3, 1));
        LNHyperlink report = onEDT(() -> find(help, LNHyperlink.class, l -> "Inhaltliche Änderungen verfolgen".equals(l.getText())));
        SwingUtilities.invokeLater(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                report.dispatchEvent(new MouseEvent(report, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false,
                        MouseEvent.BUTTON1));
            }
        });
        Dialog dialog = Shown.find(Dialog.class, d -> "Inhaltliche Änderungen verfolgen".equals(d.getTitle()));
        onEDT(() -> {
            find(dialog, AbstractButton.class, b -> "Bericht erzeugen".equals(b.getText())).doClick();
            return null;
        });
        waitFor(() -> find(dialog, JTextComponent.class, t -> !t.isEditable()) != null);
        String text = onEDT(() -> {
            JTextComponent viewer = find(dialog, JTextComponent.class, t -> !t.isEditable());
            return viewer.getDocument().getText(0, viewer.getDocument().getLength());
        });
        assertTrue(text.contains("Protokoll"), text);
        assertFalse(text.contains("Übersicht"), text);
    }

    private static HelpSection openHelp() throws Exception {
        UIContainer frame = RunningClient.frame();
        assertNotNull(frame, "no main frame");
        return onEDT(() -> {
            JMenu helpMenu = (JMenu) find(frame.getOrCreateLNMenuBar(), JMenu.class, m -> "Hilfe".equals(m.getText()));
            for (Component item : helpMenu.getMenuComponents()) {
                if (item instanceof AbstractButton && "Programmhilfe".equals(((AbstractButton) item).getText())) {
                    ((AbstractButton) item).doClick();
                }
            }
            return (HelpSection) frame.getSectionManager().getCurrentSection();
        });
    }

    private static <T extends Component> T find(Component component, Class<T> type, Predicate<T> test) {
        if (type.isInstance(component) && test.test(type.cast(component))) {
            return type.cast(component);
        }
        Component[] children = component instanceof JMenu ? ((JMenu) component).getMenuComponents()
                : component instanceof Container ? ((Container) component).getComponents() : new Component[0];
        for (Component child : children) {
            T found = find(child, type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (onEDT(condition)) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }

    private static <T> T onEDT(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }
}
