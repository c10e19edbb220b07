/*
 * Checks that dialog bounds saved from the main window survive a round trip through the frame view
 * config's persistent map. The map is serialized with Java object streams, the live bounds are
 * cleared, and a fresh config loads the bytes back. All of this runs on the event dispatch thread,
 * and the bounds exported before and after are compared.
 */
package com.calnolio.lisa.application.viewconfig;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.RunningClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import ln.ui_data.geom.Bounds;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DialogBoundsConfigTest {

    @Test
    @SuppressWarnings("unchecked")
    void savedWindowBoundsAreStoredWithTheFrameSettingsAndReadAgain() throws Exception {
        UIContainer frame = RunningClient.frame();
        assertNotNull(frame, "no main frame");
        // Two slots let the lambda pass its results out: index 0 holds the bounds right after
        // saving, and index 1 holds those read back after loading.
        Map<String, String>[] exported = new Map[2];
        SwingUtilities.invokeAndWait(() -> {
            DefaultAppFrameViewConfig config = new DefaultAppFrameViewConfig();
            frame.getXWindow().setBounds(Bounds.valueOf(40, 30, 640, 480));
            config.getDialogBoundConfig().saveState(frame.getXWindow(), DialogBoundsConfig.Type.DOMDialog);
            exported[0] = new HashMap<>(config.getDialogBoundConfig().exportBounds());
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                    out.writeObject(new HashMap<>(config.storeToPersistent()));
                }
                // Empties the bounds so that the final export can match only if loading restored
                // them.
                config.getDialogBoundConfig().importBounds(Map.of());
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                    new DefaultAppFrameViewConfig().loadFromPersistent((Map<String, Object>) in.readObject());
                }
            } catch (Exception e) {
                // Runnable can't throw checked exceptions, so a failure is wrapped and reaches the
                // test through invokeAndWait.
                throw new IllegalStateException(e);
            }
            // Read through the shared instance rather than through either config, so the test
            // expects loading a fresh config to fill it.
            exported[1] = DialogBoundsConfig.getInstance().exportBounds();
        });
        // The saved value is expected to begin with x and y joined by bars, here 40|30| from the
        // bounds set above.
        assertTrue(exported[0].get("DOMDialog").startsWith("40|30|"), exported[0].toString());
        assertEquals(exported[0], exported[1]);
    }
}
