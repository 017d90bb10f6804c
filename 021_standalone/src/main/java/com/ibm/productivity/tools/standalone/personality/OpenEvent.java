/*
 * Carries the window and argument strings passed to open listeners.
 */
package com.ibm.productivity.tools.standalone.personality;

import org.eclipse.ui.IWorkbenchWindow;

public class OpenEvent {
    public IWorkbenchWindow window;
    public String[] args;

}
