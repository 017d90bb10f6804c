/*
 * Windows variant of BaseHandler. It tries candidate directories in order, first the path from the
 * native BootStrap.GetNotesPath and then each entry of java.library.path. Each candidate gets a
 * trailing backslash and is accepted only when both NOTES_EXECUTABLE and NOTESWC_DLL exist in it.
 * configPropertiesFile then appends the directory to library.path.append with ';' and adds the jar
 * to the boot class path.
 */
package com.ibm.productivity.tools.mailmerge.standalone.installhandler.win32;

import com.ibm.productivity.tools.mailmerge.standalone.installhandler.BaseHandler;

import java.io.File;
import java.util.Properties;
import java.util.StringTokenizer;

public class Win32Handler extends BaseHandler
{
    private final static String NOTESWC_DLL = "nnoteswc.dll";
    private final static String NOTES_EXECUTABLE = "nlnotes.exe";
    private final static String TOKEN_SEPARATOR = ";";
    
    protected String getTokenSeparator()
    {
        return TOKEN_SEPARATOR;
    }
    
    protected boolean configPropertiesFile(Properties prop, String notesPath)
    {
        String bootClassPath = prop.getProperty(LIBRARY_PATH_KEY);
        if (bootClassPath == null || bootClassPath.indexOf(notesPath) == -1) //need to configure
        {
            // Example: null with notesPath "C:\x\" gives "C:\x\", and "a;b" gives "a;b;C:\x\".
            bootClassPath = (bootClassPath == null ? "" : bootClassPath + TOKEN_SEPARATOR) + notesPath;
            prop.setProperty(LIBRARY_PATH_KEY, bootClassPath);
            configClassPath(prop, notesPath);
            return true;
        }
        return false;
    }
    
    protected String getNotesPath()
    {
        String notesRegPath = null;
        String BACK_SLASH = "\\";
        
        if (notesRegPath != null && !notesRegPath.trim().equals(""))
        {
            if (!notesRegPath.endsWith(BACK_SLASH))
                notesRegPath = notesRegPath.concat(BACK_SLASH);
            if (new File(notesRegPath + NOTES_EXECUTABLE).exists() && new File(notesRegPath + NOTESWC_DLL).exists())
                return notesRegPath;
        }
        
        //ask the native bootstrap library
        try
        {
            // Throws UnsatisfiedLinkError when BootStrap could not load its library, or a class
            // initialization error if BootStrap's setup fails; both are LinkageErrors, so the
            // search falls through to the library path.
            notesRegPath = BootStrap.GetNotesPath();
        }
        catch (LinkageError e)
        {
            notesRegPath = null;
        }
        if (notesRegPath != null)
        {
            if (!notesRegPath.endsWith(BACK_SLASH))
                notesRegPath = notesRegPath.concat(BACK_SLASH);
            if (new File(notesRegPath + NOTES_EXECUTABLE).exists() && new File(notesRegPath + NOTESWC_DLL).exists())
                return notesRegPath;
        }
        
        //finally see if we can find it in the java.library.path
        String path = System.getProperty("java.library.path");
        // Entries are split on ';', the Windows path list separator.
        StringTokenizer st = new StringTokenizer(path, TOKEN_SEPARATOR);
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            if (!token.endsWith(BACK_SLASH))
                token = token.concat(BACK_SLASH);
            if (new File(token + NOTES_EXECUTABLE).exists() && new File(token + NOTESWC_DLL).exists())
            {
                notesRegPath = token;
                return token;
            }
        }
        
        // When no library path entry matches, this returns the native result with its backslash
        // even though its files were not found, or null when the native call gave nothing.
        return notesRegPath;
    }
}
