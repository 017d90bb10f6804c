package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.uno.writer.UNOUserFieldDeclarationElement;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * An ODFUserFieldDeclCollection provides a ODF NodeList view
 * text fields declaration (masters).
 * 
 *
 */
public class ODFUserFieldDeclCollection 
                        extends UNONameAccessBasedODFCollection {


  /** Constructs a new ODFUserFieldDeclCollection **/
  public ODFUserFieldDeclCollection(WriterDocumentImpl doc) {
    super(doc);    
    XTextFieldsSupplier tfSupplier = (XTextFieldsSupplier) UnoRuntime.queryInterface(XTextFieldsSupplier.class, doc.getInternalNode().getRemoteNode());
    // The inherited container is replaced after super(doc), so lookups go through the field
    // masters rather than the fields.
    container = tfSupplier.getTextFieldMasters();
  }
  
    
  /** Returns the names of the user text field masters, without the com.sun.star.text.FieldMaster.User. prefix **/
  public String[] getNames() {
    // Names that filter() rejects are dropped, so the result can be shorter than the base list.
    String[] names = super.getNames();    
    ArrayList list = new ArrayList();
    for (int i = 0; i < names.length; i++) {
      String s = filter(names[i]);
      if (s != null) {
        list.add(s);
      }
    }
    return (String[])list.toArray(new String[list.size()]);
  }
  
  /** Returns the user text field declaration node with the given name **/
  public Node namedItem(String name) {
    // Callers pass the short name. For example, "MyField" looks up
    // "com.sun.star.text.FieldMaster.User.MyField".
    return super.namedItem("com.sun.star.text.FieldMaster.User." + name);
  }
  
  /**
   * Returns the user text field declaration name (e.g. "MyField" for a user
   * text field declarartion object with the name 'com.sun.star.text.FieldMaster.User.MyField' ).
   **/
  private String filter(String s) {
    if (s.startsWith("com.sun.star.text.FieldMaster.User.")) {
      // Only the text after the last dot is kept, so "com.sun.star.text.FieldMaster.User.a.b"
      // gives "b". A name ending in a dot gives null and is skipped.
      int pos = s.lastIndexOf('.');
      if (pos == s.length() - 1) {
        return null;
      } else {
        return s.substring(pos + 1, s.length());
      }
    } else {
      return null;
    }
  }


  /**
   * Each master the base lookup finds is wrapped as a user field declaration element.
   */
  protected InternalNode createUNOElement(InternalNode n, XInterface element) {
    return new UNOUserFieldDeclarationElement(n, element);
  }
}
