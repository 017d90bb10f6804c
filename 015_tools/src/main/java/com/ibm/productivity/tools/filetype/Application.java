/*
 * Holds one launchable application's settings, built from an XML entry by loadFromXEntry, with
 * display names looked up through Message and paths resolved against the configuration's launcher
 * bundle path. The constructor rejects entries that lack required values, fills the icon and exec
 * templates with the bundle path and executable name, and turns the semicolon-separated platform
 * list into a bit mask. For each file type it keeps an icon and an icon index keyed by type ID,
 * both read from the entry's Types children.
 */
package com.ibm.productivity.tools.filetype;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class Application {
    /**
     * Bit flags OR-ed into targetPlatform; test one with (getTargetPlatform() & OS_WIN32) != 0.
     */
    public static final int OS_WIN32      = 0x0001;
    public static final int OS_LINUX      = 0x0010;
    public static final int OS_MAC        = 0x0100;
    
    public static final String CLAZZ = Application.class.getName();
    
    /**
     * Attribute and element names read from each application entry and its Types/Type children.
     */
    public static final String ATT_ID                   = "ID";
    public static final String ATT_AVAILABLEFOR         = "AvailableFor";
    public static final String ATT_DESKTOP_NAME_KEY     = "DesktopNameKey";
    public static final String ATT_NAME_KEY             = "NameKey";
    public static final String ATT_EXEC_NAME_KEY        = "ExecutableNameKey";
    public static final String ATT_NO_DISPLAY           = "NoDisplay";
    public static final String ATT_ICON                 = "Icon";
    public static final String ATT_EXEC                 = "Exec";
    public static final String ATT_SYMBOLLINK           = "SymbolLink";
    public static final String ATT_INDEX                = "Index";
    public static final String ATT_UNIXICON             = "UnixIcon";
    public static final String ATT_TYPES                = "Types";
    public static final String ATT_TYPE                 = "Type";
    
    private int targetPlatform = 0x0000;
    private String id;
    private String desktopName;
    private String execName;
    private String name;
    private String icon;
    private String exec;
    private String unixIcon;
    private boolean isDisplay = false;
    /**
     * Maps from type ID to icon string and from type ID to Integer icon index, filled together in
     * loadFromXEntry.
     */
    private Map typeIcons = null;
    private Map typeIndex = null;
    private String symbolLink;
    
    private Application(String id, String targetPlatform, String desktopName, String name, String execName, String symbolLink, String noDisplay, String icon, String unixIcon, String exec, Map typelist, Map typeIndex, String launcherBundlePath) {
        // Throws IllegalArgumentException when any required value is null; symbolLink, unixIcon,
        // noDisplay and the platform list may be null.
        if( id == null || desktopName == null || name == null || 
                execName == null || exec == null || icon == null  || typeIndex == null || typelist == null) {
            throw new java.lang.IllegalArgumentException("The application configuration ID:'" + id + "' Name:'" + desktopName + "' contains illegal values.");
        }
        this.id = id; this.desktopName = desktopName; this.name = name;
        this.execName = execName; this.symbolLink = symbolLink;
        // Boolean.valueOf gives true only for "true" in any case; null or any other text gives
        // false.
        this.isDisplay = Boolean.valueOf(noDisplay).booleanValue();
        this.unixIcon = unixIcon;
      // Removes exactly one trailing slash or backslash, so "C:/app/" becomes "C:/app", while
      // "C:/app//" becomes "C:/app/".
      if( launcherBundlePath != null && 
              ( launcherBundlePath.endsWith("/") || launcherBundlePath.endsWith("\\") )) {
          launcherBundlePath = launcherBundlePath.substring(0, launcherBundlePath.length() - 1);
      }
        // MessageFormat fills {0} with the bundle path and, for exec, {1} with the executable
        // name, so "{0}/bin/{1}" with "C:/app" and "tool" gives "C:/app/bin/tool"; single quotes
        // in the templates are MessageFormat quoting characters.
        this.icon = new MessageFormat(icon).format(new Object[]{launcherBundlePath});
        this.exec = new MessageFormat(exec).format(new Object[]{launcherBundlePath, execName});
        this.typeIcons = typelist;
        this.typeIndex = typeIndex;
        parseTargetPlatform(targetPlatform);
    }
    
    /**
     * Case-insensitive tokens are OR-ed in, so "win32;Linux" gives 0x0011; unknown tokens are
     * ignored, and a null list leaves the mask at 0.
     */
    private void parseTargetPlatform(String value) {
          if( value == null ) {
              return;
          }
          String[] results = value.split(";");
          for(int i = 0; i < results.length; i++) {
              if( "win32".equalsIgnoreCase(results[i]) ) {
                  targetPlatform |= OS_WIN32;
              } else if ( "linux".equalsIgnoreCase(results[i]) ) {
                  targetPlatform |= OS_LINUX;
              } else if ( "macosx".equalsIgnoreCase(results[i]) ) {
                  targetPlatform |= OS_MAC;
              }
          }
    }
    
    public String getId() {
        return this.id;
    }
    
    public int getTargetPlatform() {
        return this.targetPlatform;
    }
    
    public String getName() {
        return this.name;
    }
    
    public String getIcon() {
        return this.icon;
    }
    
    public String getExec() {
        return this.exec;
    }
    
    public String getUnixIcon() {
        return this.unixIcon;
    }
    
    public String getDesktopName() {
        return this.desktopName;
    }
    
    public String getExecName() {
        return this.execName;
    }
    
    public String getSymbolLink() {
        return this.symbolLink;
    }
    
    public boolean isDisplay() {
        return isDisplay;
    }
    
    /**
     * Icons come back in HashMap iteration order, which is not the order of the XML entries.
     */
    public String[] getTypeIcons() {
        return (String[]) typeIcons.values().toArray(new String[typeIcons.size()]);
    }
    
    public String getTypeIcon(String typeId) {
        return (String) typeIcons.get(typeId);
    }
    
    /**
     * Type IDs with no stored index give 0.
     */
    public int getTypeIconIndex(String typeId)  {
        if( typeIndex.containsKey(typeId)) {
            return ((Integer) typeIndex.get(typeId)).intValue();
        }
        return 0;
    }
    
    /**
     * Reads one application element, and propagates IOException from the reader or message
     * lookups.
     */
    public static Application loadFromXEntry(IXMLReader xReader, Configuration configuration) throws IOException {
        String deskNameKey = xReader.getString(ATT_DESKTOP_NAME_KEY);
        String appNameKey = xReader.getString(ATT_NAME_KEY);
        String execNameKey = xReader.getString(ATT_EXEC_NAME_KEY);
        Application application = null;
        String id = xReader.getString(ATT_ID);
        String target = xReader.getString(ATT_AVAILABLEFOR);
        // Missing name keys become "" instead of null, so the constructor check cannot reject an
        // entry for them; a missing ID, Icon or Exec still makes it throw.
        String deskName = deskNameKey == null ? "" : Message.getMessage(deskNameKey);
        String appName = appNameKey == null ? "" : Message.getMessage(appNameKey);
        String execName = execNameKey == null ? "" : Message.getMessage(execNameKey);
        String noDisplay = xReader.getString(ATT_NO_DISPLAY);
        String icon = xReader.getString(ATT_ICON);
        String unixIcon = xReader.getString(ATT_UNIXICON);
        String exec = xReader.getString(ATT_EXEC);
        String symbollink = xReader.getString(ATT_SYMBOLLINK);
        Map typelist = new HashMap(3);
        Map typeIndex = new HashMap(3);
        IXMLReader types = xReader.getChild(ATT_TYPES);
        if( types != null ) {
            IXMLReader[] type = types.getChildren(ATT_TYPE);
            for(int i = 0; i < type.length; i++) {
                // A repeated type ID overwrites the earlier icon and index.
                typelist.put(type[i].getString(ATT_ID), type[i].getString(ATT_ICON));
                typeIndex.put(type[i].getString(ATT_ID), type[i].getInteger(ATT_INDEX));
            }
        }
        application = new Application(id, target, deskName, appName, execName, symbollink, noDisplay,
                icon, unixIcon, exec, typelist, typeIndex, configuration.getLauncherBundlePath());
        return application;
    }
}
