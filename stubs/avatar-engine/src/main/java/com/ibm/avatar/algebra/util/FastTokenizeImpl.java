// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the fast tokenizer.
package com.ibm.avatar.algebra.util;

public class FastTokenizeImpl extends TokenizeImpl {
  public static final FastTokenizeImpl singleton = new FastTokenizeImpl();
}
