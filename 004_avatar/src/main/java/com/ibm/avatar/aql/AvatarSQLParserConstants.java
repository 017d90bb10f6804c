package com.ibm.avatar.aql;

/**
 * Token literal values and constants.
 */
public interface AvatarSQLParserConstants {

  /**
   * End of File.
   */
  public int EOF = 0;
  /**
   * RegularExpression Id.
   */
  public int SINGLE_LINE_COMMENT = 6;
  /**
   * RegularExpression Id.
   */
  public int SELECT = 11;
  /**
   * RegularExpression Id.
   */
  public int CREATE = 12;
  /**
   * RegularExpression Id.
   */
  public int VIEW = 13;
  /**
   * RegularExpression Id.
   */
  public int VIEWS = 14;
  /**
   * RegularExpression Id.
   */
  public int AS = 15;
  /**
   * RegularExpression Id.
   */
  public int FROM = 16;
  /**
   * RegularExpression Id.
   */
  public int WHERE = 17;
  /**
   * RegularExpression Id.
   */
  public int AND = 18;
  /**
   * RegularExpression Id.
   */
  public int UNION = 19;
  /**
   * RegularExpression Id.
   */
  public int ALL = 20;
  /**
   * RegularExpression Id.
   */
  public int INTO = 21;
  /**
   * RegularExpression Id.
   */
  public int DICT_LC = 22;
  /**
   * RegularExpression Id.
   */
  public int MINUS = 23;
  /**
   * RegularExpression Id.
   */
  public int ORDER = 24;
  /**
   * RegularExpression Id.
   */
  public int BY = 25;
  /**
   * RegularExpression Id.
   */
  public int CONSOLIDATE_LC = 26;
  /**
   * RegularExpression Id.
   */
  public int ON = 27;
  /**
   * RegularExpression Id.
   */
  public int USING = 28;
  /**
   * RegularExpression Id.
   */
  public int INCLUDE = 29;
  /**
   * RegularExpression Id.
   */
  public int DETAG = 30;
  /**
   * RegularExpression Id.
   */
  public int ANNOTATE = 31;
  /**
   * RegularExpression Id.
   */
  public int ELEMENT = 32;
  /**
   * RegularExpression Id.
   */
  public int ATTRIBUTE = 33;
  /**
   * RegularExpression Id.
   */
  public int WITH = 34;
  /**
   * RegularExpression Id.
   */
  public int MATCHING = 35;
  /**
   * RegularExpression Id.
   */
  public int DICTIONARY = 36;
  /**
   * RegularExpression Id.
   */
  public int REGEX = 37;
  /**
   * RegularExpression Id.
   */
  public int CONSOLIDATE = 38;
  /**
   * RegularExpression Id.
   */
  public int BLOCK = 39;
  /**
   * RegularExpression Id.
   */
  public int BLOCKTOK = 40;
  /**
   * RegularExpression Id.
   */
  public int SENTENCE = 41;
  /**
   * RegularExpression Id.
   */
  public int TOKENIZE = 42;
  /**
   * RegularExpression Id.
   */
  public int REGEXTOK = 43;
  /**
   * RegularExpression Id.
   */
  public int OUTPUT = 44;
  /**
   * RegularExpression Id.
   */
  public int INFINITY = 45;
  /**
   * RegularExpression Id.
   */
  public int NICKNAME = 46;
  /**
   * RegularExpression Id.
   */
  public int INTEGER = 47;
  /**
   * RegularExpression Id.
   */
  public int DBLQUOTE_STRING_LITERAL = 48;
  /**
   * RegularExpression Id.
   */
  public int SQL_STRING_LITERAL = 49;
  /**
   * RegularExpression Id.
   */
  public int REGEX_LITERAL = 50;

  /**
   * Lexical state.
   */
  public int DEFAULT = 0;
  /**
   * Lexical state.
   */
  public int IN_SINGLE_LINE_COMMENT = 1;
  /**
   * Lexical state.
   */
  public int IN_COMMENT = 2;

  /**
   * Literal token values.
   */
  public String[] tokenImage = {"<EOF>", "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"", "\"--\"",
      "<SINGLE_LINE_COMMENT>", "<token of kind 7>", "\"/*\"", "<token of kind 9>", "\"*/\"",
      "\"select\"", "\"create\"", "\"view\"", "\"views\"", "\"as\"", "\"from\"", "\"where\"",
      "\"and\"", "\"union\"", "\"all\"", "\"into\"", "\"dictionary\"", "\"minus\"", "\"order\"",
      "\"by\"", "\"consolidate\"", "\"on\"", "\"using\"", "\"include\"", "\"detag\"",
      "\"annotate\"", "\"element\"", "\"attribute\"", "\"with\"", "\"matchingRegex\"",
      "\"Dictionary\"", "\"Regex\"", "\"Consolidate\"", "\"Block\"", "\"BlockTok\"",
      "\"Sentence\"", "\"Tokenize\"", "\"RegexTok\"", "\"Output\"", "\"infinity\"", "<NICKNAME>",
      "<INTEGER>", "<DBLQUOTE_STRING_LITERAL>", "<SQL_STRING_LITERAL>", "<REGEX_LITERAL>", "\";\"",
      "\",\"", "\"(\"", "\")\"", "\".\"", "\"=\""};

}
