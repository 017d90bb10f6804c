package com.ibm.avatar.saql.translator;

import com.ibm.avatar.saql.query.FilterRule;

import java.util.ArrayList;

/**
 * Creates list of read commands to do type predicates, works the same as a key-word predicate
 * 
 */
public class TypePredicateView extends PredicateView {
  private ArrayList<String> typeNames;

  public TypePredicateView(String iType, String iAttr, String mode) {
    super(iType, iAttr, mode);
  }

  public TypePredicateView(String output, String oAttr, String iType, String iAttr, String mode) {
    super(output, oAttr, iType, iAttr, mode);
  }

  @Override
  public void addArgs(ArrayList<String> args) {
    // Copies the caller's list; queryString needs this to have run, because typeNames is null
    // until then.
    typeNames = new ArrayList<>(args);

  }

  @Override
  public String queryString() {
    StringBuffer sb = new StringBuffer();
    // Create a null based key-phrase view
    String tempViewName = tempViewNames.get(0);
    String tempAttrName = "match";
    sb.append(createUnionQuery(tempViewName, tempAttrName));
    // Join the temp view with the main tuple,
    if (mode.equalsIgnoreCase(FilterRule.RETAIN)) {
      // c) the other view is the new V1
      sb.append(createJoinQuery(outputType, outputAttr, inputType, inputAttr, tempViewName,
          tempAttrName));
    } else if (mode.equalsIgnoreCase(FilterRule.FILTER)) {
      // 1. create V1 from join of I and A
      // a) The other view is the temporary view
      String tempViewName2 = tempViewNames.get(1);
      String tempAttrName2 = "match";
      sb.append(createJoinQuery(tempViewName2, tempAttrName2, inputType, inputAttr, tempViewName,
          tempAttrName));
      // 2. Subtract V1 from I.
      // a) The other view is the temporary View
      sb.append(
          createMinusQuery(outputType, outputAttr, inputType, inputAttr, tempViewName2, tempAttrName2));
    }
    sb.append("\n\n");
    return sb.toString();
  }

  /**
   * Unions the "match" column of every listed type; the branches are parenthesized only when there
   * are two or more.
   */
  private String createUnionQuery(String oType, String oAttr) {
    StringBuffer sb = new StringBuffer();
    // Write the CREATE statement
    sb.append("create view " + oType + " as \n");

    for (int i = 0; i < typeNames.size(); i++) {
      if (i > 0) {
        sb.append("union all \n");
      }
      // Make sure to include the parenthesis
      if (typeNames.size() > 1) {
        sb.append("(");
      }
      sb.append("select " + QueryTranslator.concatPath("R", "match") + " as " + oAttr + "\n");
      sb.append("from " + typeNames.get(i) + " R ");
      if (typeNames.size() > 1) {
        sb.append(")\n");
      }
    }
    // End of statement
    sb.append(";\n\n");

    return sb.toString();
  }

  /**
   * What is it doing: It is converting predicate into a F view. where F is the result of
   * dictionary/annotator being applied
   * 
   * @return - string
   */
  private String createJoinQuery(String oType, String oAttr, String iType1, String iAttr1,
      String iType2, String iAttr2) {
    StringBuffer sb = new StringBuffer();
    // Write the CREATE statement
    sb.append("create view " + oType + " as \n");
    // There is one row per matching pair, so an input span matched by several type spans appears
    // several times. The temp-view span is passed to function first and the input span second.
    sb.append("select " + QueryTranslator.concatPath("R1", iAttr1) + " as " + oAttr + "\n");
    sb.append("from " + iType1 + " R1, " + iType2 + " R2 \n");
    sb.append(
        "where " + function + "(" + QueryTranslator.concatPath("R2", iAttr2) + "," + QueryTranslator.concatPath("R1", iAttr1) + ");");
    sb.append("\n\n");
    return sb.toString();
  }

  private String createMinusQuery(String oType, String oAttr, String iType1, String iAttr1,
      String iType2, String iAttr2) {
    StringBuffer sb = new StringBuffer();
    // Write the CREATE statement
    sb.append("create view " + oType + " as \n");
    // Both sides are renamed to oAttr so that the columns line up for minus.
    sb.append("(select " + QueryTranslator.concatPath("R", iAttr1) + " as " + oAttr + " from "
        + iType1 + " R )\n");
    sb.append("minus\n");
    sb.append("(select " + QueryTranslator.concatPath("R", iAttr2) + " as " + oAttr + " from "
        + iType2 + " R )\n");
    // End of statement
    sb.append(";\n\n");
    return sb.toString();
  }

  /**
   * Must agree with the number of temp view names that queryString reads for the same mode.
   */
  @Override
  public int numTemporaryViews() {
    if (mode.equalsIgnoreCase(FilterRule.RETAIN)) {
      return 1; // a)
    } else if (mode.equalsIgnoreCase(FilterRule.FILTER)) {
      return 2; // 1. and 2. a)
    } else {
      throw new Error("Unknown Mode " + mode);
    }
  }
}
