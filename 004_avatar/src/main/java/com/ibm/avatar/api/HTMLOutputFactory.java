package com.ibm.avatar.api;

import com.ibm.avatar.algebra.base.PullOperator;
import com.ibm.avatar.algebra.output.ToHTML;
import com.ibm.avatar.algebra.util.OutputFactory;

import java.io.File;

/**
 * Factory class to generate HTML output writer operators.
 *
 */
public class HTMLOutputFactory extends OutputFactory {

  /**
   * Directory in which we sprinkle output files.
   */
  private String dir = null;

  /** Flag to determine if output tables should be printed. */
  private boolean generateTables = false;

  /**
   * Only operators made after this call pick up the new value.
   */
  public void setGenerateTables(boolean generateTables) {
    this.generateTables = generateTables;
  }

  public HTMLOutputFactory() {}

  /**
   * @param workingdir directory to use for output files
   */
  public HTMLOutputFactory(String workingdir) {
    this.dir = workingdir;
  }

  @Override
  public PullOperator makeOpInternal(PullOperator child, String nameStr) throws Exception {
    // One file per output, named after it. Output Person gives Person.htm, inside dir when set,
    // otherwise relative to the process working directory.
    File outfile;
    if (null == dir)
      outfile = new File(nameStr + ".htm");
    else
      outfile = new File(dir, nameStr + ".htm");

    ToHTML ret = new ToHTML(outfile, child);
    ret.setGenerateTables(generateTables);
    return ret;
  }

}
