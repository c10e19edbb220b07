/*
 * Checks that settings survive a restart of the client. A FileApplicationConfig subclass saves its
 * fields at executePrepareStop, and a new instance of the same name reads them at executeStart.
 * The user view config stored by UIController is read back from the serialized file in the
 * client's config folder.
 */
package com.calnolio.lisa.config;

import com.calnolio.lisa.application.viewconfig.DefaultUserViewConfig;
import com.calnolio.lisa.application.viewconfig.UserViewConfig;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.web.client.ProxyConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Map;

import ln.xml.LNElement;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FileApplicationConfigTest {

    @Test
    void settingsChangedInOneRunAreSavedAtTheStopAndReadAtTheNextStart() {
        File dir = RunningClient.home().resolve("chosen").toFile();
        // Both instances use the name settings.xml, so the second reads what the first wrote.
        Settings run = new Settings("settings.xml");
        run.executeStart();
        run.setWarningsControllerEnabled(true);
        run.setLastFileChooserDirectory(dir);
        // Written by saveConfig below as an attribute, alongside the settings the base class
        // keeps.
        run.value = "kept";
        // The next instance is expected to see these values only after this save step.
        run.executePrepareStop();

        Settings next = new Settings("settings.xml");
        next.executeStart();
        assertTrue(next.isWarningsControllerEnabled());
        assertEquals(dir, next.getLastFileChooserDirectory());
        assertEquals("kept", next.value);
    }

    @Test
    @SuppressWarnings("unchecked")
    void viewSettingsOfTheUserAreStoredInTheConfigFolderAndReadAgain() throws Exception {
        assertNotNull(RunningClient.frame(), "no main frame");
        UserViewConfig config = UIController.getInstance().getUserViewConfig();
        config.setFormPanelCollapsed("panel", true);
        config.setProcessLoggerAutoScrollActive(false);
        UIController.getInstance().storeUserViewConfig();

        UserViewConfig read = new DefaultUserViewConfig();
        // The file is read with Java serialization as a map and loaded into a fresh config,
        // without going through the controller.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(RunningClient.home().resolve("config/userviewconfig.ser").toFile()))) {
            read.loadFromPersistent((Map<String, Object>) in.readObject());
        }
        assertTrue(read.isFormPanelCollapsed("panel"));
        // A panel that was never set is expected to read as not collapsed.
        assertFalse(read.isFormPanelCollapsed("other"));
        assertFalse(read.isProcessLoggerAutoScrollActive());
    }

    /**
     * Test config that carries one extra string through the element's value attribute; both proxy
     * getters answer NO_PROXY.
     */
    private static final class Settings extends FileApplicationConfig {

        private String value;

        Settings(String configName) {
            super(configName);
        }

        @Override
        protected void saveConfig(LNElement configElement) {
            configElement.setAttribute("value", value);
        }

        @Override
        protected void loadConfig(LNElement configElement) {
            value = configElement.getAttribute("value");
        }

        @Override
        public ProxyConfig getLnProxyConfig() {
            return ProxyConfig.NO_PROXY;
        }

        @Override
        public ProxyConfig getWebProxyConfig() {
            return ProxyConfig.NO_PROXY;
        }
    }
}
