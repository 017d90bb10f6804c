package com.ibm.avatar.aql.catalog;

import com.ibm.avatar.algebra.util.string.FormatHack;
import com.ibm.avatar.aql.ColNameNode;
import com.ibm.avatar.aql.CreateViewNode;
import com.ibm.avatar.aql.DetagDocNode;
import com.ibm.avatar.aql.DetagDocSpecNode;
import com.ibm.avatar.aql.FromListItemNode;
import com.ibm.avatar.aql.MinusNode;
import com.ibm.avatar.aql.NickNode;
import com.ibm.avatar.aql.ParseException;
import com.ibm.avatar.aql.PredicateNode;
import com.ibm.avatar.aql.SelectListItemNode;
import com.ibm.avatar.aql.SelectListNode;
import com.ibm.avatar.aql.SelectNode;
import com.ibm.avatar.aql.TableFnNode;
import com.ibm.avatar.aql.UnionAllNode;
import com.ibm.avatar.aql.ViewBodyNode;
import com.ibm.avatar.aql.WhereClauseNode;
import com.ibm.avatar.aql.planner.PlanNode;
import com.ibm.avatar.logging.Log;
import com.ibm.avatar.logging.MsgType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A class to represent an AQL catalog, the schema of all the views defined so far in the AQL file.
 */
public class Catalog {

  /**
   * Single namespace for everything a FROM clause can name as a view: declared views, detag
   * outputs and entries registered through addViewInternal. Because they share one map, a detag
   * output and a view cannot have the same name.
   */
  protected HashMap<String, CatalogEntry> nameToEntry = new HashMap<String, CatalogEntry>();

  /**
   * Built-in functions; register them here so that we can do static type-checking correctly.
   */
  protected HashMap<String, CatalogEntry> nameToTabFunc = new HashMap<String, CatalogEntry>();

  /**
   * List of all views with declared output, in the order they were declared.
   */
  private ArrayList<String> outputNameOrder = new ArrayList<String>();

  /**
   * Cached execution plans, indexed by view name.
   */
  private HashMap<String, PlanNode> nameToPlan = new HashMap<String, PlanNode>();

  /** Counter variable for generating temporary names. */
  private int nextTempNameIx = 0;

  /** Returns a number that is unique within the context of this catalog. */
  public int getNextTempNameIx() {
    return nextTempNameIx++;
  }

  /**
   * Each built-in table function has a fixed output column list. Block and BlockTok expose "block"
   * and the rest expose "match". Column references such as R.match are checked against these
   * lists.
   */
  public Catalog() {
    // Hardcode the signatures of built-in functions here.
    nameToTabFunc.put("Regex", new FunctionCatalogEntry("Regex", new String[] {"match"}));
    nameToTabFunc.put("RegexTok", new FunctionCatalogEntry("RegexTok", new String[] {"match"}));
    nameToTabFunc.put("Dictionary", new FunctionCatalogEntry("Dictionary", new String[] {"match"}));
    nameToTabFunc.put("Sentence", new FunctionCatalogEntry("Sentence", new String[] {"match"}));
    nameToTabFunc.put("Block", new FunctionCatalogEntry("Block", new String[] {"block"}));
    nameToTabFunc.put("BlockTok", new FunctionCatalogEntry("BlockTok", new String[] {"block"}));
    nameToTabFunc.put("Tokenize", new FunctionCatalogEntry("Tokenize", new String[] {"match"}));
  }

  public void addView(CreateViewNode node) throws ParseException {
    String name = node.getViewName();
    // The duplicate check runs before validation, so a redeclared name is reported as a duplicate
    // even if its body is also invalid.
    if (nameToEntry.containsKey(name)) {
      throw new ParseException(FormatHack.format("View '%s' declared twice.", name),
          node.getViewNameNode().getOrigTok());
    }

    // Validation runs before the entry is added, so the view's own name is not yet defined. A view
    // therefore cannot list itself as a dependency.
    validateView(node);

    addViewInternal(name, new ViewCatalogEntry(node));
  }

  /**
   * Update the catalog to include the outputs of a detag statement, if possible. Throws
   * ParseException if the detag operation make reference to non-existent input.
   * 
   * @param node parse tree node containing the detag statement
   * @throws ParseException if the detag statement makes reference to non-existent input
   */
  public void addDetag(DetagDocNode node) throws ParseException {

    // Verify correctness
    validateDetag(node);

    // Add the entry for the document text column
    addDetagInternal(node.getDetaggedDocName(), node);

    // Add the entry for each detagged docname
    ArrayList<DetagDocSpecNode> entries = node.getEntries();
    // The document-text entry is added before the labels, so a label equal to the detagged
    // document name fails the collision check. Outputs added before a failing label stay in the
    // catalog.
    for (DetagDocSpecNode spec : entries) {
      addDetagInternal(spec.getLabel(), node);
    }
  }

