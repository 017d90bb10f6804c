// Stand-in for the missing AOM query system of 004_avatar (com.ibm.avatar): the executor of translated queries.
package com.ibm.avatar.aom.executor;

import com.ibm.avatar.aom.translator.ResolvedTree;
import com.ibm.avatar.aom.typesys.TypeSystem;
import com.ibm.avatar.exceptions.ExecutorException;

public class Executor {
  public Executor(TypeSystem typesys) {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }

  public ResultList execute(ResolvedTree rt) throws ExecutorException {
    throw new UnsupportedOperationException("AOM query system not available: stand-in");
  }
}
