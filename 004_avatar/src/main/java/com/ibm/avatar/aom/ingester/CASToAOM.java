package com.ibm.avatar.aom.ingester;

import com.ibm.avatar.atr.ATRConstants;
import com.ibm.avatar.mapping.MSFeaturePath;
import com.ibm.avatar.mapping.MSPredicate;
import com.ibm.avatar.mapping.MappingInfo;
import com.ibm.avatar.mapping.mappingFileReader;
import com.ibm.avatar.util.config.SAXErrorHandler;
import org.apache.uima.UIMAFramework;
import org.apache.uima.cas.CAS;
import org.apache.uima.cas.FSIndex;
import org.apache.uima.cas.FSIterator;
import org.apache.uima.cas.Feature;
import org.apache.uima.cas.FeatureStructure;
import org.apache.uima.cas.FloatArrayFS;
import org.apache.uima.cas.IntArrayFS;
import org.apache.uima.cas.StringArrayFS;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.TypeSystem;
import org.apache.uima.collection.CasConsumer_ImplBase;
import org.apache.uima.collection.CollectionException;
import org.apache.uima.collection.CollectionProcessingEngine;
import org.apache.uima.collection.metadata.CpeDescription;
import org.apache.uima.jcas.cas.FSArray;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.resource.ResourceProcessException;
import org.apache.uima.util.Level;
import org.apache.uima.util.XMLInputSource;
import org.apache.uima.util.XMLParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Consumes each CAS as follows. The type system is ingested once, on the first CAS. Then every
 * annotation and the objects it references become AOM objects, and these are handed to the
 * AOMIngester together with one document object.
 */
public class CASToAOM extends CasConsumer_ImplBase
{

  // *************************** FIELDS **************************

  AOMIngester ingester;

  /** Backend based on the AOM interface that will be used to store data. */
  AOMBackend backend;

  /**
   * The backend connection settings are read from this path in initialize(). Unlike mappingFile,
   * it is not a configuration parameter.
   */
  private static String conn_file = System.getProperty("avatar.connFile", "conn-local-test.xml");

  /**
   * Set by processTypeSystem on the first CAS, so later CASes reuse the type set ingested then.
   */
  boolean typeSystemInitialized = false;

  /** Name of the XML file containing our mapping information. */
  protected String mappingFile = null;

  /** Information parsed from the mapping file. */
  protected MappingInfo mappingInfo;

  /**
   * Filled from the mapping file in processTypeSystem. filterDocument skips nothing while this or
   * skipPredicate is null.
   */
  protected String skipTypeName;

  protected MSPredicate skipPredicate;

  // Data ingestion fields
  private int curDoc = -1;

  /** Next id offset within the annotation being converted, shared by all objects it reaches. */
  private int nextEntnum = 0;

  // Type information fields
  static HashMap globalAliases = null;

  /**
   * Releases backend resources at the end of every batch, not only at the end of the collection.
   */
  public void batchProcessComplete()
  {
    cleanup();
  }

