package com.ibm.avatar.saql.translator;

/**
 * Basic class for a simple sequence step This can either be a Regex or a Dict predicate
 * 
 */
public class SequenceStep {


  /**
   * Type of the pre-defined object in step 1 E.g. TwitterHandle TweetListItem
   */
  private String type;

  private String attrName;

  /**
   * Intervals for range specification
   */
  private int min;
  private int max;

  /**
   * A min and max of 1 mean a single occurrence; SequenceView turns any other pair into a Block.
   */
  public SequenceStep(String name, String attr) {
    this.type = name;
    this.attrName = attr;
    // default value of the min and max values
    min = 1;
    max = 1;
  }

  /**
   * Neither setter checks that min is at most max or that either value is positive.
   */
  public void setMin(int count) {
    min = count;
  }

  public void setMax(int count) {
    max = count;
  }

  public String getTypeName() {
    return type;
  }

  public String getAttr() {
    return attrName;
  }

  public int getMin() {
    return min;
  }

  public int getMax() {
    return max;
  }
}
