package com.ibm.avatar.algebra.util;

import com.ibm.avatar.algebra.base.MemoizationTable;
import com.ibm.avatar.algebra.datamodel.Span;
import com.ibm.avatar.algebra.util.string.ReusableString;
import com.ibm.avatar.logging.Log;
import com.ibm.avatar.logging.MsgType;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Class that implements the core of dictionary matching in AQL.
 * 
 */
public class DictImpl {

  /** Empty string array */
  private static String[] EMPTY_STRING_ARRAY = new String[0];

  /**
   * Class that represents a dictionary entry, stored in the hash under the lowercased first token
   * of the entry.
   */
  private static class dictEntry {

    /**
     * If true, compare tokens case-insensitively; the first token is then matched only through the
     * lowercased hash key.
     */
    private boolean ignoreCase;

    /**
     * String that matches the first token in the entry; if null, then this is a single-token entry
     * and the entry is case-insensitive.
     */
    private String firstTok;

    /**
     * Dictionary entries starting from the second token (if only have one token, array will be zero
     * length)
     */
    private String[] otherToks;

    /** Index of the dictionary that owns this entry in the DictImpl class that owns it */
    int index;

    /**
     * No-argument constructor for subclasses.
     */
    protected dictEntry() {}

    /**
     * Single-token form. A null token is allowed only for case-insensitive entries, where the hash
     * key alone identifies the match.
     */
    public dictEntry(String firstTok, int index, boolean ignoreCase) {
      if ((null == firstTok) && (false == ignoreCase)) {
        throw new IllegalArgumentException(
            "Must provide a token when performing case-sensitive matching");
      }
      // Null is stored as is, since intern() cannot be called on it.
      if ((null == firstTok) || (false == INTERN_TOKEN_STRINGS)) {
        this.firstTok = firstTok;
      } else {
        this.firstTok = firstTok.intern();
      }
      otherToks = EMPTY_STRING_ARRAY;
      this.index = index;
      this.ignoreCase = ignoreCase;
    }

    /**
     * Multi-token form; firstTok must be non-null when interning is on. The elements of the
     * caller's otherToks array are then replaced in place by their interned copies.
     */
    public dictEntry(String firstTok, String[] otherToks, int index, boolean ignoreCase) {
      if (false == INTERN_TOKEN_STRINGS) {
        this.firstTok = firstTok;
      } else {
        this.firstTok = firstTok.intern();
      }
      this.otherToks = otherToks;
      this.index = index;
      this.ignoreCase = ignoreCase;

      // This step will save a lot of extra work at matching time.
      for (int i = 0; i < otherToks.length; i++) {
        if (false == INTERN_TOKEN_STRINGS) {
          otherToks[i] = otherToks[i];
        } else {
          otherToks[i] = otherToks[i].intern();
        }
      }
    }

