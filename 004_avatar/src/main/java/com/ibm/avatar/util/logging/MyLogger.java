package com.ibm.avatar.util.logging;

import java.util.logging.ConsoleHandler;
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

  /** Level for loggers made from now on. */
  public static void setLevel(Level l) {
    level = l;
  }

  /**
   * Returns the named logger writing to the console, each line prefixed with the application
   * name.
   */
  public static Logger getLogger(String name, final String appName) {
    Logger logger = Logger.getLogger(name);
    logger.setLevel(level);
    if (logger.getHandlers().length == 0) {
      Handler h = new ConsoleHandler();
      h.setLevel(level);
      h.setFormatter(new Formatter() {
        public String format(LogRecord r) {
          return "[" + appName + "] " + r.getLevel() + ": " + formatMessage(r) + "\n";
        }
      });
      logger.addHandler(h);
      logger.setUseParentHandlers(false);
    }
    return logger;
  }
}
