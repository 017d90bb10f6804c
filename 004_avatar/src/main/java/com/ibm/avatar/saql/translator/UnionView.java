package com.ibm.avatar.saql.translator;

import java.util.ArrayList;

/**
 * Creates an statement for connecting multiple views
 * 
 */
public class UnionView implements QueryView {
  // Name of the output view
  private String outputType;
  // Attribute to store the matches
  private String outputAttr;
  // List of views to be connected
  private ArrayList<String> inputTypes;
  // Attributes in views to be connected
  private ArrayList<String> inputAttrs;

  public UnionView(String output, String oAttr, ArrayList<String> iTypes, ArrayList<String> iAttrs) {
    this.outputType = output;
    this.outputAttr = oAttr;
    // Copies both lists, so later changes made by the caller do not alter this view.
    this.inputTypes = new ArrayList<>(iTypes);
    this.inputAttrs = new ArrayList<>(iAttrs);
  }

  public UnionView(String output, String oAttr) {
    this.outputType = output;
    this.outputAttr = oAttr;
    inputTypes = new ArrayList<>();
    inputAttrs = new ArrayList<>();
  }

  /**
   * Type and attribute are appended together, so index i in both lists refers to the same input.
   */
  public void addInput(String iType, String iAttr) {
    inputTypes.add(iType);
    inputAttrs.add(iAttr);
  }

  @Override
  public String queryString() {
    StringBuffer sb = new StringBuffer();

    sb.append("create view " + outputType + " as \n");
    // Every branch is parenthesized, even when there is only one; with no inputs the statement has
    // no select at all.
    for (int i = 0; i < inputTypes.size(); i++) {
      if (i > 0) {
        sb.append("union all \n");
      }
      sb.append("(select " + QueryTranslator.concatPath("R", inputAttrs.get(i)) + " as " + outputAttr
          + "\n");
      sb.append("from " + inputTypes.get(i) + " R )");
      sb.append("\n");
    }
    // End of the statement
    sb.append(";\n\n");
    return sb.toString();
  }



}