  public void initialize() throws ResourceInitializationException
  {
    super.initialize();

    // A missing mappingFile parameter is fatal to initialization, because skip settings and type
    // processing depend on it.
    mappingFile = (String) getConfigParameterValue("mappingFile");
    if (mappingFile == null) {
      getLogger().logrb(Level.SEVERE, "CAS2AOM", "initialize", ATRConstants.MESSAGE_DIGEST,
          "error_no_mapfile", new Object[] {});
      throw new ResourceInitializationException(ATRConstants.MESSAGE_DIGEST, "error_no_mapfile",
          new Object[] {});
    }

    try {
      // Any backend failure ends the JVM instead of surfacing as a
      // ResourceInitializationException.
      AOMDB2Backend backend = new AOMDB2Backend(conn_file);
      this.ingester = new AOMIngester(backend);
    }
    catch (Exception e) {
      System.err.println("Error during backend initialization: " + e);
      System.exit(-1);
    }

    // Static and filled only once, so all instances share it. The keys are UIMA built-in type
    // names, and type processing never creates AOM types for them; their AOM names are used
    // instead.
    if (null == globalAliases) {
      globalAliases = new HashMap();
      globalAliases.put("uima.cas.String", "AOMPrimitivestring");
      globalAliases.put("uima.cas.Float", "AOMPrimitivefloat");
      globalAliases.put("uima.cas.Integer", "AOMPrimitiveinteger");
      globalAliases.put("uima.tcas.Annotation", "AnnotationWithSpan");
      globalAliases.put("uima.cas.TOP", "AOMEntity");
      globalAliases.put("uima.cas.FloatArray", "AOMFloatArray");
      globalAliases.put("uima.cas.IntegerArray", "AOMIntArray");
      globalAliases.put("uima.cas.FSArray", "AOMObjectArray");
      globalAliases.put("uima.cas.StringArray", "AOMStringArray");
    }

    // Built-in "span" entity type: begin and end integers plus the source document, with "id" as
    // its kind id. Annotation objects reference instances of it.
    AOMTypeInternal span = new AOMTypeInternal(null, new AOMTypeID("span"));
    span.kind = "AOMEntityKind";
    AOMAttributeValue begin =
        new AOMAttributeValue(new AOMTypeID("AOMPrimitiveinteger"));
    AOMAttributeValue end =
        new AOMAttributeValue(new AOMTypeID("AOMPrimitiveinteger"));
    AOMAttributeValue source = new AOMAttributeValue(new AOMTypeID("AOMDocument"));
    span.schema.put("begin", begin);
    span.schema.put("end", end);
    span.schema.put("source", source);
    span.schema.put("id", new AOMAttributeValue(new AOMTypeID("AOMPrimitiveinteger")));
    span.kindMapping.put(AOMKind.aomKind_id, "id");

    // AnnotationWithSpan is the AOM name that uima.tcas.Annotation maps to, so the attributes
    // defined here match those added to annotation objects in processFS.
    AOMTypeInternal base = new AOMTypeInternal(new AOMTypeID("AOMAnnotation"),
        new AOMTypeID("AnnotationWithSpan"));
    base.kind = "AOMAnnotationKind";
    base.kindMapping.put(AOMKind.aomKind_docid, "docid");
    base.kindMapping.put(AOMKind.aomKind_doctype, "doctype");
    AOMAttributeValue spanAV = new AOMAttributeValue(new AOMTypeID("span"));
    AOMAttributeValue value = new AOMAttributeValue(new AOMTypeID("AOMEntity"));
    AOMAttributeValue id = new AOMAttributeValue(new AOMTypeID("AOMPrimitiveinteger"));
    AOMAttributeValue docid = new AOMAttributeValue(new AOMTypeID("AOMDocument"));
    AOMAttributeValue doctype =
        new AOMAttributeValue(new AOMTypeID("AOMDocument"), true, "AOMLink");
    doctype.primitive = true;
    base.kindMapping.put(AOMKind.aomKind_docid, "docid");
    base.kindMapping.put(AOMKind.aomKind_doctype, "doctype");
    base.kindMapping.put(AOMKind.aomKind_id, "id");
    base.kindMapping.put(AOMKind.aomKind_value, "value");

    base.schema.put("span", spanAV);
    base.schema.put("value", value);
    base.schema.put("id", id);
    base.schema.put("docid", docid);
    base.schema.put("doctype", doctype);

    // Both types are ingested here, before processTypeSystem ingests the CAS types on the first
    // CAS.
    HashSet typeSet = new HashSet();
    typeSet.add(span);
    typeSet.add(base);
    try {
      this.ingester.ingestTypeSet(typeSet);
    }
    catch (Exception e) {
      System.err.println("Error during basic type system setup: " + e);
      System.exit(-1);
    }
  }

