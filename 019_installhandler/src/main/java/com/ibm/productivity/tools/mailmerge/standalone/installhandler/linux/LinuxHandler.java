/*
 * Linux variant of BaseHandler. It finds the install directory by reading the NotesBins entry from
 * NOTES_ENV_FILE and accepts it only if NOTES_LIB_NAME exists there. It then appends that
 * directory to library.path.append using ':' and records it under SET_NOTES_EXEC_DIRECTORY.
 * Finally configClassPath adds the jar to the boot class path.
 */
package com.ibm.productivity.tools.mailmerge.standalone.installhandler.linux;

import com.ibm.productivity.tools.mailmerge.standalone.installhandler.BaseHandler;

import java.io.File;
import java.util.Properties;

public class LinuxHandler extends BaseHandler
{
    private final static String NOTES_LIB_NAME = "libnoteswc.so";
    private final static String NOTES_ENV_FILE = "/etc/lotus/notes/notesrc";
    private final static String NOTES_BIN = "NotesBins";
    private final static String SET_NOTES_EXEC_DIRECTORY = "env.set.Notes_ExecDirectory";
    private final static String TOKEN_SEPARATOR = ":";
    
    protected boolean configPropertiesFile(Properties prop, String notesPath)
    {
        String bootClassPath = prop.getProperty(LIBRARY_PATH_KEY);
        // A substring test: any existing value that already contains notesPath counts as
        // configured, and the method returns false so nothing is written.
        if (bootClassPath == null || bootClassPath.indexOf(notesPath) == -1) //need to configure
        {
            // Example: "/usr/lib" with notesPath "/opt/x/" gives "/usr/lib:/opt/x/".
            bootClassPath = (bootClassPath == null) ? notesPath : bootClassPath + ":" + notesPath;
            prop.setProperty(SET_NOTES_EXEC_DIRECTORY, notesPath); 
            prop.setProperty(LIBRARY_PATH_KEY, bootClassPath);
            configClassPath(prop, notesPath);
            return true;
        }
        return false;
    }
    
    protected String getTokenSeparator()
    {
        return TOKEN_SEPARATOR;
    }
    
    protected String getNotesPath()
    {
        String notesPath;
        try 
        {
            File file = new File(NOTES_ENV_FILE);
            if (file.exists() && file.canRead())
            {
                // The environment file is parsed as key=value properties by readProperties.
                Properties prop = readProperties(file);
                if ((notesPath = prop.getProperty(NOTES_BIN)) != null)
                {
                    // The trailing separator lets NOTES_LIB_NAME be concatenated, and the returned
                    // path keeps it.
                    if (!notesPath.endsWith(File.separator))
                        notesPath = notesPath.concat(File.separator);
                    
                    File notesLibFile = new File(notesPath + NOTES_LIB_NAME);
                    if (notesLibFile.exists())
                        return notesPath;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
}
