package com.ibm.avatar.saql.translator;

import java.util.ArrayList;

/**
 * Query view for sequence statements
 * 
 */
public class SequenceView implements QueryView {
  // Name of the output view
  private String outputType;
  // Attribute to store the matches
  private String outputAttr;

  // Ordered list of entries
  private ArrayList<SequenceStep> entries;

  // Ordered list of predicate objects
  // Given a view/dictionary, the corresponding index position in predicates[] has intermediary
  // predicate (if exists) that connects to the next dictionary/view.
  // E.g. in "View1,Regex/X/,View2" -> predicates[0]= Regex/X/ and predicates[1] = null
  private ArrayList<SequenceStringPredicate> predicates;

  public SequenceView() {
    entries = new ArrayList<>();
    predicates = new ArrayList<>();
  }

  /**
   * Function sets the output view and attribute
   * 
   * @param type
   * @param attr
   */
  public void setOutput(String type, String attr) {
    outputType = type;
    outputAttr = attr;
  }

  /**
   * Each entry adds a null placeholder, so predicates stays as long as entries and
   * predicates.get(i) links entry i to entry i+1.
   */
  public void addEntry(SequenceStep view) {
    entries.add(view);
    predicates.add(null);
  }

  /**
   * Replaces the placeholder of the latest entry, so it must follow addEntry; on an empty list
   * remove(-1) throws, and a second call replaces the first predicate.
   */
  public void addPredicate(SequenceStringPredicate pred) {
    // Remove any existing "null" predicate
    predicates.remove(predicates.size() - 1);
    predicates.add(pred);
  }

  @Override
  public String queryString() {
    // distance connector + query drivers (if any)
    ArrayList<String> typeNames = new ArrayList<>();
    ArrayList<String> attrNames = new ArrayList<>();
    ArrayList<String> fromEntries = new ArrayList<>();
    ArrayList<String> whereClause = new ArrayList<>();

    for (int i = 0; i < entries.size(); i++) {
      SequenceStep current = entries.get(i);
      // Not a block
      if (current.getMin() == 1 && current.getMax() == 1) {
        typeNames.add("R" + i);
        attrNames.add(current.getAttr());
        fromEntries.add(current.getTypeName() + " R" + i);
      } else {
        typeNames.add("B" + i);
        attrNames.add("block");
        fromEntries.add("Block(0," + current.getMin() + "," + current.getMax() + ","
            + QueryTranslator.concatPath(current.getTypeName(), current.getAttr()) + ") B" + i);
      }
    }
    // The result spans from the first entry to the last, and one entry gives the same span twice;
    // with no entries get(0) throws.
    int first = 0;
    int last = typeNames.size() - 1;
    String selectAttr = "CombineSpans("
        + QueryTranslator.concatPath(typeNames.get(first), attrNames.get(first)) + ","
        + QueryTranslator.concatPath(typeNames.get(last), attrNames.get(last)) + ")";

    // Emits one FollowsTok for each adjacent pair, so three entries give two.
    for (int i = 0; i < entries.size() - 1; i++) {
      // Disatnce predicate
      SequenceStringPredicate pred = predicates.get(i);

      // The allowed gap is 0 up to the predicate's token count, so "of the" allows 0 to 2 tokens;
      // without a predicate the two spans must be adjacent.
      int tokensInBetween = 0;
      if (pred != null) {
        tokensInBetween = pred.numTokens();
      }
      // TODO, add support for Min/Max constraints
      String predicate = new StringBuilder().append("FollowsTok(")
          .append(QueryTranslator.concatPath(typeNames.get(i), attrNames.get(i))).append(",")
          .append(QueryTranslator.concatPath(typeNames.get(i + 1), attrNames.get(i + 1)))
          .append(",").append("0,").append(tokensInBetween).append(")").toString();
      whereClause.add(predicate);

      // Pattern predicate
      if (pred != null) {
        // The predicate text must also match the text between the two spans, and it is inserted
        // between slashes unescaped.
        predicate = "MatchesRegex(/" + pred.getValue() + "/, SpanBetween("
            + QueryTranslator.concatPath(typeNames.get(i), attrNames.get(i)) + ","
            + QueryTranslator.concatPath(typeNames.get(i + 1), attrNames.get(i + 1)) + "))";
        whereClause.add(predicate);
      }
    }

    StringBuffer sb = new StringBuffer();
    // Write the CREATE statement
    sb.append("create view " + outputType + " as \n");
    // Select term
    sb.append("select " + selectAttr + " as " + outputAttr + "\n");
    // From term
    sb.append("from ");
    for (int i = 0; i < fromEntries.size(); i++) {
      if (i > 0) {
        sb.append(",");
      }
      sb.append(fromEntries.get(i) + " ");
    }
    sb.append("\n");
    // Where clause
    if (whereClause.size() > 0) {
      sb.append("where ");
      for (int i = 0; i < whereClause.size(); i++) {
        if (i > 0) {
          sb.append(" and ");
        }
        sb.append(whereClause.get(i));
      }
    }
    // end of statement
    sb.append(";\n\n");
    return sb.toString();
  }

}
