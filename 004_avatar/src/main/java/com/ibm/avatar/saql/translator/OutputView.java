/*
 * Keeps four parallel lists (output type, output attribute, input view, input attribute) and emits
 * one select ... into ... from statement per entry. The lists stay aligned because addType appends
 * to all four at once.
 */
package com.ibm.avatar.saql.translator;

import java.util.ArrayList;

public class OutputView implements QueryView {

	private ArrayList<String> outputTypes;
	private ArrayList<String> outputAttrs;
	private ArrayList<String> inputTypes;
	private ArrayList<String> inputAttrs;

	public OutputView() {
	  outputTypes = new ArrayList<String> ();
	  outputAttrs = new ArrayList<String> ();
	  inputTypes = new ArrayList<String> ();
	  inputAttrs = new ArrayList<String> ();
	}

	public void addType(String oType, String oAttr, String iType, String iAttr) {
	  outputTypes.add(oType);
	  outputAttrs.add(oAttr);
	  inputTypes.add(iType);
	  inputAttrs.add(iAttr);
	}

	public String queryString() {
	  StringBuffer sb = new StringBuffer();
	  
	  // Entries are written in the order they were added; when there are none, the result is the
	  // empty string.
	  for (int i=0; i<inputTypes.size(); i++) {
	    sb.append("select "+QueryTranslator.concatPath("R",inputAttrs.get(i))+" as "+outputAttrs.get(i)+"\n");
	    sb.append("into "+outputTypes.get(i)+" \n");
	    sb.append("from "+inputTypes.get(i)+" R; \n");
	    sb.append("\n");
	  }

	  return sb.toString();
	}
}
