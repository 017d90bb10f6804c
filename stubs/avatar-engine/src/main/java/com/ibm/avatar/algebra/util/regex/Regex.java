// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): a compiled regular expression of
// its regex engine.
package com.ibm.avatar.algebra.util.regex;

public abstract class Regex {
}
