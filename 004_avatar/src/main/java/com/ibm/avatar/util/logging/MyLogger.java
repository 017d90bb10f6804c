/*
 * Configures java.util.logging loggers through static settings shared by the whole process. The
 * level and the optional file must be set before getLogger, because a logger takes them when it is
 * first set up.
 */
package com.ibm.avatar.util.logging;

import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Console loggers for the command-line tools, all at one level.
 */
public class MyLogger {

  private static Level level = Level.INFO;
  /**
   * Shared by every logger set up while it is non-null, so all of them write to one file.
   */
  private static Handler fileHandler;

  /** Level for loggers made from now on. */
  public static void setLevel(Level l) {
    level = l;
  }

  /** Log file for loggers made from now on; null keeps the console. */
  public static void setLogFile(String fileName) throws IOException {
    fileHandler = (fileName == null) ? null : new FileHandler(fileName);
  }

  /** Level for loggers made from now on, from 0 (no logging) to 4 (complete logging). */
  public static void setLogLevel(int verbosity) {
    // Verbosity indexes the array, so 2 gives WARNING, and values outside 0 to 4 throw
    // ArrayIndexOutOfBoundsException.
    setLevel(new Level[] {Level.OFF, Level.SEVERE, Level.WARNING, Level.CONFIG, Level.ALL}[verbosity]);
  }

  /**
   * Returns the named logger writing to the console (or the file set by setLogFile), each line
   * prefixed with the application name.
   */
  public static Logger getLogger(String name, final String appName) {
    Logger logger = Logger.getLogger(name);
    logger.setLevel(level);
    // A handler is added only once per logger name. A later call still resets the logger's level
    // but keeps the first handler, its level and its prefix.
    if (logger.getHandlers().length == 0) {
      Handler h = (fileHandler != null) ? fileHandler : new ConsoleHandler();
      h.setLevel(level);
      h.setFormatter(new Formatter() {
        public String format(LogRecord r) {
          return "[" + appName + "] " + r.getLevel() + ": " + formatMessage(r) + "\n";
        }
      });
      logger.addHandler(h);
      // Stops records from also reaching the root logger's console handler, which would print each
      // line twice.
      logger.setUseParentHandlers(false);
    }
    return logger;
  }
}
