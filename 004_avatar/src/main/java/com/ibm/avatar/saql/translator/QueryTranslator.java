/*
 * Turns a parsed query into AQL text. Each rule, taken in order, becomes a view object that can
 * print itself, and the printed views are concatenated. View names are versioned per type as
 * type__n through a shared counter map: reading an input uses the latest version, while producing
 * an output bumps the counter. A later rule that refers to a type therefore reads the view written
 * by the most recent rule for that type. Whether a handler reads names before or after its bump
 * decides which version it sees.
 */
package com.ibm.avatar.saql.translator;

import com.ibm.avatar.saql.query.AdditionRule;
import com.ibm.avatar.saql.query.AvatarSAQLParser;
import com.ibm.avatar.saql.query.ConsolidationRule;
import com.ibm.avatar.saql.query.DictionaryRule;
import com.ibm.avatar.saql.query.FilterRule;
import com.ibm.avatar.saql.query.Node;
import com.ibm.avatar.saql.query.OutputRule;
import com.ibm.avatar.saql.query.RegexNode;
import com.ibm.avatar.saql.query.RegexRule;
import com.ibm.avatar.saql.query.RuleNode;
import com.ibm.avatar.saql.query.SAQLQuery;
import com.ibm.avatar.saql.query.SequenceRule;
import com.ibm.avatar.saql.query.SequenceTypeNode;
import com.ibm.avatar.saql.query.StringNode;
import com.ibm.avatar.saql.query.TypeNode;
import com.ibm.avatar.saql.query.UnionRule;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class containing methods to transform SAQL query nodes into equivalent AQL code fragments.
 */
public class QueryTranslator {

	/**
	 * Set by translateQuery and used by the handlers to map dictionary names to file names.
	 */
	private SAQLQuery query = null;
	/**
	 * Latest version number per type; a missing entry means no view has been produced for that
	 * type yet.
	 */
	private HashMap<String, Integer> currentViewNames = new HashMap<String, Integer> ();
	/**
	 * Views in rule order; their query strings are joined in this same order.
	 */
	private ArrayList<QueryView> views = new ArrayList<QueryView> ();

	/**
	 * Default source when a dictionary or regex rule names no source type: this view name with the
	 * text field below.
	 */
	private static final String DOCTYPE = "DocScan";
	private static final String TEXTFIELD = "text";
	/**
	 * Name of the single attribute each view built here outputs, and of the attribute read from
	 * earlier views.
	 */
	protected static final String ATTRIBUTE_NAME = "match";

	private static final String SEPARATOR = "__";

	/**
	 * Reset all state held by this object
	 */
	public void reset () {

		currentViewNames.clear ();
		views.clear ();
	}

	/**
	 * Replaces any earlier query and clears the counters, so one translator can be reused and each
	 * call starts numbering at 1.
	 */
	public String translateQuery(SAQLQuery query){
		this.query = query;
		reset ();

		processViews();

		return getQueryString();

	}

  private void processViews () {
    ArrayList<RuleNode> rules = query.getRules();
    // Rule kinds not listed below fall through every branch and produce no view.
    for(int i=0; i<rules.size(); i++){
      RuleNode rule = rules.get(i);
      
      if( rule instanceof DictionaryRule ) {
        addDictionary((DictionaryRule) rule );
      }
      
      else if ( rule instanceof RegexRule ) {
        addRegex( (RegexRule) rule );
      } 
      
      else if ( rule instanceof ConsolidationRule ) {
        addConsolidation( (ConsolidationRule) rule );
      }
      
      else if ( rule instanceof SequenceRule ) {
        addSequence ( (SequenceRule) rule );
      }
      
      else if ( rule instanceof UnionRule ) {
        addUnion ( (UnionRule) rule );
      }
      
      else if ( rule instanceof OutputRule ) {
        addOutput ( (OutputRule) rule );
      }
      
      else if (rule instanceof FilterRule) {
        addFilter ( (FilterRule) rule );
      }
      
      else if (rule instanceof AdditionRule) {
        addAddition ( (AdditionRule) rule );
      }
      
    }
  }

  private String getQueryString () {
    StringBuffer sb = new StringBuffer ();
    
    for (int i=0; i<views.size(); i++) {
      String value = views.get(i).queryString();
      sb.append(value);
    }
    
    return sb.toString();
  }

