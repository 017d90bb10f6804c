/*
 * Registers a file extension's MIME type with a desktop application on Linux, and can set that
 * application as the type's default, by editing mimeinfo.cache and defaults.list under a chosen
 * usr root. It also builds a shell symlink command for the type's icon. Each public action first
 * calls setUsrPathFromPolicy with its own action bit to pick LOCAL_USR or GLOBAL_USR. It then
 * calls package-level helpers that load the file as Properties, change one entry and rewrite the
 * whole file under its section header. The extension must be set before any action or exists(),
 * because every helper reads its MIME type and supported application.
 */
package com.ibm.productivity.tools.fileassociation.linux;

import com.ibm.productivity.tools.fileassociation.IPolicy;
import com.ibm.productivity.tools.fileassociation.IRegister2;
import com.ibm.productivity.tools.filetype.FileExtension;
import com.ibm.productivity.tools.filetype.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileExtensionReg implements IRegister2, Constant
{
  private FileExtension extension = null;
  /**
   * Root prefix put in front of LIST_PATH, CACHE_PATH and USR_ICON_PATH. The extension constructor
   * sets it to GLOBAL_USR. The default constructor leaves it null until setUsrPath or a
   * policy-driven action assigns it.
   */
  private String usrPath;
  /**
   * Optional. When it is null, actions keep the current usrPath, the icon target root stays
   * GLOBAL_USR, and only the hicolor theme is used when adding icons.
   */
  private IPolicy policy = null;
  private static final String CLAZZ = FileExtensionReg.class.getName();
  private Logger logger = Logger.getLogger("com.ibm.productivity.tools.filetype");  
  /**
   * Both paths are relative to a usr root and are joined to it by plain string concatenation.
   */
  private static String CACHE_PATH = SHARE_APPLICATION + "mimeinfo.cache";
  private static String LIST_PATH = SHARE_APPLICATION + "defaults.list";
  /**
   * Last ln command built by addSymLinkIconFileForMimeType, or empty if none has been built yet.
   */
  private String iconSymLink = "";

  /**
   * Default constructor for FileExtensionReg
   */
  public FileExtensionReg()
  {
  }
  
  /**
   * Constructor for FileExtensionReg
   * <br> 
   * @param extension
   */
  public FileExtensionReg(FileExtension extension)
  {
    this.extension = extension;
    usrPath = GLOBAL_USR;
  }

  public void setUsrPath(String path)
  {
    usrPath = path;
  }
  
  /**
   * Method setExtension.
   * @param extension
   */
  public void setExtension(FileExtension extension)
  {
    this.extension = extension;
    // Cleared so getIconSymLink does not return a command built for the previous extension.
    iconSymLink = "";
  }  
  
  /**
   * Method setPolicy.
   * @param policy
   */
  public void setPolicy(IPolicy policy)
  {
    this.policy = policy;
  }
  
  /**
   * Register passes 1, unRegister 2, associate 8 and unAssociate 16. A shared policy whose current
   * value is not 2 sends register and unregister to GLOBAL_USR. Other actions go to LOCAL_USR only
   * when the current policy is 1. A non-shared policy, or current policy 2, always gives
   * LOCAL_USR. For example, associate (8) under shared policy 1 gives 8 & 3 = 0, so LOCAL_USR;
   * under shared policy 0 it gives GLOBAL_USR.
   */
  private void setUsrPathFromPolicy(int action)
  {
    if(policy != null)
    {
      if(policy.isShared() && policy.getCurrentPolicy() != 2)
      {
        // Mask of the register (1) and unregister (2) bits.
        int actions = 3;
        if(((action & actions) == 0) && policy.getCurrentPolicy() == 1)
        {
          usrPath = LOCAL_USR;
        }
        else
        {
          usrPath = GLOBAL_USR;
        }
      }
      else
      {
        usrPath = LOCAL_USR;
      }
    }
  }
  
  /**
   * 
   * @return if extension existed or not.
   */
  public boolean exists()
  {
    // The local defaults.list decides first. A local entry naming this application (3) gives true.
    // A local entry naming another application (2) gives false without checking the global file.
    // Only a missing local entry (1) falls back to requiring 3 from the global file. An
    // IOException is logged and gives false.
    String method = "exists";
    logger.entering(CLAZZ, method);
    
    boolean rt = false;
    try {
      int value = checkExists(LOCAL_USR);
      if(value == 1)
      {
        rt = 3 == checkExists(GLOBAL_USR);
      }
      else if (value == 3)
      {
        rt = true;
      }
    } catch (IOException e) {
        logger.logp(Level.WARNING, CLAZZ, method, "Error occurs when check the file extension '"+extension.getId()+"'." , e);
    }
    
    logger.exiting(CLAZZ, method, new Boolean(rt));
    return rt;
  }
  
  // Returns 1 if no entry exists for the mimetype, 3 if it names this application, 2 otherwise.
  private int checkExists(String usrPath) throws IOException
  {
    // A missing defaults.list leaves the result at 1, the same as a missing key.
    int rt = 1;
    String defaultList = usrPath + LIST_PATH;
    InputStream input = null;
    
    try
    {
      File listFile = new File(defaultList);
      
      if (listFile.exists()) {
        input = new FileInputStream(listFile);
        Properties prop = new Properties();
        prop.load(input);
        
        String mimeType = extension.getMimeType();
        String value = prop.getProperty(mimeType);
        if(value == null)
        {
          rt = 1;
        }
        else if(value.indexOf(extension.getSupportedApp().getDesktopName()) > -1)
        {
          rt = 3;
        }
        else
        {
          rt = 2;
        }
      }
    }
    finally
    {
      if(input != null)
      {
        input.close();
      }
    }   
    
    return rt;
  }
  
  /**
   * register an file extension.
   */
  public boolean register()
  {
    final String method = "register";
    logger.entering(CLAZZ, method);   
    // Register uses action bit 1, so shared policies that are not 2 always write to the global
    // root.
    setUsrPathFromPolicy(1);
    boolean rt = false;
    try
    {
      rt = regMimeType(usrPath);
      // The default application and icon link are set only for default extensions. Because of &=,
      // a failed association turns the whole result false, while building the icon link never
      // affects the result.
      if (extension.isDefault())
      {
        rt &= associateMimeType(usrPath);
        addSymLinkIconFileForMimeType(usrPath);
      } 
      
    } catch (IOException e)
    {
      logger.logp(Level.WARNING, CLAZZ, method, "Error occurs when registering file extension '"+extension.getId()+"'." , e);
    }
    
    logger.exiting(CLAZZ, method, new Boolean(rt));
    return rt;
  }
  
  /**
   * unregister an file extension
   */
  public boolean unRegister()
  {
    final String method = "unregister";
    logger.entering(CLAZZ, method);

    setUsrPathFromPolicy(2);
    // Icon links are removed before and outside the try block, and their removal is not part of
    // the returned result.
    removeSymLinkIconFileForMimeType(usrPath);
    
    boolean rt = false;
    try
    {
      // Because of short-circuiting, when unregMimeType returns false (cache missing or not
      // writable), defaults.list is left untouched.
      rt = unregMimeType(usrPath) && unassociateMimeType(usrPath);
            
    } catch (IOException e)
    {
      logger.logp(Level.WARNING, CLAZZ, method, "Error occurs when unregistering file extension '"+extension.getId()+"'." , e);
    }
    
    logger.exiting(CLAZZ, method, new Boolean(rt));
    return rt;
  }
  
  /**
   * Method associate.
   * @return boolean
   */
  public boolean associate()
  {
    final String method = "associate";
    logger.entering(CLAZZ, method);
    
    setUsrPathFromPolicy(8);
    boolean rt = false;
    try
    {
      rt = associateMimeType(usrPath);
      // Runs only if associateMimeType did not throw, and its outcome is not part of rt.
      addSymLinkIconFileForMimeType(usrPath);
      
    } catch (IOException e)
    {
      logger.logp(Level.WARNING, CLAZZ, method, "Error occurs when associate file extension '"+extension.getId()+"'." , e);
    }
    
    logger.exiting(CLAZZ, method, new Boolean(rt));
    return rt;
  }

  /**
   * Method unAssociate.
   * @return boolean
   */
  public boolean unAssociate()
  {
    final String method = "unassocaite";
    logger.entering(CLAZZ, method);
    
    setUsrPathFromPolicy(16);
    boolean rt = false;
    try
    {
      // If removing icons or unassociating throws, the exception is logged and the method returns
      // false.
      removeSymLinkIconFileForMimeType(usrPath);
      rt = unassociateMimeType(usrPath);
    } catch (IOException e)
    {
      logger.logp(Level.WARNING, CLAZZ, method, "Error occurs when unassociate file extension '"+extension.getId()+"'." , e);
    }
    
    logger.exiting(CLAZZ, method, new Boolean(rt));
    return rt;
  }
  
  /**
   * No link is created here. At each size and theme location the method makes sure the directory
   * exists and deletes any file with the link's name. It then stores one ln -sf command in
   * iconSymLink. The link name comes from the MIME type, so "text/plain" becomes "text-plain.png".
   * The link sits under the usrPath argument, but its target root is GLOBAL_USR unless the
   * policy's current value is 2.
   */
  void addSymLinkIconFileForMimeType(String usrPath)
  {
    final String method = "addSymLinkIconFileForMimeType";
    String mimeType = extension.getMimeType();
    String iconFile = null;
    
    // With an application type, the icon name is the type icon plus the "str.linuxicon.type"
    // message text. Otherwise it is the application's Unix icon.
    if(extension.getApplicationType() != null)
    { 
    	iconFile = extension.getSupportedApp().getTypeIcon(extension.getApplicationType()) + 
              Message.getMessage("str.linuxicon.type");
    }
    else
    {
       iconFile = extension.getSupportedApp().getUnixIcon(); 
    }  
    
    String localMimeType = new String(mimeType);
    String pngFile = localMimeType.replace('/', '-') + ".png";
    
    
    String usr = GLOBAL_USR;
    if (policy != null && policy.getCurrentPolicy() == 2)
    {
      usr = LOCAL_USR;
    }
         
    // "$icon" stays literal, so the target is a template rather than a real path.
    String shImagePath = usr + USR_ICON_PATH + File.separator + "hicolor" + File.separator +
            "$icon" + File.separator + "mimetypes" + File.separator + iconFile;
    
    logger.logp(Level.FINE, CLAZZ, method, "Create symbol link icon file, the target file path is: " + shImagePath);     
    
    for(int i=0; i< ICONSIZES.length;i++)
    {
      // The theme list is recomputed for every icon size. Only a LinuxRegister policy supplies its
      // own themes.
      String[] themes  = new String[0];
      if(null != policy && policy instanceof LinuxRegister)
      {
        themes = ((LinuxRegister)policy).getLinuxThemes();
      }
      else
      {
        themes = new String[]{"hicolor"};  
      }
  
      for(int j=0; j < themes.length; j++)
      {   
        String iconPath = usrPath + USR_ICON_PATH + File.separator + themes[j];
        String symlinkDir = iconPath + File.separator + ICONSIZES[i] + File.separator + "mimetypes" + File.separator;
        String symlinkfile = symlinkDir + pngFile;
        
        logger.logp(Level.FINE, CLAZZ, method, "Create symbol link icon file, the symlink file path is: " + symlinkfile);
        
        File file = new File(symlinkDir);
        if (!file.exists())
        {
          file.mkdirs();
        }
        
        file = new File(symlinkfile);
        // Clears whatever file already exists at the link location so none remains after this
        // step.
        if (file.exists())
        {
          file.delete();
        }      
      }
    }
    
    // "$theme" and "$icon" stay as literal shell variables, so one command stands for every theme
    // and size instead of one command per location.
    String shIconPath = usrPath + USR_ICON_PATH + File.separator + "$theme";
    String shSymlinkDir = shIconPath + File.separator + "$icon" + File.separator + "mimetypes" + File.separator;
    String shSymlinkfile = shSymlinkDir + pngFile;        
            
    StringBuffer sBuff = new StringBuffer();
    sBuff.append("ln ");
    sBuff.append("-sf ");
    sBuff.append("\"" + shImagePath + "\" ");
    sBuff.append("\"" + shSymlinkfile + "\"\n");
    // Replaces any earlier command. Quoting keeps paths that contain spaces intact, and the
    // trailing newline ends the command line.
    iconSymLink = sBuff.toString();    
  }
  
  /**
   * register mimetype in the mimeinfo.cache location.
   * @throws IOException
   */
  boolean regMimeType(String usr) throws IOException
  {
    final String method = "regMimeType";
    boolean rt = false;
    logger.entering(CLAZZ, method);
    
    String mimePath = usr + CACHE_PATH;
    
    File fCache = new File(mimePath);
    InputStream input = null;
    PrintStream ps = null;
    try{
      logger.logp(Level.FINE, CLAZZ, method, "Register mimetype '"+extension.getMimeType()+"' in file("+mimePath+").");
      
      // As in associateMimeType, the applications directory is created first so that
      // createNewFile does not fail on a missing parent.
      if(!fCache.exists() || fCache.isDirectory())
      {
        new File(usr + SHARE_APPLICATION).mkdirs();
        fCache.createNewFile();
      }
      
      if (fCache.exists() && fCache.canWrite())
      {
        // The file is rewritten only when an entry was added or changed, which leaves an
        // up-to-date cache byte-for-byte untouched.
        boolean dirty = false;
        Properties pCache = new Properties();
        input = new FileInputStream(fCache);
        pCache.load(input);
        String mimeType = extension.getMimeType();
        String desktopName = extension.getSupportedApp().getDesktopName() + ".desktop";
        if(pCache.containsKey(mimeType))
        {
          String value = pCache.getProperty(mimeType);
          int idx = value.indexOf(desktopName);
          if(idx == -1)
          {
            if(!value.endsWith(";"))
            {
              value = value + ";";
            }
            String newValue = value + desktopName;
            logger.logp(Level.FINE, CLAZZ, method, "Append '"+desktopName+"' for mimetype '"+mimeType+"', new value is '"+newValue+"'.");
            pCache.setProperty(mimeType, newValue);
            dirty = true;
          }
        }
        else
        {
          logger.logp(Level.FINE, CLAZZ, method, "Register '"+desktopName+"' for new mimetype '"+mimeType+"'.");
          pCache.put(mimeType, desktopName);
          dirty = true;
        }
        
        // Properties iterates in hash order, so the rewritten file keeps its entries but not their
        // original order.
        if(dirty)
        {
          ps = new PrintStream(new FileOutputStream(fCache));
          ps.println("[MIME Cache]");
          Iterator iter = pCache.entrySet().iterator();
          while (iter.hasNext())
          {
            Map.Entry entry = (Map.Entry)iter.next();
            // Properties loads the header line "[MIME Cache]" as key "[MIME" with value "Cache]",
            // because whitespace ends a key. Skipping it keeps the header from being written back
            // as "[MIME=Cache]".
            if(((String)entry.getKey()).equals("[MIME")) continue;
            ps.println(entry.getKey() + "=" + entry.getValue());
          }
        }
        rt = true;
      }
    }finally
    {
      if(input != null)
      {
        input.close();
      }
      if(ps != null)
      {
        ps.close();
      }
    }
    
    logger.exiting(CLAZZ, method);
    return rt;
  }
  
  /**
   * Unregister mimetype in the mimeinfo.cache location.
   * @throws IOException
   */
  boolean unregMimeType(String usr) throws IOException
  {
    final String method = "unregMimeType";
    boolean rt = false;
    logger.entering(CLAZZ, method);
    
    String mimePath = usr + CACHE_PATH;
    
    File fCache = new File(mimePath);
    InputStream input = null;
    PrintStream ps = null;
    try{
      logger.logp(Level.FINE, CLAZZ, method, "Unregister mimetype '"+extension.getMimeType()+"' in file("+mimePath+").");
      if (fCache.exists() && fCache.canWrite())
      {
        boolean dirty = false;
        Properties pCache = new Properties();
        input = new FileInputStream(fCache);
        pCache.load(input);
        String mimeType = extension.getMimeType();
        String desktopName = extension.getSupportedApp().getDesktopName() +".desktop";
        if(pCache.containsKey(mimeType))
        {
          String value = pCache.getProperty(mimeType);
          int idx = value.indexOf(desktopName);
          if(idx != -1)
          {
            // A value with no semicolon that contains the desktop name is taken to be that single
            // entry, so the whole key is removed.
            if(value.indexOf(";") == -1)
            {
              logger.logp(Level.FINE, CLAZZ, method, "Clean "+desktopName+" and mimeType '"+mimeType+"'.");
              pCache.remove(mimeType);
              dirty = true;
            }
            else
            {
              // Keeps every token except exact matches of the desktop name. For example,
              // "a.desktop;app.desktop;b.desktop" becomes "a.desktop;b.desktop". The file is
              // rewritten only if some token matched exactly. If the name was the only token, for
              // example "app.desktop;", the key stays with an empty value.
              StringTokenizer token = new StringTokenizer(value, ";");
              String v = null;
              String newValue = "";
              while (token.hasMoreElements())
              {
                v = token.nextToken();
                if(v.equals(desktopName))
                {
                  dirty = true;
                  continue;
                }
                newValue += v + ";";
              }
              // Drops the separator appended after the last kept token.
              if(newValue.endsWith(";"))
              {
                newValue = newValue.substring(0, newValue.length()-1);
              }
              logger.logp(Level.FINE, CLAZZ, method, "Remove "+desktopName+" for mimeType '"+mimeType+"', new value is '"+newValue+"'.");
              pCache.setProperty(mimeType, newValue);
            }
          }
        }
        
        if(dirty)
        {
          ps = new PrintStream(new FileOutputStream(fCache));
          ps.println("[MIME Cache]");
          Iterator iter = pCache.entrySet().iterator();
          while (iter.hasNext())
          {
            Map.Entry entry = (Map.Entry)iter.next();
            if(((String)entry.getKey()).equals("[MIME")) continue;
            ps.println(entry.getKey() + "=" + entry.getValue());
          }
        }
        rt = true;
      }
    }finally
    {
      if(input != null)
      {
        input.close();
      }
      if(ps != null)
      {
        ps.close();
      }
    }
    
    logger.exiting(CLAZZ, method);
    return rt;
  }
  
  /**
   * set the default application for the file extension.
   * 
   * @throws IOException
   */
  boolean associateMimeType(String usrPath) throws IOException
  {
    boolean rt = false;
    String method = "defaultMimeType";
    logger.entering(CLAZZ, method);
    
    String listPath = usrPath + LIST_PATH;
    
    File file = new File(listPath);
    InputStream input = null;
    PrintStream ps = null;
    
    try{      
      if(!file.exists() || file.isDirectory())
      {
        new File(usrPath + SHARE_APPLICATION).mkdirs();
        file.createNewFile();
      }
      logger.logp(Level.FINE, CLAZZ, method, "Associate mimetype '"+extension.getMimeType()+"' in file("+listPath+").");
      if(file.exists() && file.canWrite())
      {
        Properties props = new Properties();
        input = new FileInputStream(file);
        props.load(input);
        
        boolean dirty = false;
        String mimeType = extension.getMimeType();
        String desktopName = this.extension.getSupportedApp().getDesktopName() + ".desktop";
        if(props.containsKey(mimeType))
        {
          String value = props.getProperty(mimeType);
          boolean exist = false;
          if(value != null)
          {
            exist = value.indexOf(desktopName)>-1;
          }
          if(!exist)
          {
            logger.logp(Level.FINE, CLAZZ, method, "Set '"+desktopName+"' for associating mimetype '"+mimeType+"'.");
            // setProperty replaces the value rather than appending, unlike the cache update in
            // regMimeType.
            props.setProperty(mimeType, desktopName);
            dirty = true;
          }
        }
        else
        {
          logger.logp(Level.FINE, CLAZZ, method, "Associate '"+desktopName+"' for new mimetype '"+mimeType+"'.");
          props.put(mimeType, desktopName);
          dirty = true;
        }
        
        if(dirty)
        {
          ps = new PrintStream(new FileOutputStream(file));
          ps.println("[Default Applications]");
          Iterator iter = props.entrySet().iterator();
          while (iter.hasNext())
          {
            Map.Entry entry = (Map.Entry)iter.next();
            // "[Default Applications]" is loaded as key "[Default" with value "Applications]". It
            // is skipped so that only the header line written above stays in the file.
            if(((String)entry.getKey()).equals("[Default")) continue;
            ps.println(entry.getKey() + "=" + entry.getValue());
          }
        }
        rt = true;
      }
    }finally
    {
      if(input != null)
      {
        input.close();
      }
      if(ps != null)
      {
        ps.close();
      }
    }
        
    logger.exiting(CLAZZ, method);
    
    return rt;
  }
  
  
  /**
   * Unset the default application of the file extension.
   * @throws IOException
   */
  boolean unassociateMimeType(String usrPath) throws IOException
  {
    boolean rt = false;
    String method = "defaultMimeType";
    logger.entering(CLAZZ, method);
    
    String listPath = usrPath + LIST_PATH;
    
    File file = new File(listPath);
    InputStream input = null;
    PrintStream ps = null;
    
    try{      
      logger.logp(Level.FINE, CLAZZ, method, "Unassociate mimetype '"+extension.getMimeType()+"' in file("+listPath+").");
      if(file.exists() && file.canWrite())
      {
        Properties props = new Properties();
        input = new FileInputStream(file);
        props.load(input);
        
        boolean dirty = false;
        String mimeType = extension.getMimeType();
        String desktopName = this.extension.getSupportedApp().getDesktopName() + ".desktop";
        if(props.containsKey(mimeType))
        {
          String value = props.getProperty(mimeType);
          boolean exist = false;
          if(value != null)
          {
            exist = value.indexOf(desktopName)>-1;
          }
          if(exist)
          {
            logger.logp(Level.FINE, CLAZZ, method, "Clean "+desktopName+" and mimeType '"+mimeType+"'.");
            props.remove(mimeType);
            dirty = true;
          }
        }
        
        if(dirty)
        {
          ps = new PrintStream(new FileOutputStream(file));
          ps.println("[Default Applications]");
          Iterator iter = props.entrySet().iterator();
          while (iter.hasNext())
          {
            Map.Entry entry = (Map.Entry)iter.next();
            if(((String)entry.getKey()).equals("[Default")) continue;
            ps.println(entry.getKey() + "=" + entry.getValue());
          }
        }
        rt = true;
      }
    }finally
    {
      if(input != null)
      {
        input.close();
      }
      if(ps != null)
      {
        ps.close();
      }
    }
        
    logger.exiting(CLAZZ, method);
    
    return rt;
  }
  
  /**
   * Deletes the png link named after the MIME type at every size under each theme of a
   * LinuxRegister policy. With any other policy, or none, nothing is deleted.
   */
  void removeSymLinkIconFileForMimeType(String usrPath)
  {
    String mimeType = extension.getMimeType();
    String localMimeType = new String(mimeType);
    String pngFile = localMimeType.replace('/', '-') + ".png";
    
    for(int i=0; i< ICONSIZES.length;i++)
    {
      if(null != policy && policy instanceof LinuxRegister)
      {
        String[] themes = ((LinuxRegister)policy).getLinuxThemes();
        for(int j=0; j< themes.length; j++)
        {
          String iconfile = usrPath + USR_ICON_PATH + File.separator + themes[j] + File.separator + ICONSIZES[i] + File.separator + "mimetypes" + File.separator + pngFile;
          File file = new File(iconfile);
          logger.logp(Level.FINE, CLAZZ, "removeSymLinkIconFileForMimeType", "Remove symbol link file path: " + iconfile);
          if (file.exists())
          {
            file.delete();
          }
        }
      }
    }
  }
  
   
  /**
   * Returns the template command from the last addSymLinkIconFileForMimeType call, or an empty
   * string since the last setExtension.
   */
  public String getIconSymLink()
  {
    return iconSymLink;
  }  
}
