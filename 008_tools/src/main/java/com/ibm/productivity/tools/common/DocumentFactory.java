package com.ibm.productivity.tools.common;

import com.ibm.productivity.tools.internal.InvalidDocument;
import com.ibm.productivity.tools.service.IEmbeddedEditorDescriptor;
import com.ibm.productivity.tools.service.internal.EmbeddedEditors;

import java.io.IOException;
import java.net.URI;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <code>DocumentFactory</code> provides a means to create subtype Document
 * who represents the internals of data.
 *
 */
public class DocumentFactory
{
  /**
   * Creates new Document object from a registered Document provider.
   *
   * @param uri - URI of document
   * @param type - String document type
   * @return Document the created document object
   */
  public static Document create(URI uri, String type, Map properties)
  {
    if (uri == null)
    {
      throw new IllegalArgumentException("URI is null.");
    }

    Document doc = null;

    List editors= EmbeddedEditors.INSTANCE.getEmbeddedEditors();

    Iterator iter= editors.iterator();
    IEmbeddedEditorDescriptor desc= null;

    while (iter.hasNext()) 
    {
      desc= (IEmbeddedEditorDescriptor)iter.next();

      // Only the first descriptor whose type equals the given type is used. A null type matches
      // nothing, because equals with null is false, so the lookup falls through to probing by URI.
      if (desc.getType().equals(type))
      {
        doc= desc.getEditorProvider().createDocument(uri, properties);
        break;
      }
    }

    // Reached when no descriptor matched the type, or when the matching provider returned null
    // from createDocument.
    if (doc == null)
    {
      doc= create(uri, properties);
    }

    return doc;
  }

  /**
   * Creates new Document object from the first registered Document provider
   * which supports the given URI.
   *
   * @param uri - URI of document
   * @return Document the created document object, or an invalid document
   *         object if no provider supports the URI
   */
  public static Document create(URI uri, Map properties)
  {
    if (uri == null)
    {
      throw new IllegalArgumentException("URI is null.");
    }

    Document doc= null;

    List editors= EmbeddedEditors.INSTANCE.getEmbeddedEditors();

    Iterator iter= editors.iterator();
    IEmbeddedEditorDescriptor desc= null;
    EditorProvider provider= null;

    while (iter.hasNext()) 
    {
      desc= (IEmbeddedEditorDescriptor)iter.next();
      provider= desc.getEditorProvider();
      try
      {
        // Providers are tried in registry order and the first one that accepts the URI wins. An
        // IOException from checkSupported counts as unsupported rather than aborting the search.
        if (provider.checkSupported(uri))
        {
          doc= provider.createDocument(uri, properties);
          break;
        }
      }
      catch (IOException e)
      {
        // On an exception try next editor provider
        continue;
      }
    }

    // This method never returns null. Callers get an InvalidDocument when no provider accepts the
    // URI.
    if (doc == null)
    {
      doc= new InvalidDocument();
    }

    return doc;
  }
}
