/*
 * Hand-written recursive-descent parser with its own one-token-lookahead scanner. next() reads the
 * following token into kind, image and tokLine, and every accept or expect helper checks that
 * current token and advances only on a match. Input() loops over statements until EOF. It handles
 * dictionary declarations and Output itself and passes rules that start with a type to typeRule,
 * which builds the matching RuleNode subclass. Errors are ParseExceptions naming the line and the
 * token found.
 */
package com.ibm.avatar.saql.query;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Parser for SAQL files. The syntax is the one the parse-tree nodes dump:
 *
 * <pre>
 * query   := (decl | rule)*
 * decl    := Dictionary 'name' From 'file' ;
 * rule    := &lt;T&gt; As Dictionary('d' {, 'd'}) [On &lt;S&gt;] ;
 *          | &lt;T&gt; As Regex(/re/ {, /re/}) [On &lt;S&gt;] ;
 *          | &lt;T&gt; As RegexTok(/re/ {, /re/}, maxTokens) [On &lt;S&gt;] ;
 *          | &lt;T&gt; As Sequence(item {item}) ;   item := &lt;U&gt;[{min,max}] | 'text'
 *          | &lt;T&gt; As Union(&lt;U&gt; {, &lt;U&gt;}) ;
 *          | &lt;T&gt; Consolidate(['method']) ;
 *          | &lt;T&gt; (Retain|Filter) Function(arg {, arg}) ;   arg := /re/ | 'dict' | &lt;U&gt;
 *          | &lt;T&gt; Add &lt;U&gt; ;
 *          | Output(&lt;U&gt; {, &lt;U&gt;}) ;
 * </pre>
 *
 * Keywords are case-insensitive; "--" starts a comment that runs to the end of the line.
 */
public class AvatarSAQLParser {

  private static final int TYPE = 0, STRING = 1, REGEX = 2, INT = 3, WORD = 4, PUNCT = 5, EOF = 6;

  private final String text;
  private int pos = 0;
  private int line = 1;

  /**
   * The current, already-scanned token. tokLine is the line it starts on, which error() reports.
   */
  private int kind;
  private String image;
  private int tokLine;

  public AvatarSAQLParser(File file, String encoding) throws IOException {
    text = new String(Files.readAllBytes(file.toPath()), Charset.forName(encoding));
  }

  /** Parses the whole input. */
  public SAQLQuery Input() throws ParseException {
    SAQLQuery query = new SAQLQuery();
    // Primes the lookahead; every helper below assumes kind and image already hold the first
    // unconsumed token.
    next();
    while (kind != EOF) {
      // Keywords are checked before the fallback. A statement starting with any other word
      // therefore fails in expect(TYPE) with "Expected a type or a declaration".
      if (isWord("Dictionary")) {
        next();
        String name = expect(STRING, "a dictionary name");
        expectWord("From");
        query.addDictionary(name, expect(STRING, "a dictionary file name"));
      } else if (isWord("Output")) {
        next();
        OutputRule rule = new OutputRule();
        expectPunct("(");
        do {
          rule.addType(new TypeNode(expect(TYPE, "a type")));
        } while (acceptPunct(","));
        expectPunct(")");
        query.addRule(rule);
      } else {
        query.addRule(typeRule(expect(TYPE, "a type or a declaration")));
      }
      // Every statement, declarations and Output included, must end with ';'. typeRule never
      // consumes the ';' itself.
      expectPunct(";");
    }
    return query;
  }

