package com.ibm.avatar.api;

import com.ibm.avatar.algebra.base.PullOperator;
import com.ibm.avatar.algebra.scan.CASAnnotScan;
import com.ibm.avatar.aog.AnnotationReaderFactory;

/**
 * Factory class to create a CASAnnotScan, given the UIMA callback object and the name of a type to
 * read.
 *
 */
public class CASAnnotScanFactory extends AnnotationReaderFactory {

  private AQLUIMAWrapper cb;

  public CASAnnotScanFactory(AQLUIMAWrapper wrapper) {
    cb = wrapper;
  }

  @Override
  public PullOperator makeOpInternal(PullOperator docscan, String nameStr) throws Exception {
    // Every scan made here shares the same wrapper; nameStr names the type to read and docscan
    // supplies documents.
    return new CASAnnotScan(cb, nameStr, docscan);
  }

}
