/*
 * Error handler for DOM and SAX parsers that throws on every callback, so parsing stops at the
 * first warning.
 */
package com.ibm.avatar.util.config;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Treats every XML parse problem, warnings included, as an error naming its line.
 */
public class SAXErrorHandler implements ErrorHandler {

  public void warning(SAXParseException e) throws SAXException {
    throw located(e);
  }

  public void error(SAXParseException e) throws SAXException {
    throw located(e);
  }

  public void fatalError(SAXParseException e) throws SAXException {
    throw located(e);
  }

  private static SAXException located(SAXParseException e) {
    // The message has the form systemId:line: message, and the original exception is kept as the
    // cause.
    return new SAXException(e.getSystemId() + ":" + e.getLineNumber() + ": " + e.getMessage(), e);
  }
}
