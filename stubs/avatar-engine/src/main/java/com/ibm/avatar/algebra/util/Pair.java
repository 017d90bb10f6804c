// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a pair of values.
package com.ibm.avatar.algebra.util;

public class Pair<A, B> {
  public A first;
  public B second;

  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }
}
