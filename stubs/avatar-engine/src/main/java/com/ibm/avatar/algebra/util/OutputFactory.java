// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the factory of a plan's output operators.
package com.ibm.avatar.algebra.util;

import com.ibm.avatar.algebra.base.PullOperator;

public abstract class OutputFactory {
  public abstract PullOperator makeOpInternal(PullOperator child, String nameStr) throws Exception;
}
