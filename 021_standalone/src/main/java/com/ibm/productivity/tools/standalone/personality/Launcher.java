package com.ibm.productivity.tools.standalone.personality;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared registry of open listeners.
 */
public class Launcher {
    private static final Launcher launcher = new Launcher();

    public static Launcher getLauncher() {
        return launcher;
    }

    private List listeners;

    private Launcher() {
        listeners = new ArrayList();
    }
    
    /**
     * Register an IOpenListener to the Launcher.
     * 
     * @param listener The IOpenListener to be registered to the Launcher.
     */
    public void addOpenListener(IOpenListener listener) {
        if (null == listener)
            return;

        // Null and duplicate registrations are ignored. Duplicates are judged by equals.
        if(!listeners.contains(listener))
            listeners.add(listener);     
    }
    
    /**
     * Remove the registered IOpenListener from the Launcher.
     * 
     * @param listener The IOpenListener To be removed.
     */
    public void removeOpenListener(IOpenListener listener) {
        if (null == listener)
            return;
        listeners.remove(listener);
    }
    
    void notifyListeners(OpenEvent event) {
        // The size is read again on each pass, so a listener added during notification is called
        // in the same pass.
        for (int i = 0; i < listeners.size(); i++) {
            ((IOpenListener) listeners.get(i)).open(event);
        }
    }
}