    /**
     * Search for any matches of this entry in the given text starting at the given token.
     *
     * @param dictImpl canonical representation of all the dictionaries
     * @param mt memoization table across all AQL objects in the plan
     * @param text string in which we are searching
     * @param tokens offsets of tokens in the text to be examined (could be full set of tokens or
     *        temp tokens depending on useTokenOffsets)
     * @param tokId first token of text to examine for matches
     * @param output list of offsets that should have one entry added per match
     * @param useTokenOffsets If true, tokens contains full set of token offsets on 'text', and
     *        output/offsets of matches should be in token id as well. Else, tokens contains only
     *        temp tokens from text, and output/offsets of matches will be in bytes.
     * @return number of matches that starts at the given token (typically 0 or 1)
     */
    public int markMatches(DictImpl dictImpl, MemoizationTable mt, String text, OffsetsList tokens,
        int tokId, OffsetsList output, boolean useTokenOffsets) {

      // Get memoization table to get a string buffer.
      ReusableString rstr = mt.getReusableStr();

      // Compare the first token only if case-sensitive; case-insensitive
      // entries were already matched through the lowercased hash key.
      if (false == ignoreCase) {

        // Keys are lowercased even for case-sensitive entries, so a key hit can still differ in
        // case; this exact comparison rejects it.
        rstr.setToSubstr(text, tokens.begin(tokId), tokens.end(tokId));
        if (!rstr.contentEquals(firstTok)) {
          return 0;
        }
      }

      // Compare the rest of the tokens
      for (int i = 0; i < otherToks.length; i++) {

        // The i-th remaining entry token is compared with text token tokId + i + 1. For example,
        // tokId 5 with two remaining tokens checks text tokens 6 and 7.
        int curTokIx = tokId + i + 1;

        // The entry needs more tokens than the text has left, so it cannot match.
        if (curTokIx >= tokens.size()) {
          // The current entry has more tokens left than does the text.
          // There's no way this entry be a match.
          return 0;
        }

        rstr.setToSubstr(text, tokens.begin(curTokIx), tokens.end(curTokIx));

        // Case-insensitive entries compare every later token ignoring case, since only the first
        // token went through the lowercased key.
        if (ignoreCase) {
          if (!rstr.equalsIgnoreCase(otherToks[i])) {
            return 0;
          }
        } else {
          if (!rstr.contentEquals(otherToks[i])) {
            return 0;
          }

        }
      }

      // There's a full match; add entries to the output.
      if (useTokenOffsets) {
        // Use token offsets in the output
        output.addEntry(tokId, tokId + otherToks.length, index);
      } else {
        // Use byte offsets in the output
        output.addEntry(tokens.begin(tokId), tokens.end(tokId + otherToks.length), index);
      }
      // Each entry reports at most one match per starting token. In token mode the first and last
      // token ids are recorded inclusive: a two-token entry at token 3 gives (3, 4, index). In
      // byte mode the span runs from the start of the first token to the end of the last.
      return 1;
    }
  }

  /**
   * Subclass of dictEntry that manages multiple instances of dictEntry under the same key.
   */
  private static class multiEntry extends dictEntry {

    /** Sub-entries */
    private dictEntry[] subentries;

    /** Number of entries in use; may be less than allocated length of entries array */
    private int numEntries;

    /**
     * Constructor for creating a new multientry out of an existing entry and a new entry
     */
    private multiEntry(dictEntry first, dictEntry second) {

      // Allocate enough memory for the given entries
      subentries = new dictEntry[2];
      // Slot order is insertion order, which is also the order in which matches are emitted.
      subentries[0] = first;
      subentries[1] = second;

      numEntries = 2;
    }

    /**
     * Add a new entry to the existing list of subentries.
     */
    private void addEntry(dictEntry e) {
      // Capacity doubles when full: 2, 4, 8 and so on. Only the first numEntries slots hold
      // entries.
      if (numEntries >= subentries.length) {
        // Reallocate subentries array at double the size
        dictEntry tmp[] = new dictEntry[subentries.length * 2];
        System.arraycopy(subentries, 0, tmp, 0, numEntries);
        subentries = tmp;
      }

      subentries[numEntries++] = e;
    }

    @Override
    public int markMatches(DictImpl dictImpl, MemoizationTable mt, String text, OffsetsList tokens,
        int tokId, OffsetsList output, boolean useTokenOffsets) {
      int nmatch = 0;

      for (int i = 0; i < numEntries; i++) {
        // Every sub-entry is tried at the same token, so one position can yield several matches.
        // Examples are "new" and "new york" both starting there, or the same key appearing in
        // different dictionaries.
        nmatch += subentries[i].markMatches(dictImpl, mt, text, tokens, tokId, output,
            useTokenOffsets);
      }

      return nmatch;
    }
  }

  /** Should we intern() all the strings in the dictionary as we put them into the hash? */
  private static boolean INTERN_TOKEN_STRINGS = true;

