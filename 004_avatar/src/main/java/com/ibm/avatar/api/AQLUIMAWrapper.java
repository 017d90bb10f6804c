package com.ibm.avatar.api;

import com.ibm.avatar.algebra.datamodel.FieldGetter;
import com.ibm.avatar.algebra.datamodel.FieldType;
import com.ibm.avatar.algebra.datamodel.Span;
import com.ibm.avatar.algebra.datamodel.TLIter;
import com.ibm.avatar.algebra.datamodel.Tuple;
import com.ibm.avatar.algebra.datamodel.TupleList;
import com.ibm.avatar.algebra.datamodel.TupleSchema;
import com.ibm.avatar.algebra.util.Pair;
import com.ibm.avatar.algebra.util.string.FormatHack;
import com.ibm.avatar.aog.ParseException;
import com.ibm.avatar.aql.catalog.UIMACatalog;
import com.ibm.avatar.logging.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.uima.analysis_engine.ResultSpecification;
import org.apache.uima.analysis_engine.annotator.AnnotatorConfigurationException;
import org.apache.uima.analysis_engine.annotator.AnnotatorContext;
import org.apache.uima.analysis_engine.annotator.AnnotatorInitializationException;
import org.apache.uima.analysis_engine.annotator.AnnotatorProcessException;
import org.apache.uima.analysis_engine.annotator.Annotator_ImplBase;
import org.apache.uima.analysis_engine.annotator.GenericAnnotator;
import org.apache.uima.cas.CAS;
import org.apache.uima.cas.Feature;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.TypeSystem;
import org.apache.uima.cas.text.AnnotationFS;

/**
 * Main class for the UIMA wrapper for the SystemT annotator. The document schema used is
 * "Document" with the text column "text".
 *
 * Configuration parameters:
 *
 * AQLFileName: Name of the AQL file, relative to the UIMA data path. WorkingDir: Working directory
 * (defaults to the directory of the AQL file). Chunker: Optional chunker class name.
 *
 */
public class AQLUIMAWrapper extends Annotator_ImplBase implements GenericAnnotator {

  /** Name of the attribute in UIMA annotations that specifies the begin offset. */
  public static final String UIMA_BEGIN_ATTR_NAME = "begin";

  /** Name of the attribute in UIMA annotations that specifies the end offset. */
  public static final String UIMA_END_ATTR_NAME = "end";

  /** Name of the configuration parameter that describes the name of the AQL file. */
  public static final String AQL_FILE_UIMA_PARAM = "AQLFileName";

  /** Name of the configuration parameter that stores the working directory. */
  public static final String WORKING_DIRECTORY_UIMA_PARAM = "WorkingDir";

  /** Name of the configuration parameter that stores the chunker class name. */
  public static final String CHUNKER_UIMA_PARAM = "Chunker";

  /** Full path of the file storing the AQL file this annotator is parameterized with. */
  protected String aqlFileName;

  /** Working directory that the wrapper will use. */
  protected String workingDirName;

  /** Where we store compilation status once we get around to compiling the file. */
  private AQLRunner runner;

  /** Result cursor for the batch of results we're processing right now. */
  private ArrayList<OutputTypeHandle> outputHandles;

  /**
   * Stays null unless the Chunker parameter is set, in which case initChunker loads the class by
   * name.
   */
  private String chunkerClassName = null;

  /** Current document that we're processing. */
  private CAS currentCas;

  /** Handle to the type system for the current pipeline. */
  private TypeSystem typesys;

  /** Base constructor */
  public AQLUIMAWrapper() {

    // Initialize the table of built-in UIMA fields.
    for (String name : UIMA_BUILTIN_FEATURES) {
      // The set is static, so every instance adds the same names again; being a set makes the
      // repeats harmless.
      UIMA_BUILTINS_SET.add(name);
    }
  }

