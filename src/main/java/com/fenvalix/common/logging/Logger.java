/*
 * Every method writes to one shared java.util.logging logger named com.fenvalix.common; logDebug
 * uses FINE, which the default logging configuration, set to INFO, does not print.
 */
package com.fenvalix.common.logging;

import java.util.logging.Level;

/**
 * Static logging front for the library; writes through java.util.logging.
 */
public class Logger {

    private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger("com.fenvalix.common");

    public static void logDebug(String message) {
        LOGGER.fine(message);
    }

    public static void logInfo(String message) {
        LOGGER.info(message);
    }

    public static void logWarning(String message, Exception e) {
        LOGGER.log(Level.WARNING, message, e);
    }

    public static void logSevere(String message, Exception e) {
        LOGGER.log(Level.SEVERE, message, e);
    }
}
