/*
 * Generates a view that keeps rows of the input view according to dictionary tests on one
 * attribute. In retain mode every test must hold; in filter mode each test is wrapped in Not, so a
 * row survives only when it matches none. The function name and the dictionary list arrive after
 * construction, through setFunction and addArgs, and must both be set before queryString runs.
 */
package com.ibm.avatar.saql.translator;

import com.ibm.avatar.saql.query.FilterRule;

import java.util.ArrayList;

public class DictionaryPredicateView extends PredicateView {

	private ArrayList<String> dicts;

	public DictionaryPredicateView(String iType, String iAttr, String mode) {
	  super(iType, iAttr, mode);
	}

	public DictionaryPredicateView(String output, String oAttr, String iType, String iAttr, String mode) {
	  super(output, oAttr, iType, iAttr, mode);
	}

	/**
	 * Copies the argument list, so later changes to the caller's list don't alter the generated
	 * text.
	 */
	public void addArgs(ArrayList<String> args) {
	  dicts = new ArrayList<String> (args);
	}

	public String queryString() {
	  if (mode.equalsIgnoreCase(FilterRule.RETAIN)) {
      return dictPredicateString(outputType, outputAttr, false);
	  }
	  else if (mode.equalsIgnoreCase(FilterRule.FILTER)) {
      return dictPredicateString(outputType, outputAttr, true);
	  }
	  else {
      throw new Error("Unknown Predicate mode");
	  }
	}

	private String dictPredicateString(String typeName, String attrName, boolean negate) {
	  StringBuffer sb = new StringBuffer();
	  
	  sb.append("create view "+typeName+" as \n");
	  sb.append("select "+QueryTranslator.concatPath("R",inputAttr)+" as "+attrName+"\n");
	  sb.append("from "+inputType+" R\n");
	  sb.append("where ");
	  // With an empty dictionary list, the where keyword is followed directly by the closing
	  // semicolon.
	  for (int i=0; i<dicts.size(); i++) {
	    if (i>0) {
        sb.append(" and ");
	    }
	    if (negate) {
        sb.append("Not(");
	    }
	    // For example, function F, dictionary file d.dict and input attribute match append
	    // F('d.dict', R.match) followed by a space.
	    sb.append(function+"('"+dicts.get(i)+"', "+QueryTranslator.concatPath("R",inputAttr)+") ");
	    if (negate) {
        sb.append(")");
	    }
	    sb.append("\n");
	  }
    sb.append(";\n\n");

    return sb.toString();
	}

  /**
   * Neither known mode needs a temporary view; a mode other than the two known ones raises an
   * Error here, as in queryString.
   */
  public int numTemporaryViews() {
    if (mode.equalsIgnoreCase(FilterRule.RETAIN)) {
      return 0;
    }
    else if (mode.equalsIgnoreCase(FilterRule.FILTER)) {
      return 0;
    }
    else {
      throw new Error("Unknown Mode "+mode);
    }
  }
}
