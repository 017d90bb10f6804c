/*
 * Adds an install directory to the library path and boot class path entries of the
 * rcpinstall.properties file in the Eclipse configuration area. configure() asks the subclass hook
 * getNotesPath for the directory and stops if it gets null. Otherwise it loads the file, lets
 * configPropertiesFile edit the properties and decide whether anything changed, and writes the
 * file back only on true. Subclasses supply getNotesPath, configPropertiesFile and
 * getTokenSeparator; with the base defaults configure changes nothing. Exceptions are printed,
 * never thrown to the caller.
 */
package com.ibm.productivity.tools.mailmerge.standalone.installhandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;

public class BaseHandler
{
    public final static String LIBRARY_PATH_FILE = "rcpinstall.properties";
    public final static String LIBRARY_PATH_KEY = "library.path.append";
    public final static String BOOT_CLASS_PATH = "Xbootclasspath.append";
    /**
     * Relative to the install directory; configClassPath prefixes it with that directory.
     */
    public final static String NOTES_JAR_PATH = "jvm" + File.separator + "lib" + File.separatorChar + "ext" + File.separator + "Notes.jar";
    
    public void configure()
    {
        notesPath = getNotesPath();
        if (notesPath == null)
            return;
        
        String configPath = Platform.getConfigurationLocation().getURL().getPath();
        // Concatenated with no separator in between, so the file name is joined straight onto the
        // configuration location path.
        String propertiesPath = configPath + LIBRARY_PATH_FILE;
        File file;
        try
        {
           file = new File(propertiesPath);
        
           // A missing, unreadable or read-only file is left alone; it is never created here.
           if (file.exists() && file.canRead() && file.canWrite())
           {
               Properties prop = readProperties(file);
               // Skipping the write when nothing changed keeps an already configured file
               // untouched on repeated runs.
               boolean apply = configPropertiesFile(prop, notesPath);
               if (apply)
                   writeProperties(prop, file);
           }                   
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    
    protected String getNotesPath()
    {
        return null;
    }
    
    protected String getTokenSeparator()
    {
        return ";";
    }
    
    protected boolean configPropertiesFile(Properties prop, String notesPath)
    {
        return false;
    }
    
    /**
     * Example on Linux: newNotesPath "/opt/n" becomes "/opt/n/", and the boot class path "a.jar"
     * becomes "a.jar:/opt/n/jvm/lib/ext/Notes.jar"; the substring check stops a second run from
     * appending it again.
     */
    protected void configClassPath(Properties prop, String newNotesPath)
    {
        String bootClassPath = prop.getProperty(BOOT_CLASS_PATH);
        
        if (!newNotesPath.endsWith(File.separator))
            newNotesPath = newNotesPath.concat(File.separator);
        
        String notesJarPath = newNotesPath + NOTES_JAR_PATH;
        
        if (bootClassPath != null)
        {            
            if (bootClassPath.indexOf(notesJarPath) == -1)
            {
                bootClassPath =  bootClassPath + getTokenSeparator() + notesJarPath;
                prop.setProperty(BOOT_CLASS_PATH, bootClassPath);
            }
        }
        else
            prop.setProperty(BOOT_CLASS_PATH, notesJarPath);
    }
    
    protected void writeProperties(Properties prop, File file)
    {
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream (file);
            // Rewrites the whole file from the Properties object, so comments and ordering from
            // the original file are not kept.
            prop.store(fos, "");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * On a read failure the Properties returned may be empty or only partly loaded.
     */
    protected Properties readProperties(File file)
    {
        Properties properties = new Properties();
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(file);
            properties.load(fis);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                fis.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return properties;
    }
    
    private String notesPath;
}