  /**
   * Check a detag statement to see if its target is valid.
   * 
   * @param node parse tree node for the detag statement
   * @throws ParseException if the input column does not exist
   */
  private void validateDetag(DetagDocNode node) throws ParseException {

    // Verify that the detag has a valid target
    ColNameNode input = node.getTarget();
    // Goes through lookupView rather than the map, so names a subclass resolves on demand count as
    // valid detag targets.
    CatalogEntry entry = lookupView(input.getTabname());
    if (null == entry) {
      throw new ParseException(FormatHack.format(
          "Detag statement depends on '%s', which is not defined", input.getTabname()),
          input.getTabnameTok());
    }

    // Column names are compared as exact, case-sensitive strings.
    if (false == entry.hasColName(input.getColnameInTable())) {
      throw new ParseException(FormatHack.format(
          "Detag statement depends on '%s.%s', which is not defined", input.getTabname(),
          input.getColnameInTable()), input.getTabnameTok());
    }
  }

  /**
   * Add (internal only) the output of a detagged document to the catalog
   * 
   * @param name name of the the detag output
   * @param node parse tree node for the detag statement
   * @throws ParseException if the output name collides with an existing AQL object
   */
  private void addDetagInternal(String name, DetagDocNode node) throws ParseException {
    // Unlike addViewInternal, this path rejects any name already in the catalog.
    if (nameToEntry.containsKey(name)) {
      throw new ParseException(
          FormatHack.format("Output '%s' of detag statement has the same name as an existing view.", name),
          node.getTarget().getTabnameTok());
    }
    nameToEntry.put(name, new DetagCatalogEntry(name, node));
  }

  /**
   * Make sure that all the input views necessary to produce the specified node are already defined
   * and that all column references are valid; throws an exception if there is an undefined reference
   * to an earlier view.
   */
  public void validateView(CreateViewNode node) throws ParseException {
    ViewBodyNode body = node.getBody();
    if (null != body) {
      // Dependencies are checked first so that later column validation can assume every FROM view
      // resolves. The check goes through lookupView, so subclass-resolved names count as defined.
      for (String depname : body.getDeps()) {
        if (null == lookupView(depname)) {
          throw new ParseException(
              FormatHack.format("View '%s' depends on '%s', which is not defined when '%s' is declared",
                  node.getViewName(), depname, node.getViewName()),
              node.getViewNameNode().getOrigTok());
        }
      }

      // once dependencies are satisfied, we check the pointers in each sub-query
      if (body instanceof SelectNode) {
        // Only select, minus and union bodies get column references checked. A null body or any
        // other body kind passes without further checks.
        validateSelect((SelectNode) body);
      } else if (body instanceof MinusNode) {
        MinusNode mn = (MinusNode) body;
        validateSelect(mn.getFirstSelect());
        validateSelect(mn.getSecondSelect());
      } else if (body instanceof UnionAllNode) {
        UnionAllNode u = (UnionAllNode) body;
        // Every branch of the union is checked, not just the first.
        for (int i = 0; i < u.getNumStmts(); i++) {
          validateSelect(u.getStmt(i));
        }
      }
    }
  }

  /**
   * Perform validation checks on a view definition that is based on a select statement.
   * 
   * @param node parse tree node of the body of the statement
   * @throws ParseException
   */
  private void validateSelect(SelectNode node) throws ParseException {
    // Check that all column references in the select list and where clause
    // are valid.
    SelectListNode sl = node.getSelectList();
    for (int i = 0; i < sl.size(); i++) {
      SelectListItemNode item = sl.get(i);
      for (String ref : item.getValue().getReferencedCols()) {
        validateColRef(node, ref);
      }
    }
    WhereClauseNode wc = node.getWhereClause();
    if (null != wc) {
      for (int i = 0; i < wc.size(); i++) {
        PredicateNode pred = wc.getPred(i);
        for (String ref : pred.getReferencedCols()) {
          validateColRef(node, ref);
        }
      }
    }

  }

  /**
   * Checks that a column reference is valid.
   * 
   * @param node
   * @param ref
   * @throws ParseException
   */
  private void validateColRef(SelectNode node, String ref) throws ParseException {

    // A reference like "v.text" splits into ["v", "text"]. The first part must be an alias in this
    // select's FROM list and the second a column of what that alias names.
    String[] fields = ref.split("\\.");
    // Currently there are only two fields, v.text etc.
    String localTabName = fields[0];
    String colName = fields[1];

    // Check the target name.
    FromListItemNode fli = node.getFromList().getByName(localTabName);
    if (null == fli) {
      throw new ParseException(FormatHack.format("Name '%s' not found in from list", localTabName),
          node.getOrigTok());
    }

    // Issue deprecation warning for uses of consolidate() function
    if (null != fli.getTabfunc() && fli.getTabfunc().getFuncName().equals("Consolidate")) {
      // A Consolidate() reference skips the catalog lookup and the column check. The warning is
      // logged once for every column reference to it.
      Log.log(MsgType.AQLCompileWarning, "At %s: Consolidate() table function is deprecated."
          + "  Use a 'consolidate on' clause instead.\n", fli.getOrigTok().toLocationStr());

      // Once we emit the warning, we short-circuit the rest of the function.
      return;
    }

    // This also returns null for a table function that is not registered in nameToTabFunc. That
    // case ends in the RuntimeException below rather than a ParseException.
    CatalogEntry entry = lookup(fli);
    if (null == entry) {
      Log.log(MsgType.Log, "No catalog entry for %s", fli);
      throw new RuntimeException("This case should be caught earlier in validation");
    }
    if (false == entry.hasColName(colName)) {
      throw new ParseException(FormatHack.format("%s (%s) has no output column called '%s'", localTabName,
          fli.getExternalName(), colName), fli.getOrigTok());
    }

  }

