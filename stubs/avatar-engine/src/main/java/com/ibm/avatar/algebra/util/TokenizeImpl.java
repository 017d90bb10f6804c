// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the tokenizer.
package com.ibm.avatar.algebra.util;

public abstract class TokenizeImpl {
  public void tokenizeStr(String str, OffsetsList tokens) {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
