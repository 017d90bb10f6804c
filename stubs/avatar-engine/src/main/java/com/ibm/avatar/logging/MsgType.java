// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the message kinds of its log.
package com.ibm.avatar.logging;

public enum MsgType {
  Log, Debug, AQLCompileWarning, AQLPerfWarning, AOGCompileWarning
}