  private RuleNode typeRule(String out) throws ParseException {
    if (acceptWord("Consolidate")) {
      expectPunct("(");
      // The method string is optional: Consolidate() gives a null method, which ConsolidationRule
      // dumps back as empty parentheses.
      String method = (kind == STRING) ? expect(STRING, "") : null;
      expectPunct(")");
      return new ConsolidationRule(out, method);
    }
    if (acceptWord("Add")) {
      return new AdditionRule(out, new TypeNode(expect(TYPE, "a type")));
    }
    if (isWord(FilterRule.RETAIN) || isWord(FilterRule.FILTER)) {
      // Retain and Filter match case-insensitively, but the mode is stored as written. So "retain"
      // stays lowercase in the rule and in its dump.
      String mode = image;
      next();
      FilterRule rule = new FilterRule(out, mode, expect(WORD, "a predicate function"));
      expectPunct("(");
      do {
        // Each argument's kind follows its token: /re/ becomes a RegexNode, 'text' becomes a
        // StringNode, and anything else must be a <type>.
        if (kind == REGEX) {
          rule.addArg(new RegexNode(expect(REGEX, "")));
        } else if (kind == STRING) {
          rule.addArg(new StringNode(expect(STRING, "")));
        } else {
          rule.addArg(new TypeNode(expect(TYPE, "a regex, dictionary or type")));
        }
      } while (acceptPunct(","));
      expectPunct(")");
      return rule;
    }
    expectWord("As");
    if (acceptWord("Dictionary")) {
      ArrayList<StringNode> dicts = new ArrayList<StringNode>();
      expectPunct("(");
      do {
        dicts.add(new StringNode(expect(STRING, "a dictionary name")));
      } while (acceptPunct(","));
      expectPunct(")");
      // source() is read after the closing parenthesis, so an On clause follows the argument list.
      // Without one the source type is null.
      DictionaryRule rule = new DictionaryRule(out, source());
      for (StringNode d : dicts) {
        rule.addDictionary(d);
      }
      return rule;
    }
    if (isWord("Regex") || isWord("RegexTok")) {
      boolean tok = image.equalsIgnoreCase("RegexTok");
      next();
      ArrayList<RegexNode> regexes = new ArrayList<RegexNode>();
      int maxTokens = 0;
      expectPunct("(");
      do {
        // For RegexTok an integer ends the list: RegexTok(/a/, /b/, 5) yields regexes a and b with
        // limit 5. The break skips the comma test, so ')' must follow the number directly.
        if (tok && kind == INT) {
          maxTokens = Integer.parseInt(expect(INT, ""));
          break;
        }
        regexes.add(new RegexNode(expect(REGEX, "a regex")));
      } while (acceptPunct(","));
      expectPunct(")");
      // A missing number and an explicit 0 both leave maxTokens at 0, so RegexTok(/a/, 0) is
      // rejected as well.
      if (tok && maxTokens == 0) {
        throw error("RegexTok needs a token limit as its last argument");
      }
      RegexRule rule = new RegexRule(out, source(), tok, maxTokens);
      for (RegexNode r : regexes) {
        rule.addRegex(r);
      }
      return rule;
    }
    if (acceptWord("Sequence")) {
      SequenceRule rule = new SequenceRule(out);
      expectPunct("(");
      // Sequence items are separated only by spaces, and the loop ends when it consumes ')'. A
      // continue in a do-while still runs that test.
      do {
        if (kind == STRING) {
          rule.addEntry(new StringNode(expect(STRING, "")));
          continue;
        }
        SequenceTypeNode step = new SequenceTypeNode(new TypeNode(expect(TYPE, "a type or a string")));
        // Optional repetition bounds written as {min,max}, e.g. <A>{1,3}; both numbers are
        // required once a brace is present.
        if (acceptPunct("{")) {
          step.setMin(Integer.parseInt(expect(INT, "a minimum")));
          expectPunct(",");
          step.setMax(Integer.parseInt(expect(INT, "a maximum")));
          expectPunct("}");
        }
        rule.addEntry(step);
      } while (!acceptPunct(")"));
      return rule;
    }
    if (acceptWord("Union")) {
      UnionRule rule = new UnionRule(out, new ArrayList<String>());
      expectPunct("(");
      do {
        rule.addType(new TypeNode(expect(TYPE, "a type")));
      } while (acceptPunct(","));
      expectPunct(")");
      return rule;
    }
    throw error("Expected Dictionary, Regex, RegexTok, Sequence or Union");
  }

