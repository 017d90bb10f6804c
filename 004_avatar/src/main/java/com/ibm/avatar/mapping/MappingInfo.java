/*
 * Holds what a mapping file says about skipping documents: a type name and the predicate tested on
 * it. mappingFileReader leaves both null when the file has no skip element.
 */
package com.ibm.avatar.mapping;

/**
 * Contents of a CAS-to-AOM mapping file: which documents to skip.
 */
public class MappingInfo {

  private String skipType;
  private MSPredicate skipPredicate;

  public MappingInfo(String skipType, MSPredicate skipPredicate) {
    this.skipType = skipType;
    this.skipPredicate = skipPredicate;
  }

  /** Type whose first annotation decides whether a document is skipped; null skips nothing. */
  public String getSkipType() {
    return skipType;
  }

  public MSPredicate getSkipPredicate() {
    return skipPredicate;
  }
}
