/*
 * Base of all rules, holding the output type as a TypeNode. The no-argument constructor leaves it
 * null for rules that have no output type.
 */
package com.ibm.avatar.saql.query;

/**
 * A rule of a SAQL query; most rules produce a new version of their output type.
 */
public abstract class RuleNode extends Node {

  protected TypeNode outputType;

  public RuleNode(String out) {
    outputType = new TypeNode(out);
  }

  public RuleNode() {
    outputType = null;
  }

  public TypeNode getOutputType() {
    return outputType;
  }
}
