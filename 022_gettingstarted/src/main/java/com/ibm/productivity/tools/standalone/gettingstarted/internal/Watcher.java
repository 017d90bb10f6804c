/*
 * Runs before the standalone window opens and registers the getting-started window and open
 * listeners.
 */
package com.ibm.productivity.tools.standalone.gettingstarted.internal;

import com.ibm.productivity.tools.baseshell.StandaloneWatcher;

public class Watcher implements StandaloneWatcher {
	public void preStandaloneOpen() {
		WorkbenchWindowListener.registerListener();
	}

}
