/*
 * Keeps a static registry that links native windows to the launch contexts that opened them, so a
 * tracked launch can bring back a window that is already open instead of starting the program
 * again. When a window opens, the window listener stores it as the last open window and maps it to
 * the current launch context. Closed windows are only marked in a list. mapContainsContext later
 * drops the marked entries whose context matches and remembers a live window for
 * getExistingWindow. setLaunchContext must run before the window appears, or the window is paired
 * with an older context.
 */
package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.services.os.LaunchContext;
import com.ibm.rcp.services.ui.os.NativeWindow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Defines behaviour for the NativeProgramLauncher
 */
class NativeProgramLauncherBean {

	public static Map _contextToWindowMap = new HashMap();
	public static Map _contributionItemToWindowMap = new HashMap();
	public static Vector _closedWindows = new Vector(); 
	public static NativeWindow _lastOpenWindow;
	public static LaunchContext _launchContext;
	private static NativeWindow _existingWindowForContext;


	public static void setLastOpenWindow(NativeWindow window) {
		_lastOpenWindow = window;
	}
	
	/**
	 * Pairs the most recently opened window with whatever context was set last, which may be null
	 * if nothing has been launched yet.
	 */
	public static void contributeLastWindowToMap() {
		addToContextToWindowMap(_lastOpenWindow, _launchContext);
	}
	
	public static NativeWindow getLastOpenWindow() {
		return _lastOpenWindow;
	}
	
	public static void setLaunchContext(LaunchContext lc) {
		_launchContext = lc;
	}
	
	public static LaunchContext getLaunchContext() {
		return _launchContext;
	}
	
	/**
	 * containsValue compares with equals, so an equal context already stored under any window
	 * blocks the add. Only the first window opened for a context is recorded. A null context is
	 * stored once, and later null contexts are skipped.
	 */
	public static void addToContextToWindowMap(NativeWindow nw, LaunchContext lc) {
		//only add to the map if no LaunchContext exists with these values
		if (!_contextToWindowMap.containsValue(lc)) {
			_contextToWindowMap.put(nw, lc);
		}
	}
	
	/**
	 * A HashMap holds each key only once, so the loop body runs at most once; the mappings are
	 * printed before removal.
	 */
	public static void removeContextFromMap(NativeWindow nw) {
		printContextToWindowMappings();		
		while (_contextToWindowMap.containsKey(nw)) {
			_contextToWindowMap.remove(nw);
		}
	}
	
	public static Map getContextToWindowMap() {
		return _contextToWindowMap;
	}
	
	public static void addToContributionItemToWindowMap(NativeWindow nw, NativeProgramLauncherContributionItem item) {
		_contributionItemToWindowMap.put(nw, item);
	}
	
	public static Map getContributionItemToWindowMap() {
		return _contributionItemToWindowMap;
	}
	
	public static void printWindowMapItems() {
		Iterator i = _contributionItemToWindowMap.keySet().iterator();
		while (i.hasNext()) {
			NativeWindow w = (NativeWindow) i.next();
			NativeProgramLauncherContributionItem item = (NativeProgramLauncherContributionItem) _contributionItemToWindowMap.get(w);
		}
	}
	
	/**
	 * Writes only each context value to standard output; the window itself is not printed.
	 */
	public static void printContextToWindowMappings() {
		Iterator i = _contextToWindowMap.keySet().iterator();
		while (i.hasNext()) {
			NativeWindow w = (NativeWindow) i.next();
			LaunchContext item = (LaunchContext) _contextToWindowMap.get(w);
			System.out.println("Window:  Context: " + item);
		}			
	}
	
	/**
	 * Matches by native handle rather than by object identity, so a different NativeWindow wrapper
	 * for the same native window still finds its item. If several keys match, the last one
	 * iterated wins, and the result is null when none match.
	 */
	public static NativeProgramLauncherContributionItem getContributionItem(NativeWindow nw) {
		printWindowMapItems();
		NativeProgramLauncherContributionItem npci = null;
		
		if (_contributionItemToWindowMap != null) {
			Iterator i = _contributionItemToWindowMap.keySet().iterator();
			
			while (i.hasNext()) {
				NativeWindow w = (NativeWindow) i.next();
				
				if (w.getHandle() == nw.getHandle()) {
					npci = (NativeProgramLauncherContributionItem) _contributionItemToWindowMap.get(w);
				}	
			}				
			return npci;
		}

		return npci;		
	}
	
	/**
	 * Returns true only if a matching entry's window is not marked closed. Example: window W was
	 * mapped to context C and then closed; the first call with an equal C removes W from both
	 * structures and returns false, so the caller launches again.
	 */
	public static boolean mapContainsContext(LaunchContext lc) {
		boolean containsContext = false;
		
		if (_contextToWindowMap != null) {
			Iterator i = _contextToWindowMap.keySet().iterator();
			
			while (i.hasNext()) {
				NativeWindow w = (NativeWindow) i.next();
				LaunchContext item = (LaunchContext) _contextToWindowMap.get(w);
				
				//since a window is in the map doesn't mean it's open anymore, so check to see if
				//the window was closed
				if (item != null) {
					if (item.equals(lc)) {
						if (_closedWindows.contains(w)) {
							_closedWindows.remove(w);
							// Removing through the iterator keeps the ongoing keySet iteration
							// valid; a direct map remove here would cause a
							// ConcurrentModificationException.
							i.remove();
							containsContext = false;
						}
						else {
							containsContext = true;
							setExistingWindowForContext(w);
						}
					}
				}
			}			
		}
		return containsContext;
	}
	
	private static void setExistingWindowForContext(NativeWindow w) {
		_existingWindowForContext = w;
	}
	
	/**
	 * Holds the window from the last successful match and is not cleared when a lookup fails, so
	 * it is meaningful only right after mapContainsContext returned true.
	 */
	public static NativeWindow getExistingWindow() {
		return _existingWindowForContext;
	}	
	
	/**
	 * Marks the window as closed; its map entry is removed later, by the next mapContainsContext
	 * call with an equal context.
	 */
	public static void addToClosedWindows(NativeWindow w) {
		_closedWindows.add(w);
	}
}
