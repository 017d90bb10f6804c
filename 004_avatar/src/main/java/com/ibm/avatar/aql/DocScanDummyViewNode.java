package com.ibm.avatar.aql;

import java.util.ArrayList;

/**
 * A fake view representing the output of the table-function DocScan. There is always exactly one
 * instance of this class: DocScanDummyViewNode.singleton.
 */
public class DocScanDummyViewNode extends CreateViewNode {
  public static final DocScanDummyViewNode singleton = new DocScanDummyViewNode();

  /**
   * The constructor is private so that `singleton` stays the only instance.
   */
  private DocScanDummyViewNode() {
    super(new NickNode(null, "DocScan"), null);
  }

  /**
   * The view has exactly one output column, "text". A new list is built on every call.
   */
  @Override
  public ArrayList<String> getOutputColNames() {
    ArrayList<String> ret = new ArrayList<String>();

    ret.add("text");

    return ret;
  }
}
