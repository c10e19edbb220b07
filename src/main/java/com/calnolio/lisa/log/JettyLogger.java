package com.calnolio.lisa.log;

import java.util.Optional;

import ln.base_data.text.TextBlock;

import org.eclipse.jetty.util.log.AbstractLogger;
import org.eclipse.jetty.util.log.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * A Jetty Logger that forwards all its messages to the base_log Logger.
 * In order to activate this Logger set the system property {@code org.eclipse.jetty.util.log.class}
 * to this Logger's canonical name.
 * By default, all messages with level {@link Level#WARN} and higher will be logged.
 * This default log level can be overridden by setting the system property {@code calnolio.jettylogger.level}, which
 * accepts the log level as a string value, such as DEBUG, WARN, etc.
 */
public class JettyLogger extends AbstractLogger {

    /**
     * Represents a log level
     */
    private enum Level {
        /**
         * Declaration order is the severity scale: a message passes when its level's ordinal is at
         * least the configured one, so OFF must stay last to suppress everything.
         */
        DEBUG,
        INFO,
        WARN,
        OFF
    }

    private static final Level DEFAULT_LEVEL = Level.WARN;

    // category used for info messages, no matter where the messages actually originated from
    private static final String LOGGER_CATEGORY = "Jetty";

    // system properties
    public static final String JETTY_LOG_SYSTEM_PROPERTY = "org.eclipse.jetty.util.log.class";
    public static final String JETTY_LOG_LEVEL_SYSTEM_PROPERTY = "org.eclipse.jetty.LEVEL";
    public static final String JETTY_LOG_ANNOUNCE_SYSTEM_PROPERTY = "org.eclipse.jetty.util.log.announce";


    // the local log level; is set in the constructor to the default level or the level defined by the system property
    private Level level;

    public JettyLogger() {
        this.level = loadLevel();
    }

    @Override
    protected Logger newLogger(String name) {
        // Every named child logger is a fresh instance that reads the level property again; the
        // name is ignored.
        return new JettyLogger();
    }

    @Override
    public String getName() {
        return "Jetty Log";
    }

    @Override
    public boolean isDebugEnabled() {
        // only print debug messages if the log level is at least DEBUG
        return level.equals(Level.DEBUG);
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        // set the log level to debug or reload the log level from the system property or use the default log level
        level = enabled ? Level.DEBUG : loadLevel();
    }

    @Override
    public void warn(String msg, Object... args) {
        // With level OFF nothing passes; with WARN only warnings pass. Warnings are forwarded as
        // fatal entries, with no category.
        if (Level.WARN.compareTo(level) >= 0) {
            ln.base_log.Logger.fatal(TextBlock.safeValueOf(format(msg, args)));
        }
    }

    @Override
    public void warn(Throwable thrown) {
        if (Level.WARN.compareTo(level) >= 0) {
            ln.base_log.Logger.fatal(TextBlock.safeValueOf(thrown.toString()), thrown);
        }
    }

    @Override
    public void warn(String msg, Throwable thrown) {
        if (Level.WARN.compareTo(level) >= 0) {
            ln.base_log.Logger.fatal(TextBlock.safeValueOf(msg), thrown);
        }
    }

    @Override
    public void info(String msg, Object... args) {
        if (Level.INFO.compareTo(level) >= 0) {
            ln.base_log.Logger.info(LOGGER_CATEGORY, TextBlock.safeValueOf(format(msg, args)));
        }
    }

    @Override
    public void info(Throwable thrown) {
        if (Level.INFO.compareTo(level) >= 0) {
            // Uses getMessage(), which may be null, whereas warn(Throwable) logs toString().
            ln.base_log.Logger.info(LOGGER_CATEGORY, TextBlock.safeValueOf(thrown.getMessage()), thrown);
        }
    }

    @Override
    public void info(String msg, Throwable thrown) {
        if (Level.INFO.compareTo(level) >= 0) {
            ln.base_log.Logger.info(LOGGER_CATEGORY, TextBlock.safeValueOf(msg), thrown);
        }
    }

    @Override
    public void debug(String msg, Object... args) {
        if (Level.DEBUG.compareTo(level) >= 0) {
            ln.base_log.Logger.debug(TextBlock.safeValueOf(format(msg, args)));
        }
    }

    @Override
    public void debug(Throwable thrown) {
        if (Level.DEBUG.compareTo(level) >= 0) {
            ln.base_log.Logger.debug(getClass().getName(), TextBlock.safeValueOf(thrown.getMessage()), thrown);
        }
    }

    @Override
    public void debug(String msg, Throwable thrown) {
        if (Level.DEBUG.compareTo(level) >= 0) {
            ln.base_log.Logger.debug(getClass().getName(), TextBlock.safeValueOf(msg), thrown);
        }
    }

    @Override
    public void ignore(Throwable ignored) {
        // Ignored exceptions are logged only at DEBUG level.
        if (Level.DEBUG.compareTo(level) >= 0) {
            ln.base_log.Logger.debug(getClass().getName(), TextBlock.safeValueOf(ignored.getMessage()), ignored);
        }
    }

    /**
     * Attempts to load the log level from the system properties. If no log level was defined in the system
     * properties, {@link JettyLogger#DEFAULT_LEVEL} is returned.
     * @return the configured log level or a default value
     */
    @NotNull
    private static Level loadLevel() {
        // Level.valueOf is case-sensitive, so "debug" or an unknown name throws
        // IllegalArgumentException while the logger is being constructed.
        return Optional.ofNullable(System.getProperty("calnolio.jettylogger.level")).map(Level::valueOf)
                .orElse(DEFAULT_LEVEL);
    }

    // replaces each "{}" in the message with the next argument; surplus arguments are appended
    private String format(String msg, Object... args) {
        // A null message becomes the text "null", so placeholders are never searched in a null
        // string.
        msg = String.valueOf(msg); // Avoids NPE
        String braces = "{}";
        StringBuilder builder = new StringBuilder();
        int start = 0;
        for (Object arg : args) {
            int bracesIndex = msg.indexOf(braces, start);
            // Once no "{}" remains, every further argument is appended after a space. Example:
            // format("a {}", 1, 2) gives "a 1 2", and format("x", 5) gives "x 5".
            if (bracesIndex < 0) {
                builder.append(msg.substring(start));
                builder.append(" ");
                builder.append(arg);
                // Moving start to the end keeps the final append from repeating the tail of the
                // message.
                start = msg.length();
            } else {
                builder.append(msg.substring(start, bracesIndex));
                builder.append(String.valueOf(arg));
                start = bracesIndex + braces.length();
            }
        }
        // Appends the text after the last placeholder used; any unused "{}" stays in the output
        // literally.
        builder.append(msg.substring(start));
        return builder.toString();
    }
}