  /**
   * Filtered documents return before any object is built. Everything else is collected into one
   * set and ingested in a single call.
   */
  public void processCas(CAS cas) throws ResourceProcessException
  {
    System.out.println("\nIngesting CAS.");
    JCas jcas = null;

    try {
      jcas = cas.getJCas();
    }
    catch (Exception e) {
      System.exit(-1);
    }

    // This must come before filterDocument, because processTypeSystem is what loads skipTypeName
    // and skipPredicate from the mapping file.
    if (!(this.typeSystemInitialized)) {
      this.processTypeSystem(jcas);
    }

    FSIndex index = jcas.getJFSIndexRepository().getAnnotationIndex();

    HashSet objectSet = new HashSet();
    HashMap map = new HashMap();
    // Incremented before each processFS call, so the first annotation gets docnum 1. It is the
    // base of every object id built for that annotation.
    int idCounter = 0;
    FSIterator iterator = index.iterator();

    // Check whether we want to process this document.
    try {
      // Checked before a document id is drawn. A skipped document produces no objects at all, and
      // a failed check ends the JVM.
      if (filterDocument(cas) == true) {
        return; // filter this doc.
      }
    }
    catch (Exception e) {
      // Checking the skip conditions failed, bail immediately.
      System.out.println("Exception while checking skip conditions on document.");
      System.exit(-1);
    }

    // Create ID for the document itself.
    this.curDoc = this.makeTempDocID();

    jcas.getDocumentAnnotationFs().getType().getFeatureByBaseName(AOMKind.aomKind_docid);

    AOMObjectInternal doc = new AOMObjectInternal();
    // curDoc is the key that span "source" and annotation "docid" attributes point to.
    doc.id = new AOMObjectID("AOMDocument", this.curDoc, true);
    doc.schema.put("docid", new AOMAttributeValue(Integer.valueOf(this.curDoc), true,
        "AOMPrimitivestring"));
    doc.schema.put("text", new AOMAttributeValue(jcas.getDocumentText(), true,
        "AOMPrimitivestring"));

    doc.schema.put("id", new AOMAttributeValue(Integer.valueOf(this.curDoc), true,
        "AOMPrimitivestring"));
    doc.schema.put("value", new AOMAttributeValue(Integer.valueOf(this.curDoc)));
    // Walks the annotation index in index order. Non-annotation objects enter the set only when an
    // annotation references them.
    while (iterator.hasNext()) {
      idCounter++;
      this.nextEntnum = 0;
      this.processFS((FeatureStructure) iterator.next(), objectSet, map, idCounter, 0,
          jcas.getTypeSystem(), doc);
    }

    // Ingest everything we created.
    try {
      // The document is added last, and the whole set is ingested at once. Any ingestion failure
      // exits the JVM.
      objectSet.add(doc);
      this.ingester.ingestObjectSet(objectSet);
    }
    catch (Exception e) {
      System.out.println("Error during data ingestion: " + e);
      System.exit(-1);
    }
  }

  public void cleanup()
  {
    this.ingester.getBackend().cleanup();
  }

  /**
   * A fresh Random each call. Any int value can result, including negative ones.
   */
  private int makeTempDocID()
  {
    Random rand = new Random();
    return rand.nextInt();
  }

  /**
   * Returns true when the document should be skipped. The predicate's feature path is evaluated on
   * the first instance of skipTypeName, and the result is compared with the predicate's constant.
   */
  public boolean filterDocument(CAS tcas) throws Exception
  {
    if ((this.skipTypeName == null) || (this.skipPredicate == null)) {
      return false;
    }

    if (null == this.skipPredicate.getFeatureStepList()) {
      return false;
    }

    // Find the first instance of the identifying type.
    Type type = tcas.getTypeSystem().getType(this.skipTypeName);
    FSIterator iter = tcas.getAnnotationIndex(type).iterator();

    // Only the first instance in index order decides.
    iter.moveToFirst();
    if (!iter.isValid()) {
      return false;
    }

    FeatureStructure typeFS = iter.get();

    String constant = skipPredicate.getValue().getConstantValue();

    // Get the value of the feature path from the type annotation.
    Object docIDAsObject = null;

    try {
      docIDAsObject = getPathValue(typeFS, this.skipPredicate.getFeatureStepList(), 0);
    }
    catch (Exception e) {
      getLogger().logrb(Level.SEVERE, "CAS2DB2", "filterDocument", ATRConstants.MESSAGE_DIGEST,
          "error_skip_doc", new Object[] {e});
      throw e;
    }

    // Check if it matches.
    if (docIDAsObject instanceof Integer) {
      // The comparison follows the class of the path value. For Integer and Float the constant is
      // parsed, so a non-numeric constant throws NumberFormatException. Any other value is
      // compared through toString().
      return (((Integer) docIDAsObject).intValue() == Integer.parseInt(constant));
    }
    else if (docIDAsObject instanceof Float) {
      return (((Float) docIDAsObject).floatValue() == Float.parseFloat(constant));
    }
    else {
      return docIDAsObject.toString().equals(constant);
    }
  }