  private void addDictionary (DictionaryRule rule) {
    String outputTypeName = rule.getOutputType().getNickname();
    String sourceType = DOCTYPE;
    String sourceAttr = TEXTFIELD;
    
    TypeNode source = rule.getSourceType();
    if (source != null) {
      sourceType = source.getNickname();
      // Reads the source's current version, for example Tok__2, before the output counter is
      // bumped. If the source type has no view yet, the count is null and the name ends in __null.
      sourceType = getViewName(sourceType);
      sourceAttr = ATTRIBUTE_NAME;
    }

    ArrayList<StringNode> dicts = rule.getDictionaries();
    ArrayList<String> dictFileNames = new ArrayList<String>();
    for (int i=0; i<dicts.size(); i++) {
      StringNode dictFile = dicts.get(i);
      // Each dictionary reference is mapped to its file name through the query.
      dictFileNames.add(query.getDictFileName(dictFile.getStr()));
    }

    
    // Bumped after the source is read, so a rule whose output type equals its source reads Name__n
    // and writes Name__(n+1).
    outputTypeName = incrementViewName(outputTypeName);

    DictionaryView dict = new DictionaryView(outputTypeName, ATTRIBUTE_NAME, dictFileNames, sourceType, sourceAttr);
    views.add(dict);
  }

  private void addRegex (RegexRule rule) {
    String outputTypeName = rule.getOutputType().getNickname();

    String sourceType = DOCTYPE;
    String sourceAttr = TEXTFIELD;
    TypeNode source = rule.getSourceType();
    if (source != null) {
      sourceType = source.getNickname();
      sourceType = getViewName(sourceType);
      sourceAttr = ATTRIBUTE_NAME;
    }
    // bumped after the source is resolved, as in addDictionary
    outputTypeName = incrementViewName(outputTypeName);

    ArrayList<RegexNode> regexes = rule.getRegexes();
    ArrayList<String> regexValues = new ArrayList<String> ();
    for (int i=0; i<regexes.size(); i++) {
      RegexNode regex = regexes.get(i);
      regexValues.add(regex.getRegexStr());
    }
    
    // Passes the rule's token flag and token limit through unchanged.
    RegexView re = new RegexView(outputTypeName, ATTRIBUTE_NAME, regexValues, sourceType, sourceAttr, rule.isRegexToken(), rule.getMaxNumTokens());
    views.add(re);
  }

  private void addConsolidation (ConsolidationRule rule) {
    String outputTypeName = rule.getOutputType().getNickname();
    String method = rule.getConsolidationMethod();
    
    // Consolidation rewrites a type in place: with Person at Person__2, it reads Person__2 and
    // writes Person__3, so this lookup must come before the increment.
    String initialName = getViewName(outputTypeName);
    String finalName = incrementViewName(outputTypeName);
    
    ConsolidationView con = new ConsolidationView(finalName, ATTRIBUTE_NAME, method, initialName, ATTRIBUTE_NAME);
    views.add(con);
  }

  private void addSequence(SequenceRule rule) {
    String outputTypeName = rule.getOutputType().getNickname();

    // Steps are either type entries or literal strings. Type entries become sequence steps that
    // read the latest view and keep their min and max; strings become predicates. Any other node
    // kind is ignored.
    ArrayList<Node> steps = rule.getTypes();
    SequenceView seq = new SequenceView();
    for (int i=0; i<steps.size(); i++) {
      Node current = steps.get(i);
      if (current instanceof SequenceTypeNode) {
        SequenceTypeNode stcurrent = (SequenceTypeNode) current;
        SequenceStep step = new SequenceStep(getViewName(stcurrent.getType().getNickname()), ATTRIBUTE_NAME);
        step.setMin(stcurrent.getMin());
        step.setMax(stcurrent.getMax());
        seq.addEntry(step);
      }
      else if (current instanceof StringNode) {
        StringNode scurrent = (StringNode) current;
        SequenceStringPredicate pred = new SequenceStringPredicate(scurrent.getStr());
        seq.addPredicate(pred);
      }
    }
    
    // The output is named only after all steps are resolved, so a step that names the output type
    // reads its older version.
    seq.setOutput(incrementViewName(outputTypeName), ATTRIBUTE_NAME);
    views.add(seq);
  }

  private void addUnion(UnionRule rule) {
    String outputTypeName = rule.getOutputType().getNickname();

    // The output counter is bumped before the inputs are looked up. For output X at X__1, an input
    // listed as X therefore resolves to X__2.
    UnionView union = new UnionView(incrementViewName(outputTypeName), ATTRIBUTE_NAME);
    ArrayList<TypeNode> input = rule.getTypes();

    for (int i=0; i<input.size(); i++) {
      TypeNode curr = input.get(i);
      String typeName = curr.getNickname();
      union.addInput(getViewName(typeName), ATTRIBUTE_NAME);
    }

    views.add(union);
  }

  private void addAddition (AdditionRule rule) {
    // an addition becomes a union of:
    // 1) the latest view for the output type (the old stuff)
    // 2) the latest view for the type to add (the new stuff)

    String outputTypeName = rule.getOutputType().getNickname();
    // the latest name for the v1
    String inputViewName = getViewName(outputTypeName);
    
    // Here the old view is read before the bump, unlike in addUnion.
    UnionView union = new UnionView(incrementViewName(outputTypeName), ATTRIBUTE_NAME);
    union.addInput(inputViewName, ATTRIBUTE_NAME); // v1
    
    // Example: output Person at Person__1 plus added type Extra at Extra__3 yields Person__2, the
    // union of Person__1 and Extra__3.
    String typeName = rule.getTypeToAdd().getNickname();
    union.addInput(getViewName(typeName), ATTRIBUTE_NAME);//v2
    
    views.add(union);
  }

