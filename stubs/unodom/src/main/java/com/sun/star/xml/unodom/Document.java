// Stand-in for the office fork's UNO interface com.sun.star.xml.unodom.Document (the text document
// as a unodom node). Callers only query other interfaces of the document from it.
package com.sun.star.xml.unodom;

public interface Document extends Node
{
}