  @Override
  public void initialize(AnnotatorContext aContext) throws AnnotatorInitializationException,
      AnnotatorConfigurationException {

    /*
     * This method resolves the path of the AQL file using the UIMA data path. A different technique
     * of resolving the parameter is used in IOPESUIMAWrapper.java.
     */

    common_initialize(aContext);

    try {
      // May be null; it falls back to the AQL file's parent directory below.
      workingDirName = (String) aContext.getConfigParameterValue(WORKING_DIRECTORY_UIMA_PARAM);

      // UIMA framework really should be reporting missing
      // configuration parameters itself, but just in
      // case...
      String relativeAQLFileName =
          (String) aContext.getConfigParameterValue(AQL_FILE_UIMA_PARAM);
      if (null == relativeAQLFileName) {
        throw new AnnotatorConfigurationException(new Exception(FormatHack.format(
            "Parameter %s not set", AQL_FILE_UIMA_PARAM)));
      }

      // First we look for the AQL file using the UIMA Data Path.
      String[] dataDirs = aContext.getDataPath().split(File.pathSeparator);

      aqlFileName = null;
      // The first data path entry that holds the file wins, so path order decides between copies.
      // With entries a and b that both hold the file, a's copy is used.
      for (int d = 0; d < dataDirs.length; d++) {

        // Append the relative AQL file name to each data path entry.
        String f = dataDirs[d] + File.separator + relativeAQLFileName;

        if (new File(f).exists()) {
          aqlFileName = f;
          break;
        }
      }

      if (aqlFileName == null) {
        throw new AnnotatorConfigurationException(new FileNotFoundException("Could not find "
            + relativeAQLFileName + " in UIMA datapath."));
      }

      File aqlFile = new File(aqlFileName);

      // Without WorkingDir, the directory of the found AQL file is used; typeSystemInit also uses
      // it as the include path.
      if (null == workingDirName) {
        workingDirName = aqlFile.getParent();
      }

    } catch (Exception e) {
      // Any failure, including the configuration exceptions thrown above, is wrapped into a new
      // AnnotatorConfigurationException.
      throw new AnnotatorConfigurationException(e);

    }

  }

  /**
   * Common initialize method; does not resolve the path to the AQL file.
   *
   * @param aContext UIMA AE context
   * @throws AnnotatorInitializationException
   * @throws AnnotatorConfigurationException
   */
  protected void common_initialize(AnnotatorContext aContext)
      throws AnnotatorInitializationException, AnnotatorConfigurationException {

    // Basic initialization.
    try {
      super.initialize(aContext);
      // Logging is switched off before typeSystemInit compiles anything.
      Log.disableAllMsgTypes();

      // May be null, in which case initChunker installs no chunker.
      chunkerClassName = (String) aContext.getConfigParameterValue(CHUNKER_UIMA_PARAM);

    } catch (Exception e) {
      throw new AnnotatorConfigurationException(e);
    }
  }

  /**
   * Needs aqlFileName and workingDirName from initialize(). The AQL is compiled here rather than
   * there because the catalog is built from this type system.
   */
  public void typeSystemInit(TypeSystem type_sys) throws AnnotatorConfigurationException,
      AnnotatorInitializationException {

    // Save the type system for later.
    this.typesys = type_sys;

    // First step is to compile the AQL file.
    try {

      // The catalog wraps this type system and is handed to the parser.
      UIMACatalog catalog = new UIMACatalog(type_sys);

      // Set the include path to the same as the working directory.
      String includePath = workingDirName;

      runner = AQLRunner.compileFile(new File(aqlFileName), AQLRunner.DEFAULT_ENCODING, includePath,
          catalog);
      runner.setWorkingDir(workingDirName);
      // The working dir and UIMA mode are set on the runner before the chunker is attached and
      // before the outputs are set up.
      runner.setUIMAMode(this);

      initChunker();

    } catch (Exception e) {
      throw new AnnotatorConfigurationException(e);

    }

    if (null == runner) {
      Exception e = new Exception("Must call initialize() before typeSystemInit()");
      throw new AnnotatorInitializationException(e);
    }

    // Second step is to verify the type system against the AQL file and
    // initialize the output writers.
    for (String outputName : runner.getOutputNames()) {
      // Every plan output needs a UIMA type of exactly the same name; a missing one raises a
      // RuntimeException, not a configuration exception.
      Type t = type_sys.getType(outputName);
      if (null == t) {
        throw new RuntimeException("No UIMA type information for output " + outputName);
      }
    }

    try {
      setupOutput();
    } catch (Exception e) {
      throw new AnnotatorConfigurationException(e);
    }
  }

