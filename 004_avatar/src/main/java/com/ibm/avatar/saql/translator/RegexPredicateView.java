/*
 * Generates a view that keeps rows of the input view whose attribute passes every regex test in
 * retain mode, or fails every test in filter mode, where each test is wrapped in Not. The regexes
 * are copied in through addArgs and written between slashes.
 */
package com.ibm.avatar.saql.translator;

import com.ibm.avatar.saql.query.FilterRule;

import java.util.ArrayList;

public class RegexPredicateView extends PredicateView {

	private ArrayList<String> regexes;

	public RegexPredicateView(String iType, String iAttr, String mode) {
	  super(iType, iAttr, mode);
	}

	public RegexPredicateView(String output, String oAttr, String iType, String iAttr, String mode) {
	  super(output, oAttr, iType, iAttr, mode);
	}

	/**
	 * Copies the list, so later changes by the caller don't affect the output.
	 */
	public void addArgs(ArrayList<String> args) {
	  regexes = new ArrayList<String> (args);
	}

	public String queryString() {
	  if (mode.equalsIgnoreCase(FilterRule.RETAIN)) {
      return regexPredicateString(outputType, outputAttr, false);
	  }
	  else if (mode.equalsIgnoreCase(FilterRule.FILTER)) {
      return regexPredicateString(outputType, outputAttr, true);
	  }
	  else {
      throw new Error("Unknown Predicate mode");
	  }
	}

	private String regexPredicateString(String typeName, String attrName, boolean negate) {
	  StringBuffer sb = new StringBuffer();
	  
	  sb.append("create view "+typeName+" as \n");
	  sb.append("select "+QueryTranslator.concatPath("R",inputAttr)+" as "+attrName+"\n");
	  sb.append("from "+inputType+" R\n");
	  sb.append("where ");
	  // Tests are joined with and, so in filter mode a row survives only when none of the regexes
	  // hit.
	  for (int i=0; i<regexes.size(); i++) {
	    if (i>0) {
        sb.append(" and ");
	    }
	    if (negate) {
        sb.append("Not(");
	    }
	    // For example, function F, regex a+b and attribute match append F(/a+b/, R.match); the
	    // regex text is inserted as given.
	    sb.append(function+"(/"+regexes.get(i)+"/, "+QueryTranslator.concatPath("R",inputAttr)+")");
	    if (negate) {
        sb.append(")");
	    }
	    sb.append("\n");
	  }
    sb.append(";\n\n");

    return sb.toString();
	}

  /**
   * Filter mode reserves one temporary view name. With type T at T__2, the translator then assigns
   * T__3 to the temporary and T__4 to the output.
   */
  public int numTemporaryViews() {
    if (mode.equalsIgnoreCase(FilterRule.RETAIN)) {
      return 0;
    }
    else if (mode.equalsIgnoreCase(FilterRule.FILTER)) {
      return 1;
    }
    else {
      throw new Error("Unknown Mode "+mode);
    }
  }
	
}
