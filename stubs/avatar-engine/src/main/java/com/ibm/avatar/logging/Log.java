// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): its log, which prints
// formatted messages to standard error unless they are switched off.
package com.ibm.avatar.logging;

public class Log {
  private static boolean enabled = true;

  public static void log(MsgType type, String format, Object... args) {
    if (enabled) {
      System.err.println(type + ": " + String.format(format, args));
    }
  }

  public static void debug(String format, Object... args) {
    log(MsgType.Debug, format, args);
  }

  public static void disableAllMsgTypes() {
    enabled = false;
  }
}