  private TypeNode source() throws ParseException {
    // Shared by the Dictionary and Regex rules. It returns null when no On clause follows, and
    // their dump methods then print no source.
    return acceptWord("On") ? new TypeNode(expect(TYPE, "a source type")) : null;
  }

  /* Token helpers */

  private boolean isWord(String w) {
    return kind == WORD && image.equalsIgnoreCase(w);
  }

  private boolean acceptWord(String w) throws ParseException {
    if (!isWord(w)) {
      return false;
    }
    next();
    return true;
  }

  private void expectWord(String w) throws ParseException {
    if (!acceptWord(w)) {
      throw error("Expected " + w);
    }
  }

  private boolean acceptPunct(String p) throws ParseException {
    if (kind != PUNCT || !image.equals(p)) {
      return false;
    }
    next();
    return true;
  }

  private void expectPunct(String p) throws ParseException {
    if (!acceptPunct(p)) {
      throw error("Expected '" + p + "'");
    }
  }

  private String expect(int k, String what) throws ParseException {
    if (kind != k) {
      throw error("Expected " + what);
    }
    String ret = image;
    next();
    return ret;
  }

  private ParseException error(String msg) {
    return new ParseException(msg + " at line " + tokLine + (kind == EOF ? ", at end of input" : ", found '" + image + "'"));
  }

  /** Reads the next token into kind and image. */
  private void next() throws ParseException {
    // Skips whitespace and "--" comments, counting each newline. The comment loop stops on the
    // newline, so the next pass still counts it.
    while (pos < text.length()) {
      char c = text.charAt(pos);
      if (c == '\n') {
        line++;
        pos++;
      } else if (Character.isWhitespace(c)) {
        pos++;
      } else if (text.startsWith("--", pos)) {
        while (pos < text.length() && text.charAt(pos) != '\n') {
          pos++;
        }
      } else {
        break;
      }
    }
    tokLine = line;
    if (pos >= text.length()) {
      kind = EOF;
      image = "";
      return;
    }
    char c = text.charAt(pos);
    // '<', a quote and '/' open delimited tokens that close on '>', the same quote and '/'
    // respectively. No such token may span lines.
    if (c == '<' || c == '\'' || c == '/') {
      char close = (c == '<') ? '>' : c;
      int end = pos + 1;
      while (end < text.length() && text.charAt(end) != close && text.charAt(end) != '\n') {
        // In a regex, a backslash keeps the next character, so "\/" does not end it.
        end += (c == '/' && text.charAt(end) == '\\') ? 2 : 1;
      }
      // Covers reaching the end of the text or a newline first. After a trailing backslash, end
      // can step past the last index, which the >= test also catches.
      if (end >= text.length() || text.charAt(end) != close) {
        throw new ParseException("Unterminated " + (c == '<' ? "type name" : c == '/' ? "regex" : "string") + " at line " + line);
      }
      kind = (c == '<') ? TYPE : (c == '/') ? REGEX : STRING;
      // Delimiters are dropped but escapes are kept: the regex /a\/b/ gives the image a\/b.
      image = text.substring(pos + 1, end);
      pos = end + 1;
    } else if (Character.isDigit(c)) {
      // Digits only, with no sign. A lone '-' outside "--" falls through to the
      // unexpected-character error.
      int end = pos;
      while (end < text.length() && Character.isDigit(text.charAt(end))) {
        end++;
      }
      kind = INT;
      image = text.substring(pos, end);
      pos = end;
    } else if (Character.isLetter(c)) {
      int end = pos;
      while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
        end++;
      }
      kind = WORD;
      image = text.substring(pos, end);
      pos = end;
    } else if ("(),;{}".indexOf(c) >= 0) {
      kind = PUNCT;
      image = String.valueOf(c);
      pos++;
    } else {
      throw new ParseException("Unexpected character '" + c + "' at line " + line);
    }
  }
}