  /**
   * Constructor that takes a list of input dictionaries.
   *
   * @param dicts the dictionaries to create
   * @param ignoreCase array indicating which of the input dictionaries should be case-insensitive.
   * 
   */
  public DictImpl(DictFile[] dicts, boolean[] ignoreCase) {
    // Each dictionary needs exactly one case flag, matched by array position.
    if (ignoreCase.length != dicts.length)
      throw new IllegalArgumentException(
          "dicts and ignorecase arrays must be of the same " + "length");

    maxEntryToks = 0;

    // Internal use tokenizer.
    TokenizeImpl ti = new FastTokenizeImpl();

    // Iterate over the dictionaries.
    for (int i = 0; i < dicts.length; i++) {
      // Create an entry that we can use as a one-word entry
      // for any case-insensitive entries in this dictionary.
      dictEntry ciSingleWordEntry = null;
      // One entry object with no token stands for all single-token entries of a case-insensitive
      // dictionary; only the hash key tells them apart.
      if (ignoreCase[i]) {
        ciSingleWordEntry = new dictEntry(null, i, true);
      }

      // Set of strings we've seen
      HashSet<String> entryStrs = new HashSet<String>();

      // Scan the strings in the dictionary looking for duplicates.
      for (String str : dicts[i].getEntries()) {

        // Skip duplicate dictionary entries
        String dupKey = ignoreCase[i] ? str.toLowerCase() : str;
        if (entryStrs.contains(dupKey)) {
          // Duplicates are detected on the raw entry string, ignoring case only for
          // case-insensitive dictionaries, within one dictionary only.
          continue;
        }

        entryStrs.add(dupKey);

        dictEntry entry = null;

        // String used for the hash key: the lowercased first token
        // of the entry.
        String key;

        // Put the first token of the entry into a separate
        // substring.
        OffsetsList tokens = new OffsetsList();
        ti.tokenizeStr(str, tokens);

        // Tracks the longest entry in tokens across all dictionaries, as reported by
        // getMaxEntryToks.
        if (tokens.size() > maxEntryToks) {
          maxEntryToks = tokens.size();
        }

        // An entry that tokenizes to nothing is skipped with a warning and never added to the map.
        if (0 == tokens.size()) {
          // String is empty or comprised entirely of whitespace.
          Log.log(MsgType.AOGCompileWarning, "Empty line in dictionary file '%s'",
              dicts[i].getName());

          // Skip this entry in the dictionary
          continue;
        }

        if (1 == tokens.size()) {
          // Entry is only one token
          if (ignoreCase[i]) {
            entry = ciSingleWordEntry;
          } else {
            // A single-token case-sensitive entry keeps its whole string for the exact first-token
            // comparison.
            entry = new dictEntry(str, i, false);
          }

          // In all cases, we use the lowercased string as the hash key for
          // single-token entries. This is because we lowercase each
          // input token prior to checking against the dict
          // at matching time later.
          key = str.toLowerCase();

        } else {
          String firstTok = str.substring(tokens.begin(0), tokens.end(0));

          // There are more tokens left over. Put all of them in
          // a separate array.
          String[] otherToks = new String[tokens.size() - 1];
          for (int j = 1; j < tokens.size(); j++) {
            otherToks[j - 1] = str.substring(tokens.begin(j), tokens.end(j));
          }

          // The key is the lowercased first token, matching how text tokens are lowercased before
          // lookup.
          key = firstTok.toLowerCase();

          // For case-insensitive entries the stored first token is never compared, because the key
          // lookup already matched it.
          if (ignoreCase[i]) {
            entry = new dictEntry(key, otherToks, i, ignoreCase[i]);
          } else {
            entry = new dictEntry(firstTok, otherToks, i, ignoreCase[i]);
          }
        }

        // Entries sharing a key, whether within one dictionary or across dictionaries, are kept
        // together. The index in each entry records which dictionary it came from.
        if (dict.containsKey(key)) {
          // More than one entry in the dictionary has the
          // same key. Modify the existing entry for this
          // string to include this one as well.
          dictEntry prevEntry = dict.get(key);
          if (prevEntry instanceof multiEntry) {
            // Add to previous entries
            ((multiEntry) prevEntry).addEntry(entry);
          } else {
            // The first collision on a key replaces the plain entry with a multiEntry holding
            // both.
            multiEntry me = new multiEntry(prevEntry, entry);
            dict.put(key, me);
          }
        } else {
          // No existing entry -- just create a new one
          dict.put(key, entry);
        }
      }
    }

  }

