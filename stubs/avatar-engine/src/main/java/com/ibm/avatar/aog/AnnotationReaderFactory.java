// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the factory of a plan's annotation scans.
package com.ibm.avatar.aog;

import com.ibm.avatar.algebra.base.PullOperator;

public abstract class AnnotationReaderFactory {
  public abstract PullOperator makeOpInternal(PullOperator docscan, String nameStr) throws Exception;
}