  private void initChunker() throws Exception {

    if (chunkerClassName != null) {
      // The class needs a public no-argument constructor and must implement Chunker, or the cast
      // below throws; typeSystemInit wraps either failure as a configuration error.
      Class chunkerClass = Class.forName(chunkerClassName);
      Object cc = chunkerClass.newInstance();

      runner.setChunker((Chunker) cc);
    }
  }

  public CAS getCurrentCas() {
    return currentCas;
  }

  /* ADDITIONAL UTILITY FUNCTIONS FOR THE GENERIC INTERFACE */
  public Type getType(String outputName) {
    // typesys is set only in typeSystemInit, so any earlier call fails here.
    if (null == typesys) {
      throw new RuntimeException("Tried to call getType() before typeSystemInit()");
    }
    return typesys.getType(outputName);
  }

  /**
   * Hard-coded list of features that are built into UIMA annotations. We need this list because
   * there doesn't seem to be a way to get to the superclasses of a UIMA type.
   */
  private static final String[] UIMA_BUILTIN_FEATURES = {"sofa", "begin", "end", "obj_id"};

  /**
   * Set built from list of built-in features known to UIMA.
   *
   * @see UIMA_BUILTIN_FEATURES
   */
  private static HashSet<String> UIMA_BUILTINS_SET = new HashSet<String>();

  /**
   * Name of the UIMA type that all annotations are derived from.
   */
  private static final String UIMA_ANNOTATION_TYPE_NAME = "Annotation";

  /**
   * Name of the column/attribute that extraction identifiers get assigned while annotation tables
   * are being generated.
   */
  public static final String SPAN_COL_NAME = "match";

  /**
   * Returns a schema containing the document annotation type for UIMA.
   */
  public static TupleSchema getUIMADocSchema() {
    TupleSchema ret = TupleSchema.makeDocSchema("Document", "text");
    return ret;
  }

  /**
   * Helper function that converts a UIMA type to an equivalent internal schema. The schema
   * created by this method has a SPAN_COL_NAME span column if the type has a begin feature, plus
   * one span column for each non-built-in annotation feature.
   *
   * @param typeName type name, such as Person.
   */
  public TupleSchema typeToSchema(String typeName) {

    Type uimaType = getType(typeName);

    if (null == uimaType) {
      throw new IllegalArgumentException(FormatHack.format("No corresponding UIMA type for '%s'",
          typeName));
    }

    // We don't know number of columns at first, so build a list that we
    // convert into an array.
    ArrayList<Pair<String, FieldType>> convertedTypes = new ArrayList<Pair<String, FieldType>>();

    // Spans are defined over the document schema.
    TupleSchema docSchema = getUIMADocSchema();

    // Next add a span for the match annotation; this comes from the
    // start/end attributes that are built into every type.
    if (null != uimaType.getFeatureByBaseName(UIMA_BEGIN_ATTR_NAME)) {
      // The match column is added first and only when the type has a begin feature; the built-in
      // begin and end are skipped in the loop below.
      convertedTypes.add(new Pair<String, FieldType>(SPAN_COL_NAME, FieldType.makeSpanType(
          docSchema, "text")));
    }

    // Next, go through and find all of the other attributes.
    for (Object o : uimaType.getFeatures()) {
      Feature f = (Feature) o;
      String featName = f.getShortName();
      String featTypeName = f.getRange().getShortName();

      // Built-in feature names are skipped whatever their range type.
      if (true == UIMA_BUILTINS_SET.contains(featName)) {
        // Skip built-in features.
        continue;
      }

      // AQL spans map to UIMA annotations.
      if (UIMA_ANNOTATION_TYPE_NAME.equals(featTypeName)) {

        // Only features whose range short name is Annotation are mapped, each to a span over the
        // document text. Any other range, String included, throws below.
        convertedTypes.add(new Pair<String, FieldType>(featName, FieldType.makeSpanType(docSchema,
            "text")));
        continue;
      }

      // Catch-all when we encounter something we don't know.
      throw new RuntimeException(FormatHack.format(
          "Don't know how to map UIMA type '%s' (feature '%s') to AQL", featTypeName, featName));
    }

    // If we get this far, then we can convert.
    String[] colnames = new String[convertedTypes.size()];
    FieldType[] coltypes = new FieldType[convertedTypes.size()];
    // Column order follows the list: match first, then the features in getFeatures() order.
    for (int i = 0; i < colnames.length; i++) {
      colnames[i] = convertedTypes.get(i).first;
      coltypes[i] = convertedTypes.get(i).second;
    }

    TupleSchema ret = new TupleSchema(colnames, coltypes);
    return ret;
  }

