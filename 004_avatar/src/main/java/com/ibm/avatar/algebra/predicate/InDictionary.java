/*
 * Checks whether a span's whole text equals an entry of a dictionary, optionally ignoring case.
 * Both constructors load every dictionary entry into a HashSet once, lower-casing entries when
 * ignoreCase is set. Each textMatches call is then a single set lookup on the text, lower-cased
 * the same way. The AOG constructor looks up the dictionary by name through the symbol table and
 * accepts either two or three arguments.
 */
package com.ibm.avatar.algebra.predicate;

import com.ibm.avatar.algebra.base.MemoizationTable;
import com.ibm.avatar.algebra.util.DictFile;
import com.ibm.avatar.aog.AOGConversionException;
import com.ibm.avatar.aog.ParseException;
import com.ibm.avatar.aog.SymbolTable;
import com.ibm.avatar.aog.Token;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Selection predicate to check whether a word is in a dict.
 * 
 */
public class InDictionary extends TextSelectionPredicate {
  /** Name of this predicate. */
  public static final String FNAME = "InDictionary";

  public static final String USAGE = "Usage: InDictionary(<dictfile>, [ignoreCase], <input>)";

  Set<String> dict = new HashSet<String>();

  boolean ignoreCase;

  public InDictionary(Token origTok, ArrayList<? extends Object> args, SymbolTable symtab)
      throws ParseException {

    // Handle the case where we're missing the optional argument "IgnoreCase"
    if (2 == args.size()) {
      // With only two arguments, inserts true as the ignoreCase flag so that the checks below see
      // the full three-argument form; for example, (dict, col) becomes (dict, true, col).
      ArrayList<Object> newargs = new ArrayList<Object>();
      newargs.add(args.get(0));
      newargs.add(true);
      newargs.add(args.get(1));
      args = newargs;
    }

    if (3 != args.size() || !(args.get(0) instanceof String) || !(args.get(1) instanceof Boolean)
        || !producesFunc(args.get(2))) {
      throw new AOGConversionException(origTok, USAGE);
    }

    arg = toScalarFunc(args.get(2));

    // Extract the term list.
    String dictName = (String) args.get(0);
    DictFile dictFile = symtab.getDictFromName(origTok, dictName);
    ignoreCase = (Boolean) args.get(1);

    for (String word : dictFile.getEntries()) {
      if (ignoreCase) {
        word = word.toLowerCase();
      }

      dict.add(word);
    }

  }

  public InDictionary(String col, DictFile dictFile, boolean ignoreCase) throws ParseException {
    arg = toScalarFunc(col);
    this.ignoreCase = ignoreCase;

    for (String word : dictFile.getEntries()) {
      if (this.ignoreCase) {
        word = word.toLowerCase();
      }

      dict.add(word);
    }

  }

  @Override
  protected boolean textMatches(String text, MemoizationTable mt) {
    // Lower-cases the text to match the entries that were lower-cased at load time; without this,
    // the text "Foo" would miss the entry "foo".
    if (ignoreCase) {
      text = text.toLowerCase();
    }

    return dict.contains(text);
  }

}
