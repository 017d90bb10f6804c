// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a scan over documents.
package com.ibm.avatar.algebra.scan;

import com.ibm.avatar.algebra.base.PullOperator;
import com.ibm.avatar.algebra.datamodel.FieldGetter;
import com.ibm.avatar.algebra.datamodel.Span;

public abstract class DocScan extends PullOperator {
  public FieldGetter<Span> textGetter() {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