  /**
   * Internal API to register a name in the main catalog. Allows subclasses to retrieve catalog
   * entries from a source other than the set of create view statements without triggering an error
   * when the user tries to create a view with a built-in type name as the view name.
   * 
   * @param name name of the built-in type
   * @param entry catalog entry for the built-in type
   */
  protected void addViewInternal(String name, CatalogEntry entry) {
    // Overwrites any existing entry without a duplicate check.
    nameToEntry.put(name, entry);
  }

  public void addSelectInto(CreateViewNode node) throws ParseException {
    // addView throws before the name is recorded, so a view that fails validation never appears in
    // the output list.
    addView(node);

    // Also add to the list of 'select into' outputs
    addOutputName(node);
  }

  /**
   * Add a name to the list of output names for this catalog. Does not perform any validation.
   * 
   * @param node view whose name is to be added
   */
  protected void addOutputName(CreateViewNode node) {
    // No duplicate check. Calling this twice for the same view lists its name twice.
    outputNameOrder.add(node.getViewName());
  }

  /**
   * Looks up a view name in the catalog.
   * 
   * @param name name of the view
   * @return catalog entry, or null if there is no entry for the specified view
   */
  public CatalogEntry lookupView(String name) throws ParseException {
    // Returns null for unknown names. Subclasses override this to resolve extra names, and every
    // validation path goes through it.
    return nameToEntry.get(name);
  }

  /**
   * Look up a table function in the catalog
   * 
   * @param name name of the function
   * @return catalog entry, or null if the requested function is unknown.
   */
  public CatalogEntry lookupFunc(String name) {
    return nameToTabFunc.get(name);
  }

  /**
   * Look up the entry (if any) for the object referenced by the specified FROM list item, which can
   * be either a view name or a table function.
   * 
   * @throws ParseException
   */
  public CatalogEntry lookup(FromListItemNode fromItem) throws ParseException {
    if (fromItem.isTabfunc()) {
      TableFnNode fn = fromItem.getTabfunc();
      // Function names are looked up as exact, case-sensitive keys.
      return lookupFunc(fn.getFuncName());
    } else {
      NickNode nick = fromItem.getViewName();
      String viewname = nick.getNickname();
      return lookupView(viewname);
    }
  }

  /**
   * Retrieve the column names from a reference in the FROM, to either a view or a table function.
   * 
   * @throws ParseException
   */
  public ArrayList<String> getColNames(FromListItemNode fromItem) throws ParseException {
    if (fromItem.isTabfunc()) {
      TableFnNode fn = fromItem.getTabfunc();
      ArrayList<String> ret = new ArrayList<String>();
      // For table functions the column names come from the FROM item's node, not from the catalog
      // entry.
      String[] names = fn.getColNames();
      for (String name : names) {
        ret.add(name);
      }
      return ret;
    } else {
      CatalogEntry entry = lookup(fromItem);
      return entry.getColNames();
    }
  }

  /**
   * Get a list of all the names of views with defined output, in the order they were declared.
   * 
   * @return names of select into / output views in a list, in the order of definition.
   */
  public ArrayList<String> getOutputNames() {
    // Returns the live list, so changes made by the caller change the catalog's output order.
    return outputNameOrder;
  }

  /**
   * Register a view's execution plan for later retrieval.
   * 
   * @param viewName name of the view in question
   * @param viewplan the execution plan of the view in question
   */
  public void cachePlan(String viewName, PlanNode viewplan) {
    // Replaces any plan previously cached under the same name.
    nameToPlan.put(viewName, viewplan);
  }

  /**
   * Retrieve a cached plan for viewName, or throw an exception if no plan was cached
   * 
   * @param viewName name of the view whose cached execution plan is to be retrieved
   * @return the execution plan for the requested view
   */
  public PlanNode getCachedPlan(String viewName) {
    PlanNode ret = nameToPlan.get(viewName);
    // A missing plan is treated as an internal error, so this throws an unchecked exception rather
    // than a ParseException.
    if (null == ret) {
      throw new RuntimeException(FormatHack.format("No cached plan for view '%s'", viewName));
    }

    return ret;
  }
}
