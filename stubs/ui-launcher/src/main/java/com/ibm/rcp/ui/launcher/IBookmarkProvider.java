// Stand-in for the platform's com.ibm.rcp.ui.launcher API (first launcher generation): the provider of a window's
// bookmarks; it fills the bookmark menu when that menu is about to show.
package com.ibm.rcp.ui.launcher;

import org.eclipse.jface.action.IMenuListener;

public interface IBookmarkProvider extends IMenuListener {
}