  /**
   * This map comprises the state of the dictionary. Keys are those entries in the dictionary that
   * could be the FIRST TOKEN IN A MATCH, lowercased. All subsequent elements of an entry are stored
   * in the entry objects themselves, in the order in which they occur. Keys are ONLY the first
   * token in the entry string.
   */
  protected HashMap<String, dictEntry> dict = new HashMap<String, dictEntry>();

  /** The maximum number of tokens needed to check matches in this dictionary */
  private int maxEntryToks;

  /**
   * @return the maximum number of strings in any entry in the dictionary. This is the maximum
   *         number of tokens that have to match a document before we know whether or not we have a
   *         hit on the dictionary.
   */
  public int getMaxEntryToks() {
    return maxEntryToks;
  }

  /**
   * Utility function for advancing by a number of tokens, starting from a given offset.
   * 
   * @param str string containing the relevant text
   * @param base starting offset
   * @param offsetToks number of tokens to advance, >= 0
   * @param right do we advance right (true) or left (false)?
   * @return offset that is offsetToks tokens away from base, or -1 if there is no such offset
   */
  public static int findOffset(String str, int base, int offsetToks, boolean right) {
    // base must also lie inside the string. The right-going path reads str.charAt(base), and the
    // left-going path reads the character before base, so base 0 throws there.
    if (offsetToks < 0)
      throw new IllegalArgumentException("offsetToks must be >= 0");
    if (base < 0)
      throw new IllegalArgumentException("base must be >= 0");

    int ret = -1;
    int pos;
    // A token is a run of letters or digits, or any single other non-whitespace character. Going
    // right, the result is the start of the token reached after skipping offsetToks tokens;
    // offsetToks 0 only skips whitespace. For example, in "ab, cd" from 0 with 2 tokens, "ab" and
    // "," are skipped and the result is 4. Reaching the end of the string at any point yields -1.
    if (right) {
      // Advancing to the right --
      // Skip to the start of the next token.
      pos = base;
      while (Character.isWhitespace(str.charAt(pos))) {
        pos++;
        if (pos >= str.length()) {
          return -1;
        }
      }

      // pos is positioned on the first character of the first token.
      for (int t = 0; t < offsetToks; t++) {
        if (Character.isLetterOrDigit(str.charAt(pos))) {
          // Already on a normally tokenized character. Skip the
          // remainder of the token.
          do {
            pos++;
            if (pos >= str.length()) {
              return -1;
            }
          } while (Character.isLetterOrDigit(str.charAt(pos)));
        } else {
          // Already on a ::isPunctuation(). Advance one.
          pos++;
          if (pos >= str.length()) {
            return -1;
          }
        }

        // Now we're on the first whitespace following a document
        // token or the first nontoken char after the start of the
        // call. Move to the next document token.
        while (Character.isWhitespace(str.charAt(pos))) {
          pos++;
          if (pos >= str.length()) {
            return -1;
          }
        }

        // pos should now be on a document token again.
      }

      ret = pos;
    } else {
      // Back up to the end of the token to the left.
      pos = base;
      // Going left, the result is the end of the token reached, just after its last character. For
      // example, in "ab cd" from 5 with 1 token, "cd" is skipped and the result is 2. Reaching
      // offset 0 at any point yields -1, so with 2 tokens here the answer is -1 rather than 0.
      while (Character.isWhitespace(str.charAt(pos - 1))) {
        pos--;
        if (pos <= 0) {
          // We fell off the left of the document. DONE.
          return -1;
        }
      }

      // Now, count unto offToks tokens.
      for (int t = 0; t < offsetToks; t++) {
        // pos is immediately to the right of a token character.
        if (Character.isLetterOrDigit(str.charAt(pos - 1))) {
          // Already on a normally tokenized character. Skip
          // remainder of the token.
          do {
            pos--;
            if (pos <= 0)
              return -1;
          } while (Character.isLetterOrDigit(str.charAt(pos - 1)));
        } else {
          // Already on a ::isPunctuation(). Back up one.
          pos--;
          if (pos <= 0)
            return -1;
        }

        // pos should be on the first char of the
        // current token.
        // Get to the end of the token to the left.
        while (Character.isWhitespace(str.charAt(pos - 1))) {
          pos--;
          if (pos <= 0)
            return -1;
        }
      }

      ret = pos;
    }

    return ret;
  }

