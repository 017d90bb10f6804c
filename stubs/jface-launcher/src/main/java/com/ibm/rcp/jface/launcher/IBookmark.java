// Stand-in for the platform's com.ibm.rcp.jface.launcher API (second launcher generation): a bookmark of a bookmark provider.
package com.ibm.rcp.jface.launcher;

public interface IBookmark {
}