  private void addOutput(OutputRule rule) {
    OutputView output = new OutputView();
    
    ArrayList<TypeNode> input = rule.getTypes();
    for (int i=0; i<input.size(); i++) {
      TypeNode curr = input.get(i);
      String typeName = curr.getNickname();
      // The target is the bare type name and the source is its latest versioned view; no counter
      // is bumped.
      output.addType(typeName, ATTRIBUTE_NAME, getViewName(typeName), ATTRIBUTE_NAME);
    }

    views.add(output);
  }

  private void addFilter (FilterRule rule) {
    String outputTypeName = rule.getOutputType().getNickname();

    String function = rule.getPredicateFunction();
    String mode = rule.getMode();
    ArrayList<String> args = rule.getPredicateArgs();

    String iType = outputTypeName;
    String iAttr = ATTRIBUTE_NAME;
    // The input is the latest version of the filtered type itself, read before any counter is
    // bumped.
    PredicateView pred = PredicateView.createPredicateView(function, getViewName(iType), iAttr, mode);
    int numTempViews = pred.numTemporaryViews();
    ArrayList<String> tempViewNames = new ArrayList<String> ();
    // Temporary names are reserved first, then the output name. With one temporary view and Person
    // at Person__1, the temporary takes Person__2 and the output Person__3.
    for (int i=0; i<numTempViews; i++) {
      String viewName = incrementViewName(iType);
      tempViewNames.add(viewName);
    }
    // Arguments are normalised for each subclass before addArgs.
    args = preProcessArgs(pred,args);
    pred.addArgs(args);
    pred.tempViewsToUse(tempViewNames);
    pred.setOutput(incrementViewName(iType), ATTRIBUTE_NAME);
    views.add(pred);
  }

  private ArrayList<String> preProcessArgs(PredicateView pred, ArrayList<String> args) {
    // Regex arguments are passed on unchanged.
    if (pred instanceof RegexPredicateView) {
      return args;
    }
    else if (pred instanceof DictionaryPredicateView) {
      // need to map dictionaries to dictfile names
      ArrayList<String> dicts = new ArrayList<String>();
      for (int i=0; i<args.size(); i++) {
        dicts.add(query.getDictFileName(args.get(i)));
      }
      return dicts;
    }
    else if (pred instanceof TypePredicateView) {
      // need to map type arguments to view names
      ArrayList<String> typenames = new ArrayList<String>();
      for (int i=0; i<args.size(); i++) {
        // Type arguments resolve to their latest version at the time this filter is translated.
        typenames.add(getViewName(args.get(i)));
      }
      return typenames;
    }
    else {
      throw new Error ("Unknown Predicate view type ");
    }
  }

  /**
   * Joins an alias or view name and an attribute with a dot; R and match give R.match. The view
   * classes call this as well.
   */
  public static String concatPath(String typeName, String attrName) {
    return typeName+"."+attrName;
  }

	private String incrementViewName (String typeName) {
		// The first use of a type starts at 1, and each later call adds one, so successive calls
		// give T__1, T__2, T__3.
		Integer count = currentViewNames.get (typeName);
		if (count == null) {
			count = new Integer (1);
		}
		else {
			count = count + 1;
		}
		currentViewNames.put (typeName, count);

		return viewName (typeName, count);
	}

	private String getViewName (String typeName) {
		Integer count = currentViewNames.get (typeName);
		// Leaves the counter unchanged. For a type never produced, count is null, and string
		// concatenation gives the suffix null.
		return viewName (typeName, count);
	}

  private String viewName (String type, Integer count) {
    // A double underscore joins the parts, so Person with 2 becomes Person__2.
    return type + SEPARATOR + count;
  }

  public static void main(String[] args) throws Exception {
    // The first argument is the SAQL file, read as UTF-8.
    String inputFileName = args[0];
    AvatarSAQLParser parser = new AvatarSAQLParser (new File(inputFileName), "UTF-8");
    SAQLQuery query = parser.Input();

    System.out.println("parsed query");
    
    QueryTranslator translator = new QueryTranslator();
    String aqlQuery = translator.translateQuery(query);
    // Exactly two arguments write the AQL to the second one; any other count prints it to standard
    // output.
    if (args.length == 2) {
      String aqlQueryOutputFileName = args[1];
      BufferedWriter writer = new BufferedWriter(new FileWriter(aqlQueryOutputFileName));
      writer.write(aqlQuery);
      writer.close();
    }
    else {
      System.out.println(aqlQuery);
    }
    
    // The parsed query is dumped after translation in either case.
    query.dump(System.out);
  }
}
