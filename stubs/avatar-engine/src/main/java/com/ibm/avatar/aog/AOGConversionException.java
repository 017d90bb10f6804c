// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the error of turning a plan (AOG)
// into operators.
package com.ibm.avatar.aog;

public class AOGConversionException extends ParseException {
  private static final long serialVersionUID = 1L;

  public AOGConversionException(Token origTok, String message) {
    super(message);
  }
}
