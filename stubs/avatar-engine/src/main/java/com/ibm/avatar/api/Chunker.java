// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the splitter of long documents into
// chunks for the runner.
package com.ibm.avatar.api;

public interface Chunker {
}
