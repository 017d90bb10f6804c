// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a token of its plan (AOG) parser.
package com.ibm.avatar.aog;

public class Token {
}
