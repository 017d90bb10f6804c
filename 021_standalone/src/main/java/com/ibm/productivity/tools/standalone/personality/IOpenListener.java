package com.ibm.productivity.tools.standalone.personality;

/**
 * Called by Launcher.notifyListeners, in the order the listeners were added.
 */
public interface IOpenListener {
    /**
     * The open notification.
     * 
     * @param event the open event arg.
     */
    public void open(OpenEvent event);

}
