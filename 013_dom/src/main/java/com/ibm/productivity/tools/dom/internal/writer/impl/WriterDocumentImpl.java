/*
 * Serves as the root of the text document DOM: it creates its own node factory, is its own owner,
 * and builds unattached elements by tag name for callers to insert later. Navigation helpers reach
 * the body text through the first-child chain of document element, body and text. Typed
 * collections are created fresh on each call, over this document or over its styles element, which
 * is looked up once and cached. It also keeps a table of DOM marks that is handed out to callers.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.common.ODFCollection;
import com.ibm.productivity.tools.dom.common.OfficeTextElement;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFDocumentImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFElementImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.uno.InternalDocument;
import com.ibm.productivity.tools.dom.text.ODFTextDocument;

import java.util.Hashtable;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class WriterDocumentImpl extends ODFDocumentImpl
  implements ODFTextDocument
{
  /**
   * Created empty with the document. getDOMMarkTable returns this same instance, so every caller
   * reads and changes one shared table.
   */
  private Hashtable dommarkTable = new Hashtable();

  /**
   * Null until getStylesElement first finds an office:styles element.
   */
  private StylesElementImpl styleElem = null;

  /**
   * The node parameter is not used. The factory is bound to this document, and setting ownerNode
   * to this makes the document its own owner.
   */
  public WriterDocumentImpl(ODFNodeImpl node, InternalDocument doc)
  {
    this.factory = new WriterDOMFactoryImpl(this);
    this.internalNode = doc;
    this.ownerNode = this;
  }

  public Hashtable getDOMMarkTable()
  {
    return this.dommarkTable;
  }

  /**
   * Tags are compared case-insensitively, so "TEXT:P" also gives a paragraph. Each element gets
   * this document as parent and no internal node. Unknown tags, including the style and DOM_Mark
   * names the factory maps, return null rather than throwing.
   */
  public Element createElement(String tag)
    throws DOMException
  {
    ODFElementImpl node = null;
    ODFElementImpl elem = null;

    if (tag.equalsIgnoreCase("text:span"))
    {
      elem = new AttributedTextElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("text:p"))
    {
      elem = new ParagraphElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("table:table"))
    {
      elem = new TableElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("text:list"))
    {
      elem = new ListBlockElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("text:list-item"))
    {
      elem = new ListItemElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("text:h"))
    {
      elem = new HeadingElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("table:table-row"))
    {
      elem = new TableRowElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("table:table-header-rows"))
    {
      elem = new TableHeaderRowsElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("table:table-cell"))
    {
      elem = new TableCellElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("office:text"))
    {
      elem = new OfficeTextElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("office:body"))
    {
      elem = new OfficeBodyElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("office:document"))
    {
      elem = new OfficeDocumentElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("text:page-count"))
    {
      elem = new PageCountFieldElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("text:page-number"))
    {
      elem = new PageNumberFieldElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("text:date"))
    {
      elem = new DateFieldElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("text:time"))
    {
      elem = new TimeFieldElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("text:initial-creator"))
    {
      elem = new InitialCreatorFieldElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("text:user-field-get"))
    {
      elem = new UserFieldElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("text:user-field-decl"))
    {
      elem = new UserFieldDeclarationElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("text:user-field-decls"))
    {
      elem = new UserFieldDeclarationsElementImpl(this, null);
    } else if (tag.equalsIgnoreCase("text:section"))
    {
      elem = new TextSectionElementImpl(this, null);
    } 
    else if (tag.equalsIgnoreCase("draw:frame"))
    {
      elem = new DrawFrameElementImpl(this, null);
    }

    if (elem != null)
    {
      // Marked not owned, unlike the office:document wrapper the factory builds from an office
      // node, which it marks owned.
      elem.isOwned(false);

      node = elem;
    }

    return node;
  }

  public Text createTextNode( String data )
  {
    return new TextNodeImpl(this, data);
  }

  public NamedNodeMap getAttributes()
  {
    return null;
  }

  /**
   * Does nothing for any node.
   */
  public void modified( Node node )
  {
  }

  public boolean attach( ODFNodeImpl document, ODFNodeImpl previous )
  {
    return false;
  }

  public boolean detach()
  {
    return false;
  }

  /**
   * Takes the first child of the first child of the document element and casts it to
   * OfficeTextElement, so the body text must sit in that position.
   */
  public OfficeTextElement getBodyText()
  {
    Node docElementImpl = getFirstChild();
    Node bodyElementImpl = docElementImpl.getFirstChild();

    OfficeTextElement textElementImpl = (OfficeTextElement)bodyElementImpl.getFirstChild();

    return textElementImpl;
  }

  public ODFCollection getTables()
  {
    return new ODFTableCollection(this);
  }

  public Element getDocumentElement()
  {
    return (Element)getFirstChild();
  }

  public ODFCollection getUserFieldDeclarations()
  {
    return new ODFUserFieldDeclCollection(this);
  }

  public ODFCollection getTextFields()
  {
    return new ODFTextFieldCollection(this);
  }

  public ODFCollection getGraphics()
  {
    return new ODFGraphicCollection(this);
  }

  public ODFCollection getSections()
  {
    return new ODFSectionCollection(this);
  }

  /**
   * Both text and paragraph style collections are built over the same cached styles element and
   * differ only in the family string passed in.
   */
  public ODFCollection getTextStyles()
  {
    return new ODFStyleCollection(getStylesElement(), "text");
  }

  public ODFCollection getParagraphStyles()
  {
    return new ODFStyleCollection(getStylesElement(), "paragraph");
  }

  /**
   * The first office:styles element found is cached after the first successful lookup. If the
   * lookup yields null, nothing is cached and the next call searches again.
   */
  private StylesElementImpl getStylesElement()
  {
    if (this.styleElem == null)
    {
      NodeList nodeList = getElementsByTagName("office:styles");
      this.styleElem = ((StylesElementImpl)nodeList.item(0));
    }
    return this.styleElem;
  }
}
