package com.ibm.avatar.aom.ingester;

import org.apache.uima.cas.Feature;
import org.apache.uima.cas.FeatureStructure;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.impl.CASImpl;
import org.apache.uima.cas.impl.FSGenerator;
import org.apache.uima.cas.impl.FeatureImpl;
import org.apache.uima.cas.impl.TypeImpl;
import org.apache.uima.jcas.cas.TOP;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.tcas.Annotation_Type;

/**
 * @generated */
public class testType_Type extends Annotation_Type
{
  /**
   * @generated
   * @return the generator for this type
   */
  @Override
  @SuppressWarnings ("hiding")
  protected FSGenerator getFSGenerator()
  {
    return fsGenerator;
  }

  /**
   * @generated
   */
  @SuppressWarnings ("hiding")
  private final FSGenerator fsGenerator = new FSGenerator()
  {
    @Override
    public FeatureStructure createFS(int addr, CASImpl cas)
    {
      if (testType_Type.this.useExistingInstance)
      {
        // Return eq fs instance if already created
        final TOP fs = testType_Type.this.jcas.getJfsFromCaddr(addr);
        if (null == fs)
        {
          final testType instance = new testType(addr, testType_Type.this);
          testType_Type.this.jcas.putJfsFromCaddr(addr, instance);
          return instance;
        }
        return fs;
      }
      else
      {
        return new testType(addr, testType_Type.this);
      }
    }
  };

  /**
   * @generated
   */
  @SuppressWarnings ("hiding")
  public final static int typeIndexID = testType.typeIndexID;

  /**
   * @generated
   */
  @SuppressWarnings ("hiding")
  public final static boolean featOkTst = JCasRegistry.getFeatOkTst("com.ibm.avatar.aom.ingester.testType");

  /**
   * @generated
   */
  final Feature casFeat_text;

  /**
   * @generated
   */
  final int casFeatCode_text;

  /**
   * @generated
   */
  public String getText(int addr)
  {
    if (featOkTst && casFeat_text == null) jcas.throwFeatMissing("text",
        "com.ibm.avatar.aom.ingester.testType");
    return ll_cas.ll_getStringValue(addr, casFeatCode_text);
  }

  /**
   * @generated
   */
  public void setText(int addr, String v)
  {
    if (featOkTst && casFeat_text == null) jcas.throwFeatMissing("text",
        "com.ibm.avatar.aom.ingester.testType");
    ll_cas.ll_setStringValue(addr, casFeatCode_text, v);
  }

  /**
   * @generated
   */
  final Feature casFeat_link;

  /**
   * @generated
   */
  final int casFeatCode_link;

  /**
   * @generated
   */
  public String getLink(int addr)
  {
    if (featOkTst && casFeat_link == null) jcas.throwFeatMissing("link",
        "com.ibm.avatar.aom.ingester.testType");
    return ll_cas.ll_getStringValue(addr, casFeatCode_link);
  }

  /**
   * @generated
   */
  public void setLink(int addr, String v)
  {
    if (featOkTst && casFeat_link == null) jcas.throwFeatMissing("link",
        "com.ibm.avatar.aom.ingester.testType");
    ll_cas.ll_setStringValue(addr, casFeatCode_link, v);
  }

  /**
   * initialize variables to correspond with Cas Type and Features
   * 
   * @generated
   */
  public testType_Type(JCas jcas, Type casType)
  {
    super(jcas, casType);
    casImpl.getFSClassRegistry().addGeneratorForType((TypeImpl) this.casType, getFSGenerator());

    casFeat_text = jcas.getRequiredFeatureDE(casType, "text", "uima.cas.String", featOkTst);
    casFeatCode_text = (null == casFeat_text) ? -1
        : ((FeatureImpl) casFeat_text).getCode();

    casFeat_link = jcas.getRequiredFeatureDE(casType, "link", "uima.cas.String", featOkTst);
    casFeatCode_link = (null == casFeat_link) ? -1
        : ((FeatureImpl) casFeat_link).getCode();

  }
}