  /* COMPONENT-SPECIFIC METHODS */

  public void process(CAS tcas) {

    // Stored so the output handles can reach this CAS through getCurrentCas().
    currentCas = tcas;

    try {
      // One document at a time. Every output is copied into the CAS before clearBuffers() discards
      // the results, so this order must hold.
      runner.pushDoc(currentCas.getDocumentText());
      for (Iterator<OutputTypeHandle> handle = outputHandles.iterator(); handle.hasNext(); ) {
        handle.next().outputResults();
      }
      runner.clearBuffers();
    } catch (Exception e) {
      // Failures leave process() as an unchecked RuntimeException.
      throw new RuntimeException(e);
    }
  }

  public void process(CAS cas, ResultSpecification rs) throws AnnotatorProcessException {
    // SystemT doesn't use the specfification, so the raw process() can
    // do the work.
    process(cas.getCurrentView());

  }

  /**
   * Creates one output handle per output name of the compiled plan.
   */
  private void setupOutput() throws ParseException, IOException {
    // Handles follow getOutputNames() order, which is also the order in which each document's
    // results are written to the CAS.
    outputHandles = new ArrayList<OutputTypeHandle>();
    for (Iterator<String> names = runner.getOutputNames().iterator(); names.hasNext(); ) {
      String typeName = names.next();
      outputHandles.add(new OutputTypeHandle(typeName));
    }
  }

  /**
   * Class to hold per-type handles on current output document cursors, plus anything else related
   * to the translation of output tuples into UIMA annotations.
   */
  private class OutputTypeHandle {

    /**
     * Accessor for the object that defines the span of the UIMA annotations we create from a tuple.
     */
    private FieldGetter<Span> getSpan;

    /**
     * Accessors into relevant fields on an output tuple; along with features, describes how to
     * populate the output type's attributes.
     */
    private ArrayList<FieldGetter<Object>> getters = new ArrayList<FieldGetter<Object>>();

    /**
     * List of the features we're going to set for output tuples. Parallels field getters in a 1-1
     * match.
     */
    private ArrayList<Feature> features = new ArrayList<Feature>();

    /**
     * Name of the UIMA type that all annotations are derived from.
     */
    private static final String UIMA_ANNOTATION_TYPE_NAME = "Annotation";

    /**
     * Name of the UIMA type for strings.
     */
    private static final String UIMA_STRING_TYPE_NAME = "String";

    /** UIMA representation of the type we're manufacturing */
    private Type uimaType;

    /** Internal name of the output type that we're going to transform into UIMA annotations. */
    private String typeName;

    private TupleSchema inputSchema;

