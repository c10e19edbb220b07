/*
 * Routes software update messages to the shared logger under one fixed category, so update events
 * can be filtered together.
 */
package com.calnolio.lisa.web.update;

import ln.base_data.Data;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * Static logging helpers for software update events.
 */
public class UpdateLogger {

    public static final String INFO_SOFTWARE_UPDATE = "Software Update";

    public static void infoSoftwareUpdate(@NotNull Data message) {
        Logger.info(INFO_SOFTWARE_UPDATE, message);
    }
}
