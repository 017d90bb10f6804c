package com.ibm.avatar.saql.translator;

/**
 * Base class for different utilities when trying to convert a query to AQL, such as a Dictionary,
 * Union, Consolidation, etc
 */
public interface QueryView {

  /**
   * Returns this view's AQL text; the translator concatenates these in creation order.
   */
  public String queryString();

}
