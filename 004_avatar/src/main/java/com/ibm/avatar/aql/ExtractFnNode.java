package com.ibm.avatar.aql;

import com.ibm.avatar.algebra.util.string.FormatHack;
import com.ibm.avatar.aql.planner.AnnotPlan;

import java.io.PrintStream;

/**
 * The base class for node objects that represent dictionary extraction or regular expression
 * extraction operators.
 */
public abstract class ExtractFnNode extends TableFnNode {

  /**
   * Name of the single column returned by running the extract operator.
   */
  public static final String OUTPUT_NAME = "match";

  /**
   * @return string for getting the extraction specification, put in parentheses in AOG output
   */
  protected abstract String aogExtractStr();

  /**
   * @return function name for the extract operator---"Dictionary" or "RegularExpression"
   */
  protected abstract String aogFuncName();

  /**
   * Writes the AOG nickname of the target column's table on its own line. It is the last argument
   * of the extract call.
   */
  protected void genInputAOG(PrintStream stream, int indent) {
    ColNameNode target = targetNode();
    printIndent(stream, indent);
    stream.print(FormatHack.format("%s\n", AnnotPlan.toAOGNick(target.getTabname())));
  }

  protected ExtractFnNode(String functionName, int nargs) {
    super(functionName, nargs);
  }

  /**
   * The order is the target column first, then "match".
   */
  @Override
  public String[] getColNames() {
    String[] ret = {targetNode().getColnameInTable(), OUTPUT_NAME};
    return ret;
  }

  /**
   * Emits `Func(`, then the extraction spec if it is not null, then the quoted target column, then
   * the input, then `)`. Each argument gets its own line and one more indent level.
   * `aogExtractStr()` is called twice.
   */
  @Override
  public void generateAOG(PrintStream stream, int indent) {
    ColNameNode target = targetNode();
    printIndent(stream, indent);
    stream.print(FormatHack.format("%s(\n", aogFuncName()));

    if (null != aogExtractStr()) {
      // Dict and RegularExpression
      printIndent(stream, indent + 1);
      stream.print(FormatHack.format("%s,\n", aogExtractStr()));
    }

    printIndent(stream, indent + 1);
    stream.print(FormatHack.format("\"%s\",\n", target.getColnameInTable()));

    genInputAOG(stream, indent + 1);

    printIndent(stream, indent);
    stream.print(")");
  }

  /**
   * A one-line form of the call that leaves out the input table.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(FormatHack.format("%s(", aogFuncName()));

    if (null != aogExtractStr()) {
      // Dict and RegularExpression
      sb.append(FormatHack.format("%s,", aogExtractStr()));
    }

    sb.append(FormatHack.format("\"%s\"", targetNode().getColnameInTable()));

    sb.append(")");
    return sb.toString();
  }
}
