/*
 * Builds the text of one create view statement. It selects the input attribute from the input view
 * under alias C, renames it to the output attribute and consolidates on that attribute.
 */
package com.ibm.avatar.saql.translator;

public class ConsolidationView implements QueryView {

	private String outputType;
	private String outputAttr;
	private String inputType;
	private String inputAttr;
	private String consolidationMethod;

	public ConsolidationView(String output, String oAttr, String method, String input, String iAttr) {
	  consolidationMethod = method;
	  outputType = output;
	  outputAttr = oAttr;
	  inputType = input;
	  inputAttr = iAttr;
	}

	public String queryString() {
	  StringBuffer sb = new StringBuffer();
	  
	  sb.append("create view "+outputType+" as \n");
	  sb.append("select "+QueryTranslator.concatPath("C",inputAttr)+" as "+outputAttr+"\n");
	  sb.append("from "+inputType+" C \n");
	  sb.append("consolidate on "+QueryTranslator.concatPath("C",inputAttr));
	  // When the method is null, the using clause is left out entirely, and the statement ends
	  // right after the consolidate on path.
	  if (consolidationMethod != null) {
	    sb.append(" using '"+consolidationMethod+"'");
	  }
	  sb.append(";\n\n");

	  return sb.toString();
	}
}
