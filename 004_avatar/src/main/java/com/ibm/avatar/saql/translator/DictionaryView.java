/*
 * Builds one create view statement that runs each dictionary file over the input attribute and
 * returns the matches under the output attribute name.
 */
package com.ibm.avatar.saql.translator;

import java.util.ArrayList;

public class DictionaryView implements QueryView {
	
	private String outputType;
	private String outputAttr;
	private ArrayList<String> dictFiles;
	private String inputType;
	private String inputAttr;

	public DictionaryView(String output, String oAttr, ArrayList<String> files, String input, String iAttr) {
	  outputType = output;
	  outputAttr = oAttr;
	  dictFiles = files;
	  inputType = input;
	  inputAttr = iAttr;
	}

	public String queryString() {
	  StringBuffer sb = new StringBuffer();
	  sb.append("create view "+outputType+" as \n");
	  // With two or more files, each select is wrapped in parentheses and joined by union all; a
	  // single file yields a bare select.
	  boolean multiple = dictFiles.size() > 1;
	  for (int i=0; i<dictFiles.size(); i++) {
	    if (i>0) {
        sb.append("union all \n");
	    }
	    if (multiple) {
        sb.append("(");
	    }
	    sb.append("select D.match as "+outputAttr+"\n");
	    // The input is referenced directly as type.attr, for example DocScan.text, with no alias.
	    sb.append("from Dictionary('"+dictFiles.get(i)+"', "+QueryTranslator.concatPath(inputType,inputAttr)+") D ");
	    if (multiple) {
        sb.append(")");
	    }
	    sb.append("\n");
	  }
	  sb.append(";\n\n");

	  return sb.toString();
	}
}
