package com.ibm.avatar.aom.ingester;

public interface DocumentContainer
{

  public Document getNewDocumentInstance() throws Exception;

  /**
   * Must run before documents are added, since the implementation rejects additions until the
   * container is opened.
   */
  public void open() throws Exception;

  /**
   * the function is not synchronized! should be handled by the application code
   */
  public void addDocument(Document dc) throws Exception;

  /**
   * the function is not synchronized! should be handled by the application code
   */
  public void addDocuments(Document[] dcs) throws Exception;

  /**
   * Both add methods are unsynchronized, so callers sharing one container must serialize them.
   */
  public void flushDocuments() throws Exception;

  public void close() throws Exception;

}
