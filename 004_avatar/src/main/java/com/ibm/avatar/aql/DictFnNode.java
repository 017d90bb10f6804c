package com.ibm.avatar.aql;

import com.ibm.avatar.algebra.util.string.FormatHack;
import com.ibm.avatar.aql.planner.DictInvocation;

public class DictFnNode extends ExtractFnNode {
  /** Name of this dictionary extraction function. */
  public static final String DICT_NAME = getConst(36);

  /**
   * Name of the single column returned by running the extract dictionary operator.
   */
  public static final String OUTPUT_NAME = "match";

  /**
   * The argument positions are fixed: 0 is the file name, 1 is the match-mode flag and 2 is the
   * target column. The getters below read by position, so this order must not change.
   */
  public DictFnNode(StringNode filename, StringNode flag, ColNameNode target) {
    super(DICT_NAME, 3);

    super.setArg(0, filename);
    super.setArg(1, flag);
    super.setArg(2, target);
  }

  /**
   * With a file name of "a.dict" and a flag of "F", this returns "a.dict" => "F".
   */
  @Override
  protected String aogExtractStr() {
    String filename = getDictName();
    String flag = getMatchMode();

    return FormatHack.format("\"%s\" => \"%s\"", filename, flag);
  }

  @Override
  protected String aogFuncName() {
    return "Dictionary";
  }

  @Override
  public ColNameNode targetNode() {
    return (ColNameNode) args.get(2);
  }

  /** @return internal name of this operator's ".dict" file */
  private String getDictName() {
    StringNode filename = (StringNode) args.get(0);
    return filename.getStr();
  }

  /** @return the match mode flag */
  private String getMatchMode() {
    return ((StringNode) args.get(1)).getStr();
  }

  /**
   * @return the canonical representation that identifies this dictionary invocation
   */
  public DictInvocation toDictInvocation() {
    return new DictInvocation(getDictName(), getMatchMode());
  }

}
