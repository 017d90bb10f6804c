/*
 * Loads the native bootstrap library when the class is first used and exposes its GetNotesPath
 * call. It first tries loadLibrary by name, then loads bootstrap.dll from a path relative to this
 * class's code source location. If both fail it only logs, and a later GetNotesPath call then
 * throws UnsatisfiedLinkError, which Win32Handler catches as a LinkageError.
 */
package com.ibm.productivity.tools.mailmerge.standalone.installhandler.win32;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class BootStrap
{
    private final static String ID = "com.ibm.productivity.tools.mailmerge.standalone.installhandler";
    private final static Logger logger = Logger.getLogger(ID);     
 
    static {
        try
        {
            System.loadLibrary("bootstrap.dll");
        }
        catch (UnsatisfiedLinkError e)
        {
            try 
            {
                logger.log(Level.WARNING, "loading bootstrap.dll again");
                
                IPath path = null;
                
                path = new Path(BootStrap.class.getProtectionDomain().getCodeSource().getLocation().getFile());
                // Looks for the library one level up from the code source location.
                path = path.append("../bootstrap.dll"); 
                System.load(path.toOSString());
                           
            }
            catch (UnsatisfiedLinkError error)
            {
                logger.log(Level.SEVERE, "failed to load bootstrap.dll");
            }
        }
    };
    
    public final static native String GetNotesPath();
}
