/*
 * Implements the launcher's bookmark provider contract without storing any bookmarks. Every
 * mutating method does nothing, and every lookup returns null. isDirty reports true for any
 * argument. The one piece of real behaviour is in menuAboutToShow, which hides the two launcher
 * menu entries for opening in a new window whenever the menu being shown contains them.
 */
package com.ibm.productivity.tools.standalone;

import com.ibm.rcp.jface.launcher.IBookmark;
import com.ibm.rcp.jface.launcher.IBookmarkProvider;
import com.ibm.rcp.jface.launcher.IBookmarkProviderListener;

import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;

public class BookmarkProvider implements IBookmarkProvider
{

    @Override
    public void add (IBookmark arg0)
    {
    }

    @Override
    public void addBookmarkProviderListener (IBookmarkProviderListener arg0)
    {
    }

    @Override
    public IBookmark createBookmark (int arg0, boolean arg1)
    {
        // No bookmark is ever built, so callers get null for any type or flag.
        return null;
    }

    @Override
    public IBookmark getHomepage ()
    {
        return null;
    }

    @Override
    public IBookmark getStartupFolder ()
    {
        return null;
    }

    @Override
    public void insertAfter (IBookmark arg0, IBookmark arg1)
    {
    }

    @Override
    public void insertBefore (IBookmark arg0, IBookmark arg1)
    {
    }

    @Override
    public boolean isDirty (int arg0)
    {
        // Answers true for any argument, so a caller that checks this is never told the state is
        // clean.
        return true;
    }

    @Override
    public void menuAboutToShow (IMenuManager menuManager)
    {
        // hide not implemented functionalities
        IContributionItem openNewWinItem = menuManager.find(
                "com.ibm.rcp.jfaceex.launcher.openInNewWindowAction");
        // find returns null when the menu lacks the item, so each entry is hidden only if it is
        // present.
        if (openNewWinItem != null)
            openNewWinItem.setVisible(false);
        IContributionItem alwaysOpenInNewWinItem = menuManager.find(
                "com.ibm.rcp.jfaceex.launcher.alwaysOpenInNewWindowAction");
        if (alwaysOpenInNewWinItem != null)
            alwaysOpenInNewWinItem.setVisible(false);
    }

    @Override
    public void move (IBookmark arg0, int arg1)
    {
    }

    @Override
    public void moveAfter (IBookmark arg0, IBookmark arg1)
    {
    }

    @Override
    public void moveBefore (IBookmark arg0, IBookmark arg1)
    {
    }

    @Override
    public List populate (int arg0)
    {
        // Callers get null here, not an empty list.
        return null;
    }

    @Override
    public void remove (IBookmark arg0)
    {
    }

    @Override
    public void removeBookmarkProviderListener (IBookmarkProviderListener arg0)
    {
    }

    @Override
    public void setHomepage (IBookmark arg0)
    {
    }

}
