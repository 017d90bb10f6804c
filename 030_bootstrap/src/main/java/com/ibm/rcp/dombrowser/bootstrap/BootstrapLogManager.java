/*
 * Lazily creates a single instance that loads logger.properties from this class's package into the
 * JVM-wide java.util.logging LogManager, then hands out loggers named after classes.
 */
package com.ibm.rcp.dombrowser.bootstrap;

import java.io.InputStream;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class BootstrapLogManager {

    private static final String LOG_PROPERTIES_FILE = "logger.properties";
    private static BootstrapLogManager logManager;

    private BootstrapLogManager() {
        try {
            InputStream propertiesFileStream = getClass().getResourceAsStream(LOG_PROPERTIES_FILE);
            if (propertiesFileStream != null) {
                // readConfiguration replaces the global logging settings; a missing file leaves
                // them as they are, while a read error surfaces as RuntimeException from
                // getLogManager.
                LogManager.getLogManager().readConfiguration(propertiesFileStream);
                propertiesFileStream.close();
            }
        } catch (Exception e) {
            throw new RuntimeException("BootstrapLogManager: Error while initializing log properties.", e);
        }
    }

    public static synchronized BootstrapLogManager getLogManager() {
        if (logManager == null) {
            logManager = new BootstrapLogManager();
        }
        return logManager;
    }

    public Logger getLogger(Class cls) {
        return Logger.getLogger(cls.getName());
    }
}
