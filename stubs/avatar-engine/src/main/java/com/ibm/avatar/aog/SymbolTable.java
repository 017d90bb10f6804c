// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the symbol table of its plan (AOG)
// parser.
package com.ibm.avatar.aog;

import com.ibm.avatar.algebra.util.DictFile;

public class SymbolTable {
  public DictFile getDictFromName(Token origTok, String dictName) throws ParseException {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
