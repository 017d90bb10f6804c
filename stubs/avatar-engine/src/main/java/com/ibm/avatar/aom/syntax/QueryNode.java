// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): the parse tree of an AOM query.
package com.ibm.avatar.aom.syntax;

public class QueryNode {
  private QueryNode() {
  }
}
