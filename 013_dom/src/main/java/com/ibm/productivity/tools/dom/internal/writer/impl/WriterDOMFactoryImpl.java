/*
 * Builds the DOM wrapper for each office-side node of a text document, picking the wrapper class
 * by the node's name and caching wrappers so the same office object under the same parent yields
 * the same wrapper. createNode first looks in the per-parent cache, keyed by node name and remote
 * node. It returns a cached wrapper only while that wrapper is still reachable and attached.
 * Otherwise it maps the name, compared case-insensitively, to a wrapper type and records the new
 * wrapper. A null internal node or an unmapped name gives null.
 */
package com.ibm.productivity.tools.dom.internal.writer.impl;

import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFDOMFactory;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFDocumentImpl;
import com.ibm.productivity.tools.dom.internal.abstractimpl.ODFNodeImpl;
import com.ibm.productivity.tools.dom.internal.uno.InternalDocument;
import com.ibm.productivity.tools.dom.internal.uno.InternalElement;
import com.ibm.productivity.tools.dom.internal.uno.InternalNode;
import com.ibm.productivity.tools.dom.internal.uno.InternalText;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class WriterDOMFactoryImpl
  implements ODFDOMFactory
{
  /**
   * The document this factory serves, passed in by WriterDocumentImpl's constructor; the
   * package-private constructor leaves it null.
   */
  private ODFDocumentImpl document = null;

  /**
   * The nodes handed out, by parent and by node name and remote node (one node per office object,
   * from the unodom stand-in): while a node is held and attached, the same one comes back, as the
   * DOM's checks compare nodes by identity.
   */
  private final Map<ODFNodeImpl, Map<List<Object>, WeakReference<ODFNodeImpl>>> nodes =
    new WeakHashMap<ODFNodeImpl, Map<List<Object>, WeakReference<ODFNodeImpl>>>();

  WriterDOMFactoryImpl()
  {
  }

  public WriterDOMFactoryImpl(ODFDocumentImpl document) {
    this.document = document;
  }

  /**
   * The cache is used only when the internal node and its remote node are both non-null. In every
   * other case the key stays null, so a fresh wrapper is built on each call and never recorded.
   */
  public ODFNodeImpl createNode(ODFNodeImpl parent, InternalNode internalNode)
  {
    ODFNodeImpl node = null;
    Map<List<Object>, WeakReference<ODFNodeImpl>> known = null;
    List<Object> key = null;
    if (internalNode != null && internalNode.getRemoteNode() != null) {
      // The outer map is a WeakHashMap keyed by parent, so a parent's inner map can be dropped
      // once that parent is no longer referenced elsewhere.
      known = nodes.get(parent);
      if (known == null) {
        nodes.put(parent, known = new HashMap<List<Object>, WeakReference<ODFNodeImpl>>());
      }
      // Lists compare element by element, so a later call with the name "text:p" and an equal
      // remote object under the same parent finds this same entry.
      key = Arrays.asList(new Object[] { internalNode.getNodeName(), internalNode.getRemoteNode() });
      // The weak reference may already be cleared and give null. A wrapper that is still held but
      // no longer attached is not reused; the new wrapper built below replaces it under the same
      // key.
      node = known.containsKey(key) ? known.get(key).get() : null;
      if (node != null && node.isAttached()) {
        return node;
      }
    }

    if (internalNode == null) {
      node = null;
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("#document"))
    {
      // The parent is passed along, but WriterDocumentImpl's constructor does not use it.
      node = new WriterDocumentImpl(parent, (InternalDocument)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("office:document"))
    {
      node = new OfficeDocumentElementImpl(parent, 
        (InternalElement) internalNode);
      // Only the office:document wrapper is marked owned here; elements from
      // WriterDocumentImpl.createElement are marked not owned instead.
      node.isOwned(true);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("office:body"))
    {
      node = new OfficeBodyElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("text:p"))
    {
      node = new ParagraphElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("text:h"))
    {
      node = new HeadingElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("text:span"))
    {
      node = new AttributedTextElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("text:list"))
    {
      node = new ListBlockElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("text:list-item"))
    {
      node = new ListItemElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("office:text"))
    {
      node = new OfficeTextElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("#text"))
    {
      node = new TextNodeImpl(parent, 
        (InternalText)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("DOM_Mark"))
    {
      node = new DOMMarkElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("table:table"))
    {
      node = new TableElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("table:table-row"))
    {
      node = new TableRowElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("table:table-header-rows"))
    {
      node = new TableHeaderRowsElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("table:table-cell"))
    {
      node = new TableCellElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("text:page-count"))
    {
      node = new PageCountFieldElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("text:page-number"))
    {
      node = new PageNumberFieldElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("text:date"))
    {
      node = new DateFieldElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("text:time"))
    {
      node = new TimeFieldElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("text:initial-creator"))
    {
      node = new InitialCreatorFieldElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("text:user-field-get"))
    {
      node = new UserFieldElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("text:user-field-decl"))
    {
      node = new UserFieldDeclarationElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("text:user-field-decls"))
    {
      node = new UserFieldDeclarationsElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("text:section"))
    {
      node = new TextSectionElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("office:styles"))
    {
      node = new StylesElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if ((internalNode.getNodeName().equalsIgnoreCase("style:style")) || 
      (internalNode.getNodeName().equalsIgnoreCase("style:default-style")))
    {
      node = new StyleElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("style:text-properties"))
    {
      node = new StyleTextPropertiesElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("style:paragraph-properties"))
    {
      node = new StyleParagraphPropertiesElementImpl(parent, 
        (InternalElement)internalNode);
    }
    else if (internalNode.getNodeName().equalsIgnoreCase("draw:frame"))
    {
      node = new DrawFrameElementImpl(parent, 
        (InternalElement)internalNode);
    }

    // Before recording, entries whose wrapper has been garbage-collected are pruned so the inner
    // map does not fill with dead references. The put then overwrites any stale entry under the
    // same key.
    if (node != null && key != null) {
      known.values().removeIf(held -> held.get() == null);
      known.put(key, new WeakReference<ODFNodeImpl>(node));
    }
    return node;
  }
}