    /**
     * Does the heavyweight work of setting up the getters that pull data out of output tuples.
     */
    private void setupUimaType() {

      // Runs on the first outputResults call, by which time typeSystemInit has set the type
      // system.
      uimaType = AQLUIMAWrapper.this.getType(typeName);

      if (null == uimaType) {
        throw new IllegalArgumentException(FormatHack.format("No corresponding UIMA type for '%s'",
            typeName));
      }

      for (Object o : uimaType.getFeatures()) {
        Feature f = (Feature) o;
        String featName = f.getShortName();
        // This local shadows the typeName field inside the loop, so messages in the loop name the
        // feature's range type.
        String typeName = f.getRange().getShortName();

        if (true == UIMA_BUILTINS_SET.contains(featName)) {
          // Skip built-in features.
          continue;
        }

        // Only annotation and string features can be populated from output tuples.
        if (!UIMA_ANNOTATION_TYPE_NAME.equals(typeName)
            && !UIMA_STRING_TYPE_NAME.equals(typeName)) {
          throw new RuntimeException(FormatHack.format("Don't know how to send type '%s' to UIMA",
              typeName));
        }

        // A feature with no matching field or with a non-span field is reported on stderr and
        // skipped. getters and features grow only together, so index i always matches in both.
        try {
          FieldType ft = inputSchema.getFieldTypeByName(featName);
          if (false == ft.getIsSpan()) {
            throw new RuntimeException(FormatHack.format("Field '%s' is not a Span or Text field",
                featName));
          }

          getters.add(inputSchema.genericGetter(featName, null));
          features.add(f);
        } catch (Exception e) {
          System.err.println(FormatHack.format("Schema %s does not contain field name '%s'", typeName,
              featName));
        }

      }

    }

    /**
     * @param typeName name of the output type
     */
    public OutputTypeHandle(String typeName) throws IOException {
      // The schema is fixed when the handle is built; the UIMA type is resolved later, in
      // setupUimaType.
      this.inputSchema = AQLUIMAWrapper.this.runner.getOutputSchema(typeName);
      this.typeName = typeName;

      // Most types have a span with a name that doesn't conflict with
      // built-ins; that will be the last span column in the schema.
      String lastSpanName = inputSchema.getLastSpanCol();

      // A schema with no span column is rejected because every annotation needs a begin and an
      // end.
      if (null == lastSpanName) {
        throw new RuntimeException(FormatHack.format(
            "Sorry, but the UIMA Wrapper can only persist"
                + " objects with at least one span attribute;"
                + " tried to persist the schema %s", inputSchema));
      }

      // The last span column sets the bounds of every annotation created for this output.
      getSpan = inputSchema.spanAcc(lastSpanName);
    }

    protected void outputResults() throws Exception {

      // Different types can map to different UIMA types, so we might
      // need to look up a whole bunch of types when processing one doc.
      if (null == uimaType) {
        // uimaType stays null only until the first call.
        setupUimaType();
      }

      TupleList results = runner.getResults(typeName);

      TupleList tups = results;

      for (TLIter tupsItr = tups.iterator(); tupsItr.hasNext(); ) {

        // Grab the next output tuple from the cursor.
        Tuple tup = tupsItr.next();

        // Instantiate a new annotation.
        CAS tcas = getCurrentCas();

        // First create an anotation with the boundary of the overall
        // match.
        Span firstSpan = getSpan.getVal(tup);
        // Offsets come from the last span column chosen in the constructor.
        AnnotationFS annotationFS =
            tcas.createAnnotation(uimaType, firstSpan.getBegin(), firstSpan.getEnd());

        // Then set all of the attributes (since we have references
        // already handy).
        for (int i = 0; i < features.size(); i++) {
          FieldGetter<Object> getter = getters.get(i);
          Feature f = features.get(i);
          Type t = f.getRange();

          if (UIMA_ANNOTATION_TYPE_NAME.equals(t.getShortName())) {
            // Annotation-range features get a separate sub-annotation with the span's offsets. It
            // is set as the feature value but not itself added to the index.
            Span s = (Span) getter.getVal(tup);
            AnnotationFS subannotFS = tcas.createAnnotation(t, s.getBegin(), s.getEnd());
            annotationFS.setFeatureValue(f, subannotFS);
          } else if (UIMA_STRING_TYPE_NAME.equals(t.getShortName())) {
            Span s = (Span) getter.getVal(tup);
            // String-range features store the covered text of the span, not its offsets.
            annotationFS.setStringValue(f, s.getText());
          } else {
            throw new RuntimeException(FormatHack.format("Don't know how to send type '%s' to UIMA",
                typeName));
          }

        }

        // Only the top-level annotation is added to the index.
        tcas.getIndexRepository().addFS(annotationFS);
      }
    }

  }

}
