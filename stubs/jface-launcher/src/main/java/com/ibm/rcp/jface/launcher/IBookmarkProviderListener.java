// Stand-in for the platform's com.ibm.rcp.jface.launcher API (second launcher generation): told when a bookmark provider's bookmarks change.
package com.ibm.rcp.jface.launcher;

public interface IBookmarkProviderListener {
}