  /**
   * Recursive function to process the list of steps in a feature path, eventually returning the
   * value of the feature identified by the path. NOTE: This function assumes that all of the
   * intermediate feature values in the path evaluate to type uima.cas.TOP.
   *
   * @param curFS CAS FeatureStructure that we are currently processing
   * @param ffp feature path that we are processing
   * @param stepnum step in <code>ffp</code> being processed
   * @return value of the feature identified by <code>ffp</code>
   * @throws Exception
   */
  private Object getPathValue(FeatureStructure curFS, MSFeaturePath ffp, int stepnum)
      throws Exception
  {
    // Check for NULL feature.
    if (null == curFS) {
      return null;
    }

    // Get the Type for the current level of the path.
    String shortName = ffp.getFeature(stepnum).getName();

    // Each step is resolved by short name on the current FS's own type. A step absent from that
    // type ends the walk with null.
    Feature feat = curFS.getType().getFeatureByBaseName(shortName);
    if (null == feat) {
      // Invalid value for the feature path; return null.
      return null;
    }

    // A primitive feature ends the walk with its value.
    if (feat.getRange().isPrimitive()) {
      String rangeName = feat.getRange().getName();
      if (CAS.TYPE_NAME_INTEGER.equals(rangeName)) {
        return Integer.valueOf(curFS.getIntValue(feat));
      }
      else if (CAS.TYPE_NAME_FLOAT.equals(rangeName)) {
        return Float.valueOf(curFS.getFloatValue(feat));
      }
      return curFS.getFeatureValueAsString(feat);
    }

    // Now recursively descend to the next step of the path.
    FeatureStructure nextLevelCurFS = (FeatureStructure) curFS.getFeatureValue(feat);
    if (null == nextLevelCurFS) {
      return null;
    }
    else {
      // More levels in the feature path; descend.
      return getPathValue(nextLevelCurFS, ffp, ++stepnum);
    }
  }

