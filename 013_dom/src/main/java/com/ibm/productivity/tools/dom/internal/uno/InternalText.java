/*
 * Implements DOM character-data editing for a UNO text range on top of two hooks, getNodeValue and
 * setNodeValue, which subclasses supply. Every edit reads the whole string, splices it in Java and
 * writes the full result back with a single setData call.
 */
package com.ibm.productivity.tools.dom.internal.uno;

import org.w3c.dom.DOMException;
import org.w3c.dom.Text;

import com.sun.star.uno.XInterface;

/**
 * A text node over a UNO text range; its data is the node value of the subclass.
 */
public abstract class InternalText extends InternalNode implements Text
{
    public InternalText(InternalNode parent, XInterface remote)
    {
        super(parent, remote);
    }

    public String getNodeName()
    {
        return "#text";
    }

    public short getNodeType()
    {
        return TEXT_NODE;
    }

    public String getData() throws DOMException
    {
        return getNodeValue();
    }

    public void setData(String data) throws DOMException
    {
        setNodeValue(data);
    }

    public int getLength()
    {
        String data = getNodeValue();
        // A null node value counts as length 0.
        return data == null ? 0 : data.length();
    }

    public String substringData(int offset, int count) throws DOMException
    {
        String data = getData();
        // offset may equal the length, which gives ""; a count past the end is clipped, e.g.
        // "Hello" with offset 1 and count 10 gives "ello".
        if (offset < 0 || count < 0 || offset > data.length())
            throw new DOMException(DOMException.INDEX_SIZE_ERR, "");
        return data.substring(offset, Math.min(data.length(), offset + count));
    }

    public void appendData(String arg) throws DOMException
    {
        setData(getData() + arg);
    }

    public void insertData(int offset, String arg) throws DOMException
    {
        String data = getData();
        if (offset < 0 || offset > data.length())
            throw new DOMException(DOMException.INDEX_SIZE_ERR, "");
        // An offset equal to the length appends, e.g. "ab" at offset 2 with "c" gives "abc".
        setData(data.substring(0, offset) + arg + data.substring(offset));
    }

    public void deleteData(int offset, int count) throws DOMException
    {
        // Deletion is a replacement with an empty string, so it goes through replaceData's range
        // checks.
        replaceData(offset, count, "");
    }

    public void replaceData(int offset, int count, String arg) throws DOMException
    {
        String data = getData();
        if (offset < 0 || count < 0 || offset > data.length())
            throw new DOMException(DOMException.INDEX_SIZE_ERR, "");
        // "Hello" with offset 1, count 3 and "a" keeps "H", inserts "a" and resumes at index 4,
        // which gives "Hao".
        setData(data.substring(0, offset) + arg + data.substring(Math.min(data.length(), offset + count)));
    }

    public Text splitText(int offset) throws DOMException
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "");
    }

    public boolean isElementContentWhitespace()
    {
        return false;
    }

    public String getWholeText()
    {
        return getData();
    }

    public Text replaceWholeText(String content) throws DOMException
    {
        setData(content);
        return this;
    }
}
