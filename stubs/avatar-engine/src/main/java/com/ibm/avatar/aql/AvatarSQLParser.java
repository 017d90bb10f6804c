// Stand-in for the missing AQL engine of 004_avatar (com.ibm.avatar): the AQL parser (its grammar is not in
// the part). Every parse stops here.
package com.ibm.avatar.aql;

import java.io.File;

public class AvatarSQLParser extends AQLParserBase {
  public AvatarSQLParser(String aqlStr) {
  }

  public AvatarSQLParser(File aqlFile) {
  }

  public AvatarSQLParser(File aqlFile, String encodingName) {
  }

  @Override
  public AQLParseTree Input() throws ParseException {
    throw new UnsupportedOperationException("AQL engine not available: stand-in");
  }
}