  /**
   * Depth-first conversion of one feature structure. fsToIDMap doubles as the visited set, so an
   * FS referenced several times is converted once. docnum is the annotation's 1-based position and
   * nextEntnum counts ids within it.
   */
  private void processFS(FeatureStructure fs, Set objectSet,
      Map fsToIDMap, int docnum, int entnum, TypeSystem typeSystem,
      AOMObject doc)
  {
    // An unset reference has nothing to convert.
    if (null == fs) {
      return;
    }

    // The child has been processed already.
    if (fsToIDMap.containsKey(fs)) {
      return;
    }

    // Get the type of the child object.
    Type type = fs.getType();

    // If this is a primitive type, return. This is done to guarantee
    // that all non-primitives in this object have been processed.
    if (type.isPrimitive()) {
      return;
    }

    // The child is not a primitive type and has not yet been
    // processed.
    // Check case that the annotation has already been processed, so
    // it has an id attribute.
    Feature idAttr = type.getFeatureByBaseName("obj_id");

    // The object already carries an id; map to that value.
    if (null != idAttr) {
      // An FS whose type has an obj_id feature is not converted. Its stored value becomes its
      // reference, and nothing is added to objectSet.
      fsToIDMap.put(fs, fs.getFeatureValue(idAttr));
    }
    else {

      AOMObjectCAS object = new AOMObjectCAS(fs);

      // Build the IDs of the object.
      long time = System.currentTimeMillis();
      String objectIDstring =
          type.getName() + "|" + time + "|" + docnum + "-" + (this.nextEntnum++);

      // nextEntnum was already incremented in the string above, hence the -1. For annotation 3
      // with nextEntnum 0 the id is 10000*3 + 1 - 1 = 30000.
      int objectIntID = ((10000 * docnum) + this.nextEntnum - 1);
      // Built-in types use their alias as the type name; all other types use the backend's id for
      // the UIMA name.
      if (this.globalAliases.containsKey(type.getName())) {
        object.id = new AOMObjectID((String) this.globalAliases.get(type.getName()), objectIntID,
            true);
      }
      else {
        object.id =
            new AOMObjectID(ingester.getBackend().getTypeIDFromName(type.getName()), objectIntID,
                true);
      }
      // Registered before any children are visited, so a reference cycle back to this FS stops at
      // the containsKey check.
      fsToIDMap.put(fs, object.id);

      if (type.isArray()) {
        // Create a value for the ID attribute of the array
        // element.
        object.schema.put(AOMKind.aomKind_id, object.id);

        // Set the attr value to an array of AOMAttributeValues.
        AOMAttributeValue temp = new AOMAttributeValue();
        temp.primitive = type.isPrimitive();
        temp.valueType = "AOMArray";

        String valueTypeString = type.getComponentType().getName();
        // Handle primitive types.
        if (valueTypeString == CAS.TYPE_NAME_INTEGER) {
          IntArrayFS array = (IntArrayFS) fs;
          temp.value = new Integer[array.size()];
          for (int i = 0; i < array.size(); i++) {
            ((Integer[]) temp.value)[i] = new Integer(array.get(i));
          }
        }
        else if (valueTypeString == CAS.TYPE_NAME_FLOAT) {
          FloatArrayFS array = (FloatArrayFS) fs;
          temp.value = new Float[array.size()];
          for (int i = 0; i < array.size(); i++) {
            ((Float[]) temp.value)[i] = new Float(array.get(i));
          }
        }
        else if (valueTypeString == CAS.TYPE_NAME_STRING) {
          StringArrayFS array = (StringArrayFS) fs;
          temp.value = new String[array.size()];
          for (int i = 0; i < array.size(); i++) {
            ((String[]) temp.value)[i] = new String(array.get(i));
          }
        }
        // Handle non-primitive and non-array types.
        else {
          FSArray array = (FSArray) fs;
          AOMAttributeValue[] arrayOut = new AOMAttributeValue[array.size()];
          // Each element is converted first so that its id is in fsToIDMap when read below.
          for (int i = 0; i < arrayOut.length; i++) {
            // Try to process the non primitive element of
            // the array.
            this.processFS(array.get(i), objectSet, fsToIDMap, docnum, entnum, typeSystem, doc);
            // Put the non-primitive into this attribute
            // value.
            AOMAttributeValue element = new AOMAttributeValue();

            FeatureStructure cur = array.get(i);
            element.value = fsToIDMap.get(cur);

            element.primitive = (null != cur) && cur.getType().isPrimitive();
            if (element.primitive) {
              element.valueType = (String) this.globalAliases.get(cur.getType().getName());
            }

            if ((null != cur) && cur.getType().isArray()) {
              element.valueType = "AOMArray";
            }
            else {
              element.valueType = "AOMLink";
            }
            arrayOut[i] = element;
            temp.value = arrayOut;
          }
        }
        object.schema.put("contents", temp);
      }
      // This is not an array type. Process each of its attributes.
      else {
        // Every feature of the type, inherited ones included, becomes an attribute keyed by its
        // short name.
        Iterator featureIterator = type.getFeatures().iterator();

        System.out.println("\nAdding object " + object.id);
        while (featureIterator.hasNext()) {
          Feature feature = (Feature) featureIterator.next();
          AOMAttributeValue element =
              makeValueFromObjectFeature(feature, fs, objectSet, fsToIDMap, docnum, entnum,
                  typeSystem, doc);
          System.out.println("\t" + feature.getShortName() + "\t:\t" + element.value);
          object.schema.put(feature.getShortName(), element);
        }

        // Check if the object is subtype of
        // uima.tcas.Annotation.
        if (typeSystem.subsumes(typeSystem.getType("uima.tcas.Annotation"), fs.getType())) {
          // Create a span object for this annotation and
          // reference it.
          Feature beginFeat = fs.getType().getFeatureByBaseName("begin");
          Feature endFeat = fs.getType().getFeatureByBaseName("end");

          // Annotations receive any of span, value, id and docid that no feature already supplied,
          // so that they fit the AnnotationWithSpan schema.
          if (false == object.getAttributeMap().containsKey("span")) {
            // No span attribute, need to create one.
            AOMObjectInternal span = new AOMObjectInternal();
            // nextEntnum is past the ids of the object and its references here. Annotation 3
            // with no references therefore gets span id 10000*3 + 1 = 30001.
            span.id = new AOMObjectID("span", (10000 * docnum) + this.nextEntnum++);

            span.schema.put("begin", new AOMAttributeValue(new Integer(
                fs.getIntValue(beginFeat)), true, "AOMPrimitiveinteger"));
            span.schema.put("end", new AOMAttributeValue(new Integer(fs.getIntValue(endFeat)),
                true, "AOMPrimitiveinteger"));
            // Points at the random id of the document currently being ingested.
            span.schema.put("source", new AOMAttributeValue(Integer.valueOf(this.curDoc)));
            span.schema.put("id", new AOMAttributeValue(span.id, true, "AOMPrimitivestring"));

            // Add span object to the set of objects we
            // are returning.
            objectSet.add(span);
            object.schema.put("span", new AOMAttributeValue(span.id));
          }

          if (false == object.getAttributeMap().containsKey("value")) {
            // No value attribute, need to create one.
            object.schema.put("value", new AOMAttributeValue(object.id, false, "AOMLink"));
          }

          if (false == object.getAttributeMap().containsKey("id")) {
            // No id attribute, need to create one.
            object.schema.put("id", new AOMAttributeValue(object.id, true, "AOMPrimitivestring"));
          }

          if (false == object.getAttributeMap().containsKey("docid")) {
            object.schema.put("docid", new AOMAttributeValue(Integer.valueOf(this.curDoc), false,
                "AOMLink"));
          }
        }
      }
      // Reached only by converted objects. FSes with obj_id are mapped but never added.
      objectSet.add(object);
    }
  }

