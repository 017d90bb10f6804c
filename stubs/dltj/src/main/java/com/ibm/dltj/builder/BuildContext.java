// Stand-in for the proprietary dictionary toolkit (com.ibm.dltj): the settings of one dictionary
// build, as GazetteToLWDict sets them.
package com.ibm.dltj.builder;

import java.io.File;

public class BuildContext {
  String schema, inFileName, outFileName, format, locale, operation, caseMode, buildType, omit;
  boolean contract;
  File[] supportDictionaries;

  public void setSchema(String schema) {
    this.schema = schema;
  }

  public void setInFileName(String inFileName) {
    this.inFileName = inFileName;
  }

  public void setOutFileName(String outFileName) {
    this.outFileName = outFileName;
  }

  public void setContract(boolean contract) {
    this.contract = contract;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }

  public void setOperation(String operation) {
    this.operation = operation;
  }

  public void setCase(String caseMode) {
    this.caseMode = caseMode;
  }

  public void setBuildType(String buildType) {
    this.buildType = buildType;
  }

  public void setOmit(String omit) {
    this.omit = omit;
  }

  public void setSupportDictionaries(File[] supportDictionaries) {
    this.supportDictionaries = supportDictionaries;
  }
}
