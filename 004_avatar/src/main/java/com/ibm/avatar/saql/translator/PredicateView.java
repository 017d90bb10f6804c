/*
 * Base for filter views that test one attribute of an input view with a predicate function in a
 * given mode. The static factory picks the subclass from the function name and records the
 * function. The caller then supplies arguments, temporary view names and the output name before
 * asking for the query text.
 */
package com.ibm.avatar.saql.translator;

import com.ibm.avatar.saql.query.FilterRule;

import java.util.ArrayList;

public abstract class PredicateView implements QueryView {

	protected String outputType;
	protected String outputAttr;
	protected String inputType;
	protected String inputAttr;
	protected String mode;
	protected String function;
	/**
	 * Null until tempViewsToUse is called; it then holds the names reserved for intermediate
	 * views.
	 */
	protected ArrayList<String> tempViewNames;

	public PredicateView(String iType, String iAttr, String mode) {
	  outputType = null;
	  outputAttr = null;
	  inputType = iType;
	  inputAttr = iAttr;
	  this.mode = mode;
	  tempViewNames = null;
	}

	/**
	 * Required after the three-argument constructor, which leaves both output fields null.
	 */
	public void setOutput(String oType, String oAttr) {
	  outputType = oType;
	  outputAttr = oAttr;
	}

	public PredicateView(String output, String oAttr, String iType, String iAttr, String mode) {
	  outputType = output;
	  outputAttr = oAttr;
	  inputType = iType;
	  inputAttr = iAttr;
	  this.mode = mode;
	  tempViewNames = null;
	}

	public void setFunction (String f) {
	  function = f;
	}

	public abstract int numTemporaryViews();

	public abstract void addArgs(ArrayList<String> args);

	/**
	 * Stores the caller's list itself, not a copy.
	 */
	public void tempViewsToUse (ArrayList<String> names) {
	  tempViewNames = names;
	}
	
	public static PredicateView createPredicateView (String function, String iType, String iAttr, String mode) {
	  PredicateView pred = null;
	  // Names are matched ignoring case. Both regex functions share one subclass, which later
	  // emits whichever function name was passed in.
	  if ( (function.equalsIgnoreCase(FilterRule.CONTAINSRE))||(function.equalsIgnoreCase(FilterRule.MATCHESRE)) ) {
	    pred =  new RegexPredicateView(iType, iAttr, mode);
	  }
	  else if (function.equalsIgnoreCase(FilterRule.CONTAINSDICT)) {
      pred =  new DictionaryPredicateView(iType, iAttr, mode);
	  }
	  else if (function.equalsIgnoreCase(FilterRule.OVERLAPS)) {
	    pred = new TypePredicateView (iType, iAttr, mode);
	  }
	  else {
      // Any other function name aborts with an Error instead of returning null, so setFunction
      // below always has an object to act on.
      throw new Error("Unknown predicate function");
	  }
	  pred.setFunction(function);
	  
	  return pred;
	}
}
