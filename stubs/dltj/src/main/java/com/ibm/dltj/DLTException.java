// Stand-in for the proprietary dictionary toolkit (com.ibm.dltj): its checked exception.
package com.ibm.dltj;

public class DLTException extends Exception {
  private static final long serialVersionUID = 1L;

  public DLTException(String message) {
    super(message);
  }
}
