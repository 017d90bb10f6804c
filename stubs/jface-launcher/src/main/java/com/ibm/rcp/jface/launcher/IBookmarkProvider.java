// Stand-in for the platform's com.ibm.rcp.jface.launcher API (second launcher generation): the provider of bookmarks; it
// also adjusts the launcher's menu before it shows (menuAboutToShow).
package com.ibm.rcp.jface.launcher;

import java.util.List;

import org.eclipse.jface.action.IMenuListener;

public interface IBookmarkProvider extends IMenuListener {
	public void add(IBookmark bookmark);
	public void addBookmarkProviderListener(IBookmarkProviderListener listener);
	public IBookmark createBookmark(int type, boolean folder);
	public IBookmark getHomepage();
	public IBookmark getStartupFolder();
	public void insertAfter(IBookmark bookmark, IBookmark after);
	public void insertBefore(IBookmark bookmark, IBookmark before);
	public boolean isDirty(int type);
	public void move(IBookmark bookmark, int index);
	public void moveAfter(IBookmark bookmark, IBookmark after);
	public void moveBefore(IBookmark bookmark, IBookmark before);
	public List populate(int type);
	public void remove(IBookmark bookmark);
	public void removeBookmarkProviderListener(IBookmarkProviderListener listener);
	public void setHomepage(IBookmark bookmark);
}
