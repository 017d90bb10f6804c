// Stand-in for the proprietary dictionary toolkit (com.ibm.dltj): the dictionary compiler. The
// toolkit is not available, so build() refuses with a DLTException, which the callers handle.
package com.ibm.dltj.builder;

import com.ibm.dltj.DLTException;
import java.io.IOException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import org.xml.sax.SAXException;

public class DictionaryBuilder {
  private final BuildContext context = new BuildContext();

  public BuildContext getBuildContext() {
    return context;
  }

  public void build() throws DLTException, TransformerConfigurationException,
      ParserConfigurationException, IOException, SAXException {
    throw new DLTException("Dictionary toolkit (com.ibm.dltj) not available: stand-in; cannot build '"
        + context.outFileName + "' from '" + context.inFileName + "'");
  }
}
