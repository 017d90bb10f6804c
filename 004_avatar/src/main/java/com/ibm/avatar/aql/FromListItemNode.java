package com.ibm.avatar.aql;

import com.ibm.avatar.algebra.util.string.FormatHack;
import com.ibm.avatar.aql.planner.AnnotPlan;

import java.io.PrintStream;

/**
 * A single item in a FROM list. Everything goes through here-- table names, views, table functions,
 * etc.
 */
public class FromListItemNode extends Node {

  /**
   * The table function, if this is a table function. Otherwise NULL.
   */
  private TableFnNode tabfunc = null;

  /**
   * The view, if this is a view reference. Otherwise NULL.
   */
  private NickNode view = null;

  /**
   * The alias to use for columns from the output of this table function or from the view. For view
   * references, defaults to be the same as the view.
   */
  private NickNode alias = null;

  /** Constructor for FROM list items that are table functions. */
  public FromListItemNode(TableFnNode tabfunc) {
    this.tabfunc = tabfunc;
  }

  /** Constructor for FROM list items that are view references. */
  public FromListItemNode(NickNode view) {
    this.view = view;
    this.alias = view;
  }

  /**
   * Passing null removes the alias. The scoped name then falls back to the view or function name,
   * and dump and toString print no alias.
   */
  public void setAlias(NickNode alias) {
    this.alias = alias;
  }

  public boolean isTabfunc() {
    return (null != tabfunc);
  }

  public boolean isViewRef() {
    return (null != view);
  }

  public TableFnNode getTabfunc() {
    return tabfunc;
  }

  public NickNode getViewName() {
    return view;
  }

  @Override
  public void dump(PrintStream stream, int indent) throws ParseException {
    if (null != view) {
      // Simple view reference.
      view.dump(stream, indent);
    } else {
      // Table function
      tabfunc.dump(stream, indent);
    }

    // Alias, if there is one.
    if (null != alias) {
      stream.print(FormatHack.format(" %s", alias.getNickname()));
    }

  }

  /**
   * The alias is not written here; only the view nickname or the table function call is emitted.
   */
  public void generateAOG(PrintStream stream, int indent) throws ParseException {
    if (null != view) {
      // Simple view reference.
      String viewname = view.getNickname();
      printIndent(stream, indent);
      stream.print(FormatHack.format("%s", AnnotPlan.toAOGNick(viewname)));
    } else {
      // Table function
      tabfunc.generateAOG(stream, indent);
    }
  }

  /**
   * @return the name under which columns from this list item should be referenced in the rest of
   *         the query (the alias, if there is one; otherwise the name of the view referenced or
   *         the table function used)
   */
  public String getScopedName() {
    if (null != alias) {
      return alias.getNickname();
    } else if (null != tabfunc) {
      return tabfunc.getFuncName();
    } else {
      return view.getNickname();
    }
  }

  /**
   * 
   * @return The name by which the external entity represented by this FROM-clause item should be
   *         referenced. This is the view name or table function name
   */
  public String getExternalName() {
    if (null != tabfunc) {
      return tabfunc.getFuncName();
    } else {
      return view.getNickname();
    }
  }

  /**
   * Items are ordered by alias first, then by view, then by table function. The argument must be a
   * FromListItemNode.
   */
  @Override
  protected int reallyCompareTo(Node o) {
    FromListItemNode other = (FromListItemNode) o;

    // First sort on alias.
    int val;
    if (null == this.alias) {
      // When this item has no alias, it sorts before any item that has one.
      val = (null == other.alias) ? 0 : -1;
    } else {
      val = this.alias.compareTo(other.alias);
    }
    if (0 != val)
      return val;

    // Then view.
    if (null == this.view) {
      // When this item has no view, it sorts before any item that has one.
      val = (null == other.view) ? 0 : -1;
    } else {
      val = this.view.compareTo(other.view);
    }
    if (0 != val)
      return val;

    // Then table function.
    if (null == this.tabfunc) {
      // When this item has no table function, it sorts before any item that has one.
      val = (null == other.tabfunc) ? 0 : -1;
    } else {
      val = this.tabfunc.compareTo(other.tabfunc);
    }
    if (0 != val)
      return val;

    // If we get here, everything matches up.
    return 0;
  }

  @Override
  public String toString() {
    String dataSourceName;
    if (null != view) {
      dataSourceName = view.getNickname();
    } else
      dataSourceName = tabfunc.toString();

    if (null == alias)
      return dataSourceName;

    return FormatHack.format("%s %s", dataSourceName, alias.getNickname());
  }

  /**
   * Each constructor sets exactly one of the view or the table function. The token is taken from
   * whichever one is set.
   */
  public Token getOrigTok() {
    if (null != tabfunc)
      return tabfunc.getOrigTok();
    return view.getOrigTok();
  }

}
