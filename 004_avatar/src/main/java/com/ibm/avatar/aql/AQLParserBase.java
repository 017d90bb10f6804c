package com.ibm.avatar.aql;

import com.ibm.avatar.algebra.util.SearchPath;
import com.ibm.avatar.aql.catalog.Catalog;

import java.io.File;
import java.util.HashMap;
import java.util.Stack;

/**
 * Base class for the generated AQL parser.
 * 
 */
public abstract class AQLParserBase {

  /**
   * This is the default search path. However, the setIncludePath method can be called to change
   * it.
   */
  protected SearchPath includePath = new SearchPath(".");;

  /**
   * Replaces the search path used for include statements.
   * 
   * @param pathStr new search path, or null to clear it
   */
  public void setIncludePath(String pathStr) {
    // Each call replaces the whole path, which drops any directories that setFile added earlier.
    if (null == pathStr) {
      includePath = null;

    } else {
      includePath = new SearchPath(pathStr);

    }
  }

  /**
   * A stack of current file contexts, used to handle include statements.
   */
  protected static HashMap<Thread, Stack<File>> g_fileStacks = new HashMap<Thread, Stack<File>>();

  /**
   * Utility function for stack maintenance
   * 
   * @return the stack of files for the current thread
   */
  private static synchronized Stack<File> stackForThread() {
    // Stacks are keyed by thread so that parsers running in different threads keep separate
    // include contexts. The method is synchronized because the shared HashMap is not thread-safe.
    Thread curThread = Thread.currentThread();
    Stack<File> ret = g_fileStacks.get(curThread);
    if (null == ret) {
      // No stack for this thread; allocate one
      ret = new Stack<File>();
      g_fileStacks.put(curThread, ret);
    }
    return ret;
  }

  /**
   * @see #peekFile()
   */
  protected static void pushFile(File f) {
    stackForThread().push(f);
  }

  /**
   * Wrapper around <code>peek</code> on the current file context stack.
   * 
   * @return the current file context, or null if the stack is empty.
   */
  protected static File peekFile() {
    // An empty stack yields null rather than the EmptyStackException that Stack.peek would throw.
    if (stackForThread().size() > 0) {
      return stackForThread().peek();
    } else {
      return null;
    }
  }

  protected static void popFile() {
    // Popping an empty stack only prints a warning, so an unmatched tearDown does not abort
    // parsing.
    if (stackForThread().size() > 0) {
      stackForThread().pop();
    } else {
      // Nothing to pop; just emit a warning.
      System.err.print("Warning: File stack empty.\n");
    }
  }

  protected AQLParserBase() {
    // Use the default constructor
  }

  /**
   * Set the file context for handling "include" statements. <b>Note:</b> This should be the same
   * file that was passed into the constructor. Use this method to switch to and from included
   * files.
   * 
   * @param file AQL file that the parser is currently parsing.
   */
  protected void setFile(File file) {
    // The file is pushed even when it is null, so each setFile needs a matching popFile, as
    // tearDown does, to keep the stack balanced.
    pushFile(file);
    if (null != file) {
      // Extend our search path with the AQL file's directory.
      includePath.addEntry(file.getParentFile());
    }
  }

  protected Catalog catalog = null;

  public void setCatalog(Catalog catalog) {
    this.catalog = catalog;
  }

  /**
   * Utility function to get the contents of a quoted string token without the quotes.
   * 
   * @param quotechar the quote character that must enclose the token
   * @param quotedString the quote-delimited token
   * @return the token contents with the enclosing quote characters removed
   */
  protected static String dequoteStr(char quotechar, Token quotedString) throws ParseException {
    final String str = quotedString.image;
    // The image must start and end with quotechar. An empty image makes charAt(0) throw
    // StringIndexOutOfBoundsException.
    if (str.charAt(0) != quotechar || str.charAt(str.length() - 1) != quotechar) {
      throw new ParseException("Can't dequote string '" + str + "'");
    }
    // For example, the image "abc" in double quotes gives abc. Characters between the quotes are
    // returned unchanged.
    return str.substring(1, str.length() - 1);
  }

  /**
   * Initializes global structures for parsing.
   */
  protected void setUp() throws ParseException {
    // A catalog given through setCatalog is kept; only a null one is replaced by a new Catalog.
    if (null == catalog) {
      catalog = new Catalog();
    }

    // Add DocScan if we are not overriding it
    if (null == catalog.lookupView("DocScan")) {
      // The placeholder DocScan view is added only when the catalog has no view of that name, so a
      // DocScan view already in the catalog is not replaced.
      catalog.addView(DocScanDummyViewNode.singleton);
    }
  }

  /**
   * Clean up as necessary after parsing the input query.
   */
  protected void tearDown() throws ParseException {
    popFile();
  }

  /**
   * The core production on the grammar. Parses the file that was passed to the constructor.
   */
  public abstract AQLParseTree Input() throws ParseException;

}
