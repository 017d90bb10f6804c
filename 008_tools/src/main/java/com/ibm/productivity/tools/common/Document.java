package com.ibm.productivity.tools.common;

import java.net.URI;

/**
 * <code>Document</code> defines a representation of a document type
 * (e.g. dtp) content. The implementation of representation is
 * responsible for encapsulating the details of interacting with
 * a relevant document type implantation (e.g. document Java
 * bean) or its underlying resource (e.g. a document IO stream).
 *
 */
public interface Document
{
  /**
   * Type code for a document with no usable resource type. Resource types returned by getType()
   * are compared as ints, so a provider backed by a real resource needs a nonzero code to be told
   * apart from this one.
   */
  public static final int INVALID_TYPE = 0;

  /**
   * Returns the name of this document.
   *
   * @return String name of document
   */
  public String getName();

  /**
   * Returns the URI of this document.
   *
   * @return URI of document
   */
  public URI getURI();

  /**
   * Returns the format of this document.
   *
   * @return String document format
   */
  public String getFormat();

  /**
   * Returns whether this document is a newly created document.
   *
   * @return boolean <code>true</code> if the document is new document
   *                 <code>false</code> otherwise
   */
  public boolean isNew();

  /**
   * Returns the document resource type of this document. The document
   * resource type are for example file, memory, ocean and sobox type,
   * which document can be opened, saved etc.
   *
   * @return int document resource type
   */
  public int getType();

  /**
   * Returns true if the document is opened as readonly mode.
   *
   * @return boolean <code>true</code> if the document is readonly mode
   */
  public boolean isReadonly();

  /**
   * Returns true if the document can be saved to the repository.
   *
   * @return boolean true if the document can saved back
   */
  public boolean isSavebackable();

  /**
   * Sets the additional parameter either valid or invalid.
   *
   * @param key - Object additional data key
   *        data -- Object additional document data
   */
  public void setData(String key, Object data);

  /**
   * Returns the additional parameter if it exists.
   *
   * @param key - String key for additional document data
   * @return Object additional document data
   */
  public Object getData(String key);

  /**
   * Returns true if the document is a newly created document
   * which is from one Template file.
   *
   * @return boolean <code>true</code> if the document is a newly created file from Template
   *                 <code>false</code> otherwise
   */
  public boolean isNewFromTemplate();
}