  /**
   * Builds the attribute for one feature. A non-primitive target is converted first, and its id is
   * stored as an AOMLink. Float, integer and string values are copied with the matching AOM type.
   * Other primitive ranges leave value and valueType unset.
   */
  private AOMAttributeValue makeValueFromObjectFeature(Feature feature, FeatureStructure obj,
      Set objectsToUpdate, Map fsToIDMap, int docnum,
      int entnum, TypeSystem typeSystem, AOMObject doc)
  {
    AOMAttributeValue element = new AOMAttributeValue();

    String key = feature.getShortName();

    Type type = feature.getRange();
    element.primitive = type.isPrimitive();

    // Recurse depth first if non-primitve.
    if (!element.primitive) {
      this.processFS(obj.getFeatureValue(feature), objectsToUpdate, fsToIDMap, docnum, entnum,
          typeSystem, doc);
      // Put the reference id of the nonprimitve value as the
      // attribute.
      element.value = fsToIDMap.get(obj.getFeatureValue(feature));
      element.valueType = "AOMLink";
    }
    else {
      if (type.getName() == CAS.TYPE_NAME_FLOAT) {
        element.valueType = "AOMPrimitivefloat";
        element.value = new Float(obj.getFloatValue(feature));
      }
      else if (type.getName() == CAS.TYPE_NAME_INTEGER) {
        element.valueType = "AOMPrimitiveinteger";
        element.value = new Integer(obj.getIntValue(feature));
      }
      else if (type.getName() == CAS.TYPE_NAME_STRING) {
        element.valueType = "AOMPrimitivestring";
        element.value = obj.getStringValue(feature);
      }
    }
    return element;
  }

  public void processTypeSystem(JCas jcas)
  {
    System.out.println("\nInitializing type system.");
    // Set before any work, so a failure later in this call is not retried on the next CAS.
    this.typeSystemInitialized = true;
    // Set up the type system.
    TypeSystem typeSystem = jcas.getTypeSystem();

    // Parse the MappingFile into a MappingInfo.
    try {
      this.readMappingFile(this.mappingFile);
    }
    catch (Exception e) {
      System.out.println("Exception during mapping file read: " + e);
      System.exit(-1);
    }
    // These skip settings are what filterDocument reads on every CAS.
    this.skipTypeName = this.mappingInfo.getSkipType();
    this.skipPredicate = this.mappingInfo.getSkipPredicate();

    Type top = typeSystem.getTopType();

    // Recursively ingest type system objects. Mappings from type names
    // to their AOM IDs are added to typeMap.
    HashSet typeSet = new HashSet();
    HashMap typeMap = new HashMap();
    // Starts at TOP and follows both subtypes and feature ranges. typeMap records every name
    // already handled.
    recursiveProcessTypes(top, typeSet, typeMap, typeSystem);

    try {
      // Put all of the type IDs into the backend.
      this.ingester.ingestTypeSet(typeSet);
    }
    catch (AOMIngester.DataIngestionException e) {
      System.err.println("Exception during type ingestion: " + e);
      System.exit(-1);
    }
  }

