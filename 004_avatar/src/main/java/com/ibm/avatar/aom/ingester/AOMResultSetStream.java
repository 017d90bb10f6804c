/*
 * Adapts AOMResultSetIterator to a cursor: the constructor pulls the first object into current,
 * advance pulls the next, and hasNext asks whether another row remains.
 */
package com.ibm.avatar.aom.ingester;

public class AOMResultSetStream implements AOMObjectStream {

  private AOMResultSetIterator iterator;
  private AOMObject current;

  public AOMResultSetStream(AOMResultSetIterator iterator) {
    this.iterator = iterator;
    current = null;
    advance();
  }

  public boolean advance() {
    current = (AOMObject) iterator.next();
    if (current == null)
      return false;
    return true;
  }

  public AOMObject current() {
    return current;
  }

  public boolean hasNext() {
    return iterator.hasNext();
  }


}
