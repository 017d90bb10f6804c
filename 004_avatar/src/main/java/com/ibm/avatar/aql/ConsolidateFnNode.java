/*
 * Represents consolidation of one column's spans under a partial-order name, kept as two
 * arguments: the order string and the target column. generateAOG writes a multi-line call with the
 * order, column name and table nickname. getColNames keeps the target's own column name as the
 * single output column.
 */
package com.ibm.avatar.aql;

import com.ibm.avatar.algebra.util.string.FormatHack;
import com.ibm.avatar.aql.planner.AnnotPlan;

import java.io.PrintStream;

public class ConsolidateFnNode extends TableFnNode {

  /**
   * Position of the node for the partial order string.
   */
  private static final int PARTIAL_ORDER_IX = 0;

  /**
   * Position of the target column spec.
   */
  private static final int TARGET_IX = 1;

  /**
   * The AQL keyword for creating a consolidated view. Also used for generating the equivalent AOG
   * string.
   */
  public static final String CONSOLIDATE_NAME = getConst(38);

  protected ConsolidateFnNode(StringNode partialOrder, ColNameNode target) {
    // Two slots, addressed through the index constants so that every accessor reads the same
    // positions.
    super(CONSOLIDATE_NAME, 2);
    super.setArg(PARTIAL_ORDER_IX, partialOrder);
    super.setArg(TARGET_IX, target);
  }

  @Override
  public String[] getColNames() {
    ColNameNode target = (ColNameNode) args.get(TARGET_IX);
    // The output schema is the single consolidated column, under the name it has in its source
    // table.
    return new String[] {target.getColnameInTable()};
  }

  @Override
  public void generateAOG(PrintStream stream, int indent) {
    StringNode partialOrder = (StringNode) args.get(PARTIAL_ORDER_IX);
    ColNameNode target = (ColNameNode) args.get(TARGET_IX);

    printIndent(stream, indent);
    // For order "P" and target T.c this writes the function name and "(", then indented lines "P",
    // "c", T's nickname, and a closing ")" with no trailing newline.
    stream.print(FormatHack.format("%s(\n", CONSOLIDATE_NAME));
    printIndent(stream, indent + 1);
    // The order string is wrapped in quotes without escaping.
    stream.print(FormatHack.format("\"%s\",\n", partialOrder.getStr()));
    printIndent(stream, indent + 1);
    stream.print(FormatHack.format("\"%s\",\n", target.getColnameInTable()));
    printIndent(stream, indent + 1);
    stream.print(FormatHack.format("%s\n", AnnotPlan.toAOGNick(target.getTabname())));
    printIndent(stream, indent);
    stream.print(")");
  }

  @Override
  public ColNameNode targetNode() {
    return (ColNameNode) args.get(TARGET_IX);
  }
}
