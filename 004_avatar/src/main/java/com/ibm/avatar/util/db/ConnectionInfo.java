/*
 * Reads JDBC connection settings from an XML file in the constructor and exposes them through
 * getters for DBConnection. A missing optional element leaves its field null.
 */
package com.ibm.avatar.util.db;

import com.ibm.avatar.util.config.SAXErrorHandler;
import com.ibm.avatar.util.config.XMLConfigParserException;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Database connection settings read from an XML file of the form
 * {@code <connection><driver>..</driver><url>..</url><user>..</user><password>..</password></connection>};
 * only url is required.
 */
public class ConnectionInfo {

  private String driver;
  private String url;
  private String user;
  private String password;

  public ConnectionInfo(String connFile) throws XMLConfigParserException {
    try {
      DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      // Any parser warning becomes an exception, which the catch below wraps.
      b.setErrorHandler(new SAXErrorHandler());
      Element root = b.parse(new File(connFile)).getDocumentElement();
      driver = child(root, "driver");
      url = child(root, "url");
      user = child(root, "user");
      password = child(root, "password");
    } catch (Exception e) {
      throw new XMLConfigParserException("Cannot read connection file " + connFile + ": " + e.getMessage(), e);
    }
    // Checked after the try block, so this error is not wrapped a second time.
    if (url == null) {
      throw new XMLConfigParserException("Connection file " + connFile + " has no url", null);
    }
  }

  private static String child(Element root, String name) {
    NodeList l = root.getElementsByTagName(name);
    // Uses the first matching element at any depth, with surrounding whitespace trimmed.
    return (l.getLength() == 0) ? null : l.item(0).getTextContent().trim();
  }

  public String getDriver() {
    return driver;
  }

  public String getUrl() {
    return url;
  }

  public String getUser() {
    return user;
  }

  public String getPassword() {
    return password;
  }
}
