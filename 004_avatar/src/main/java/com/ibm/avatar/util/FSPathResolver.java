/*
 * Resolves relative configuration and log paths against folders named by system properties, which
 * are read at each call. Absolute paths are returned unchanged.
 */
package com.ibm.avatar.util;

import java.io.File;

/**
 * Resolves the paths of configuration files.
 */
public class FSPathResolver {

  /**
   * An absolute path is kept; a relative one is taken from the folder named by the system property
   * avatar.config.dir, or from the working folder when it is not set.
   */
  public static String resolveCfgPath(String path) {
    File f = new File(path);
    // With avatar.config.dir set to cfg, "rules/a.xml" becomes cfg/rules/a.xml, written with the
    // platform separator.
    return f.isAbsolute() ? path : new File(System.getProperty("avatar.config.dir", "."), path).getPath();
  }

  /**
   * An absolute path is kept; a relative one is taken from the folder named by the system property
   * avatar.log.dir, or from the working folder when it is not set.
   */
  public static String resolveLogPath(String path) {
    File f = new File(path);
    return f.isAbsolute() ? path : new File(System.getProperty("avatar.log.dir", "."), path).getPath();
  }
}
