/*
 * Parses a mapping file with the JDK DOM parser and turns its first skip element into a
 * MappingInfo. The caller's ErrorHandler receives the parser's warnings and errors. The type
 * attribute becomes the skip type, and path and value become an MSPredicate over an MSFeaturePath.
 */
package com.ibm.avatar.mapping;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.uima.util.Level;
import org.apache.uima.util.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;

/**
 * Reads a mapping file of the form
 * {@code <mapping><skip type="my.DocInfo" path="status" value="draft"/></mapping>}; the skip
 * element is optional, and a path runs through features separated by '/'.
 */
public class mappingFileReader {

  private ErrorHandler errorHandler;
  private Logger logger;

  public mappingFileReader(ErrorHandler errorHandler, Logger logger) {
    this.errorHandler = errorHandler;
    this.logger = logger;
  }

  public MappingInfo processMappingFile(String fileName) throws Exception {
    DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    b.setErrorHandler(errorHandler);
    Element root = b.parse(new File(fileName)).getDocumentElement();
    // getElementsByTagName searches all descendants in document order, so a skip element at any
    // depth counts. Only the first one found is used; later ones are ignored.
    NodeList skips = root.getElementsByTagName("skip");
    if (skips.getLength() == 0) {
      logger.log(Level.CONFIG, "Mapping file " + fileName + " skips no documents");
      return new MappingInfo(null, null);
    }
    Element skip = (Element) skips.item(0);
    return new MappingInfo(skip.getAttribute("type"),
        new MSPredicate(new MSFeaturePath(skip.getAttribute("path")), skip.getAttribute("value")));
  }
}
