/*
 * Models a block extraction call over one column, stored as four positional arguments: three
 * integers, then the target column. aogExtractStr turns the integers into AOG parameter text,
 * genInputAOG writes the sorted input expression, and aogFuncName supplies the function name.
 */
package com.ibm.avatar.aql;

import com.ibm.avatar.algebra.util.string.FormatHack;
import com.ibm.avatar.aql.planner.AnnotPlan;

import java.io.PrintStream;

/**
 * Node that represents block extraction (as opposed to the statement for building a block
 * extraction view)
 * 
 */
public class BlockFnNode extends ExtractFnNode {

  /**
   * Function name for the Block extraction function.
   */
  public static final String BLOCK_NAME = getConst(39);

  /**
   * Index of the target column among the arguments, the same slot that targetNode reads back.
   */
  public static final int TARGET_IX = 3;

  protected BlockFnNode(IntNode maxCharsBetween, IntNode minSize, IntNode maxSize,
      ColNameNode target) {
    // Reserves four argument slots. Slots 0 to 2 must hold IntNodes because aogExtractStr casts
    // them back by position.
    super(BLOCK_NAME, 4);

    super.setArg(0, maxCharsBetween);
    super.setArg(1, minSize);
    super.setArg(2, maxSize);
    super.setArg(3, target);
  }

  @Override
  protected String aogExtractStr() {
    IntNode maxCharsBetween = (IntNode) args.get(0);
    IntNode minSize = (IntNode) args.get(1);
    IntNode maxSize = (IntNode) args.get(2);

    // Arguments 50, 1 and 3 give "50, 1, 3".
    return FormatHack.format("%d, %d, %d", maxCharsBetween.getValue(), minSize.getValue(),
        maxSize.getValue());
  }

  @Override
  protected String aogFuncName() {
    return BLOCK_NAME;
  }

  @Override
  public ColNameNode targetNode() {
    return (ColNameNode) args.get(3);
  }

  @Override
  public String[] getColNames() {
    return new String[] {"block"};
  }

  @Override
  protected void genInputAOG(PrintStream stream, int indent) {
    ColNameNode target = targetNode();
    printIndent(stream, indent);
    // For column "x" of table T this prints Sort(GetBegin("x"), …) with T's AOG nickname, so input
    // is ordered by span start.
    stream.print(FormatHack.format("Sort(GetBegin(\"%s\"), %s)", target.getColnameInTable(),
        AnnotPlan.toAOGNick(target.getTabname())));
  }

}