  /**
   * Search for matches against the given input string.
   *
   * @param text document text against which the matches are returned
   * @param mt memoization table across all AQL objects in the plan
   * @param output list of offsets that should have one entry added per match
   */
  public void findMatches(String text, MemoizationTable mt, OffsetsList output) {

    // Get a temp list of tokens from the memoization table.
    OffsetsList tokens = mt.getTempOffsetsList();
    // Tokens go into a temporary list held by the memoization table, not a fresh list.
    FastTokenizeImpl.singleton.tokenizeStr(text, tokens);

    // Output is cleared first, so it holds only this text's matches, as offsets into text.
    output.reset();

    for (int i = 0; i < tokens.size(); i++) {
      // Check against the next substring.
      String token = text.substring(tokens.begin(i), tokens.end(i)).toLowerCase();
      // Lookup uses the lowercased token, which is how every key was stored.
      dictEntry e = dict.get(token);
      if (null == e) {
        continue;
      }

      e.markMatches(this, mt, text, tokens, i, output, false);
    }
  }

  /**
   * Search for matches against the given input span.
   *
   * @param target span against which the matches are returned
   * @param mt memoization table across all AQL objects in the plan
   * @param output list of offsets that should have one entry added per match
   */
  public void findMatchesTok(Span target, MemoizationTable mt, OffsetsList output) {
    String text = target.getText();
    OffsetsList tokens = target.getCachedTokens();
    // if tokens null then make a list, tokenize it,
    // and cache it on the span
    if (null == tokens) {
      tokens = new com.ibm.avatar.algebra.util.OffsetsList();
      FastTokenizeImpl.singleton.tokenizeStr(text, tokens);
      // Tokenizing happens once per span; later calls reuse the cached list, and matches are
      // reported as token indices into it.
      target.setCachedTokens(tokens);
    }

    output.reset();

    for (int i = 0; i < tokens.size(); i++) {
      // Check against the next substring.
      String token = text.substring(tokens.begin(i), tokens.end(i)).toLowerCase();
      dictEntry e = dict.get(token);
      if (null == e) {
        continue;
      }

      e.markMatches(this, mt, text, tokens, i, output, true);
    }
  }

  /**
   * Check if the given input string contains any matches against this dictionary. Note that this
   * method does not return match strings, NOR does it return match offsets!
   */
  public boolean containsMatch(String text, MemoizationTable mt) {
    // If we get a nonzero number of matches, know it's a match.
    int numNewMatch;

    // Dummy output list, used to avoid throwing a null pointer
    // exception.
    OffsetsList output = new OffsetsList();

    // Get a temp list of tokens from the memoization table.
    OffsetsList tokens = mt.getTempOffsetsList();

    FastTokenizeImpl.singleton.tokenizeStr(text, tokens);

    for (int i = 0; i < tokens.size(); i++) {
      // Check against the next substring.
      String token = text.substring(tokens.begin(i), tokens.end(i)).toLowerCase();
      dictEntry e = dict.get(token);
      if (null == e) {
        continue;
      }

      numNewMatch = e.markMatches(this, mt, text, tokens, i, output, false);

      // Stops at the first token with any match. The local output list only absorbs the entries
      // markMatches writes and is then discarded.
      if (0 != numNewMatch) {
        return true;
      }
    }

    return false;
  }

}
