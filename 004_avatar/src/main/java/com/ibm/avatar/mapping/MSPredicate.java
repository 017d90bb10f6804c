/*
 * Pairs a feature path with the constant it must equal, wrapping the constant in a Value. Nothing
 * in the class changes either part after construction.
 */
package com.ibm.avatar.mapping;

/**
 * Test "feature path = constant" on a feature structure.
 */
public class MSPredicate {

  /** Right-hand side of the test. */
  public static class Value {
    private String constant;

    Value(String constant) {
      this.constant = constant;
    }

    public String getConstantValue() {
      return constant;
    }
  }

  private MSFeaturePath path;
  private Value value;

  public MSPredicate(MSFeaturePath path, String constant) {
    this.path = path;
    this.value = new Value(constant);
  }

  public MSFeaturePath getFeatureStepList() {
    return path;
  }

  public Value getValue() {
    return value;
  }
}
