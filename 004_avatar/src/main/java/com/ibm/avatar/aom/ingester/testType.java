package com.ibm.avatar.aom.ingester;

import org.apache.uima.jcas.cas.TOP_Type;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.tcas.Annotation;

/**
 * @generated */
public class testType extends Annotation
{
  /** @generated
   * @ordered */
  @SuppressWarnings("hiding")
  public final static int typeIndexID = JCasRegistry.register(testType.class);

  /** @generated
   * @ordered */
  @SuppressWarnings("hiding")
  public final static int type = typeIndexID;

  /** @generated */
  @Override
  public int getTypeIndexID()
  {
    return typeIndexID;
  }

  /**
   * Never called. Disable default constructor
   * 
   * @generated */
  protected testType()
  {/* intentionally empty block */
  }

  /**
   * Internal - constructor used by generator
   * 
   * @generated */
  public testType(int addr, TOP_Type type)
  {
    super(addr, type);
    readObject();
  }

  /** @generated */
  public testType(JCas jcas)
  {
    super(jcas);
    readObject();
  }

  /** @generated */
  public testType(JCas jcas, int begin, int end)
  {
    super(jcas);
    setBegin(begin);
    setEnd(end);
    readObject();
  }

  /**
   * <!-- begin-user-doc --> Write your own initialization here <!-- end-user-doc -->
   * 
   * @generated modifiable
   */
  private void readObject()
  {/* default - does nothing empty block */
  }

  // *--------------*
  // * Feature: text

  /**
   * getter for text - gets
   * 
   * @generated
   */
  public String getText()
  {
    if (testType_Type.featOkTst && ((testType_Type) jcasType).casFeat_text == null) jcasType.jcas
        .throwFeatMissing("text", "com.ibm.avatar.aom.ingester.testType");
    return jcasType.ll_cas.ll_getStringValue(addr,
        ((testType_Type) jcasType).casFeatCode_text);
  }

  /**
   * setter for text - sets
   * 
   * @generated
   */
  public void setText(String v)
  {
    if (testType_Type.featOkTst && ((testType_Type) jcasType).casFeat_text == null) jcasType.jcas
        .throwFeatMissing("text", "com.ibm.avatar.aom.ingester.testType");
    jcasType.ll_cas.ll_setStringValue(addr,
        ((testType_Type) jcasType).casFeatCode_text, v);
  }

  // *--------------*
  // * Feature: link

  /**
   * getter for link - gets
   * 
   * @generated
   */
  public String getLink()
  {
    if (testType_Type.featOkTst && ((testType_Type) jcasType).casFeat_link == null) jcasType.jcas
        .throwFeatMissing("link", "com.ibm.avatar.aom.ingester.testType");
    return jcasType.ll_cas.ll_getStringValue(addr,
        ((testType_Type) jcasType).casFeatCode_link);
  }

  /**
   * setter for link - sets
   * 
   * @generated
   */
  public void setLink(String v)
  {
    if (testType_Type.featOkTst && ((testType_Type) jcasType).casFeat_link == null) jcasType.jcas
        .throwFeatMissing("link", "com.ibm.avatar.aom.ingester.testType");
    jcasType.ll_cas.ll_setStringValue(addr,
        ((testType_Type) jcasType).casFeatCode_link, v);
  }
}