  /**
   * On a parse failure the error is logged and thrown, and the mappingInfo field keeps its
   * previous value.
   */
  protected void readMappingFile(String fileName) throws CollectionException
  {
    MappingInfo mappingInfo = null;

    try {
      mappingInfo =
          new mappingFileReader(new SAXErrorHandler(), this.getLogger()).processMappingFile(fileName);
    }
    catch (Exception e) {
      getLogger().logrb(Level.SEVERE, "CAS2DB2", "readMappingFile", ATRConstants.MESSAGE_DIGEST,
          "error_parse_mapfile", new Object[] {fileName, e});
      throw new CollectionException(e); // this is a wrapper for an
                                        // object that cannot be created.
    }

    this.mappingInfo = mappingInfo;
  }

  /**
   * Primitive and array types are never ingested as AOM types. Array features are described on the
   * attribute of the owning type instead.
   */
  private void recursiveProcessTypes(Type type, Set typeSet,
      Map typeMap, TypeSystem typeSystem)
  {

    // Primitive types are in a different namespace, and
    // have been handled.
    if (type.isPrimitive()) {
      return;
    }

    // Check for array type, which we process separately.
    if (typeSystem.subsumes(typeSystem.getType("uima.cas.ArrayBase"), type)) {
      return;
    }

    String name = type.getName();

    // A name enters typeMap before its features are walked, so a feature whose range is the type
    // being built stops here.
    if (typeMap.containsKey(name)) {
      return;
    }

    // If this is not one of the basic types, set up the type in AOM.
    if (!this.globalAliases.containsKey(type.getName())) {
      AOMTypeID arID = this.ingester.getBackend().getTypeIDFromName(name);
      // A type already known to the backend keeps its stored id and is not ingested again. A new
      // type maps to its own name.
      if (null != arID) {
        // Type is already in the system. Get its ID.
        typeMap.put(name, arID);
      }
      else {
        // Not yet processed.
        typeMap.put(name, name);

        // Process the AOMTypeCAS
        AOMTypeCAS atc = new AOMTypeCAS();
        atc.id = new AOMTypeID(name);
        atc.base = type;

        // Set the super id property.
        String supername = null;
        // The super id is the alias for a built-in parent, otherwise the parent's typeMap entry.
        Type parent = typeSystem.getParent(type);
        if (null != parent)
          supername = parent.getName();

        if (this.globalAliases.containsKey(supername)) {
          atc.superID = new AOMTypeID((String) this.globalAliases.get(supername));
        }
        else {
          Object superEntry = typeMap.get(supername);
          atc.superID = (superEntry instanceof String) ? new AOMTypeID((String) superEntry)
              : (AOMTypeID) superEntry;
        }

        // Annotation subtypes get the same kind mapping and fixed attribute types as
        // AnnotationWithSpan. A feature with one of these names overwrites the entry at the
        // attrMap.put below.
        if (typeSystem.subsumes(typeSystem.getType("uima.tcas.Annotation"), type)) {
          atc.kind = "AOMAnnotationKind";
          atc.kindMap.put("docid", "docid");
          atc.kindMap.put("doctype", "doctype");
          atc.kindMap.put("id", "id");
          atc.kindMap.put("value", "value");

          // Put in the correct doctype attribute.
          AOMAttributeValue doctype = new AOMAttributeValue();
          doctype.primitive = true;
          doctype.valueType = "AOMLink";
          doctype.value = "AOMDocument";
          atc.attrMap.put("doctype", doctype);

          // Put in the correct type for docid attribute.
          AOMAttributeValue docid = new AOMAttributeValue("AOMDocument");
          atc.attrMap.put("docid", docid);

          // Put in the correct type for span attribute.
          AOMAttributeValue span = new AOMAttributeValue("span");
          atc.attrMap.put("span", span);

          // Put in the correct type for value attribute.
          AOMAttributeValue value = new AOMAttributeValue("AOMEntity");
          atc.attrMap.put("value", value);
        }
        else {
          atc.kind = "AOMEntityKind";
        }

        // Put in the ID field.
        AOMAttributeValue id = new AOMAttributeValue("AOMPrimitivestring");

        // Every ingested type gets a string "id" attribute, mapped as its kind id.
        atc.attrMap.put("id", id);
        atc.kindMap.put(AOMKind.aomKind_id, AOMKind.aomKind_id);

        System.out.println("\nAdding type " + atc.id + " of supertype " + atc.getSupertypeID()
            + " and kind " + atc.getKind());

        Iterator ia = type.getFeatures().iterator();

        // Process the attributes of this type.
        while (ia.hasNext()) {
          // The range is processed before the attribute is built, so its typeMap entry exists when
          // the component is looked up below.
          Feature feature = (Feature) ia.next();
          // Use recursion to correctly process the
          // datatype of this feature.
          this.recursiveProcessTypes(feature.getRange(), typeSet, typeMap, typeSystem);

          AOMAttributeValue attributeValue = new AOMAttributeValue();
          attributeValue.primitive = false;

          System.out.println("Processing feature " + feature.getShortName() + " of type "
              + type.getName());

          // Array attributes have valueType AOMArray. The exception is a built-in primitive
          // component listed in the ingester's primitiveTypeIDs, which uses its AOM primitive
          // name. The value names the component type.
          if (feature.getRange().isArray()) {
            attributeValue.valueType = "AOMArray";

            // Handle potential primitive array types.
            String name1 = feature.getRange().getComponentType().getName();

            if (this.globalAliases.containsKey(name1)) {
              if (this.ingester.primitiveTypeIDs.contains(name1)) {
                attributeValue.valueType = (String) this.globalAliases.get(name1);
              }
            }

            this.recursiveProcessTypes(feature.getRange().getComponentType(), typeSet, typeMap,
                typeSystem);

            if (this.globalAliases.containsKey(feature.getRange().getComponentType().getName())) {
              attributeValue.value =
                  this.globalAliases.get(feature.getRange().getComponentType().getName());
            }
            else {
              attributeValue.value = typeMap.get(feature.getRange().getComponentType().getName());
            }
          }
          else {
            // Non array case. Do we have an ID for this
            // element?
            String name2 = feature.getRange().getName();

            // Scalar attributes store the AOM type name: the alias for built-ins, otherwise the
            // unchanged UIMA name.
            if (this.globalAliases.containsKey(name2)) {
              attributeValue.value = this.globalAliases.get(name2);
            }
            else {
              attributeValue.value = name2;
            }
          }
          atc.attrMap.put(feature.getShortName(), attributeValue);
          System.out.println("\t" + feature.getShortName() + "\t:\t" + attributeValue);
        }
        typeSet.add(atc);
      }
    }

    // Subtypes are visited after their parent, so a parent reached this way is in typeMap before
    // its children look up their super id.
    Iterator s = typeSystem.getDirectSubtypes(type).iterator();

    while (s.hasNext()) {
      this.recursiveProcessTypes((Type) s.next(), typeSet, typeMap, typeSystem);
    }
    return;
  }

  /**
   * Runs the CPE described by ./testingCPE.xml, resolved against the working directory. Errors are
   * printed only.
   */
  public static void main(String[] args)
  {
    System.out.println("Starting CAS ingestion test.\n\n");
    try {
      XMLParser parser = UIMAFramework.getXMLParser();
      CpeDescription desc =
          parser.parseCpeDescription(new XMLInputSource("./testingCPE.xml"));
      CollectionProcessingEngine engine;
      engine = UIMAFramework.produceCollectionProcessingEngine(desc);
      engine.process();
    }
    catch (Exception ex) {
      System.err.println("Error: " + ex);
    }
  }
}
