package com.ibm.avatar.api;

import com.ibm.avatar.algebra.base.PullOperator;
import com.ibm.avatar.algebra.scan.AOMAnnotScan;
import com.ibm.avatar.algebra.util.AOMBackendAdaptor;
import com.ibm.avatar.aog.AnnotationReaderFactory;

/**
 * Factory class to create a AOMAnnotScan, given a backend adaptor and the name of a type to read.
 *
 */
public class AOMAnnotScanFactory extends AnnotationReaderFactory {
  AOMBackendAdaptor be;

  public AOMAnnotScanFactory(AOMBackendAdaptor be) {
    this.be = be;
  }

  @Override
  public PullOperator makeOpInternal(PullOperator docscan, String nameStr) throws Exception {
    // Each call builds a new scan over the same backend adaptor; nameStr names the type to read
    // and docscan supplies the documents.
    return new AOMAnnotScan(be, nameStr, docscan);
  }
}
