package com.ibm.avatar.aom.ingester;

import java.sql.ResultSet;
import java.util.Iterator;

/**
 * An Iterator to abstract over the results of a query to the AOM for all ID values of AOMDocuments.
 * 
 */
public class DocidIterator implements Iterator<AOMObjectID>
{
  /** The query result */
  ResultSet table;

  /**
   * Return value of hasNext(). Does not change until next() is called.
   */
  boolean hasNext = true;

  /**
   * Create a new DocidIterator for a given ResultSet.
   * 
   * @param table ResultSet with a document ID in the first column of each row.
   */
  public DocidIterator(ResultSet table)
  {
    // The statement is closed by next() once the last row has been read.
    this.table = table;
    try {
      // Moves onto the first row here, so hasNext() is known before any next() call. A failure is
      // treated as an empty result.
      hasNext = table.next();
    }
    catch (Exception e) {
      System.err.println("Error while checking docid iterator: " + e);
      hasNext = false;
    }
  }

  public boolean hasNext()
  {
    return this.hasNext;

  }

  public AOMObjectID next()
  {
    try {
      int docid = this.table.getInt(1);

      // The current row is read before advancing. After the last row the statement is closed,
      // which also closes this ResultSet.
      this.hasNext = this.table.next();
      if (false == this.hasNext)
        this.table.getStatement().close();

      return new AOMObjectID("AOMDocument", docid);
    }
    catch (Exception e) {
      System.err.println("Error in DocidIterator: " + e);
      throw new RuntimeException("Error in DocidIterator: " + e, e);
    }
  }

  /** This operation is not supported by this iterator. */
  public void remove()
  {
    throw new UnsupportedOperationException(
        "The remove operation is not supported by AOMResultSetIterator.");
  }
}
