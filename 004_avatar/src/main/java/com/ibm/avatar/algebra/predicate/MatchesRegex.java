package com.ibm.avatar.algebra.predicate;

import com.ibm.avatar.algebra.base.MemoizationTable;
import com.ibm.avatar.algebra.util.regex.JavaRegex;
import com.ibm.avatar.algebra.util.regex.Regex;
import com.ibm.avatar.algebra.util.regex.RegexMatcher;
import com.ibm.avatar.algebra.util.regex.SimpleRegex;
import com.ibm.avatar.algebra.util.regex.parse.ParseException;
import com.ibm.avatar.aog.AOGConversionException;
import com.ibm.avatar.aog.Token;
import com.ibm.avatar.aql.RegexNode;
import com.ibm.avatar.aql.planner.Planner;
import com.ibm.avatar.logging.Log;
import com.ibm.avatar.logging.MsgType;

import java.util.ArrayList;

/**
 * Selection predicate that checks whether the text of a span matches a regular expression.
 */
public class MatchesRegex extends TextSelectionPredicate {

  Regex regex;

  /**
   * Flag that controls use of regex strength reduction.
   */
  public static boolean STRENGTH_REDUCE = Planner.DEFAULT_RSR;

  public static final String FNAME = "MatchesRegex";

  public static final String USAGE = "Usage: MatchesRegex(/<regex>/, <span>)";

  private static final boolean debug = false;

  /**
   * Convert a regex string into Regex.
   * 
   * @param pattern the regex string
   * @return a Regex object based on the given regex string
   */
  protected static Regex strToRegex(String pattern) {
    // No flags are passed to either engine.
    int flags = 0;
    Regex ret;
    // SimpleRegex is used only when the flag is on and it reports the pattern as supported;
    // otherwise JavaRegex is used and a performance warning is logged for the pattern.
    if (STRENGTH_REDUCE && SimpleRegex.isSupported(pattern, flags)) {
      // Strength reduction flag set and pattern supported. Create a
      // regular expression using the simple, safe engine.

      if (debug) {
        Log.debug("Using RSR for predicate on /%s/", pattern);
      }

      try {
        ret = new SimpleRegex(pattern, flags);
      } catch (ParseException e) {
        // This method declares no checked exceptions, so a parse failure is rethrown unchecked.
        throw new RuntimeException(e);
      }
    } else {
      Log.log(MsgType.AQLPerfWarning, "NOT Using RSR for predicate on /%s/", pattern);
      ret = new JavaRegex(pattern, flags);
    }
    return ret;
  }

  public MatchesRegex(Token origTok, ArrayList<? extends Object> args)
      throws com.ibm.avatar.aog.ParseException {

    if (2 != args.size() || !(args.get(0) instanceof RegexNode) || !producesFunc(args.get(1))) {
      throw new AOGConversionException(origTok, USAGE);
    }

    RegexNode regexNode = (RegexNode) args.get(0);
    regex = strToRegex(regexNode.getRegexStr());

    arg = toScalarFunc(args.get(1));

  }

  @Override
  protected boolean textMatches(String text, MemoizationTable mt) {
    // Reuse the matcher cached in the memoization table.
    RegexMatcher m = mt.getMatcher(regex);
    // The matcher comes from the memoization table and is shared, so it must be reset to this text
    // before every check.
    m.reset(text);
    return m.matches();
  }
}
