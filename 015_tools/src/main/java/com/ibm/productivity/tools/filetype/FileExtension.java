/*
 * Holds one file-extension entry read from configuration. loadFromXEntry reads string attributes
 * from an IXMLReader entry, turns the flag strings into booleans and looks up the owning
 * Application through the Configuration. It then passes everything to the private constructor,
 * which checks the required values. Instances expose their values through getters only.
 */
package com.ibm.productivity.tools.filetype;

import java.io.IOException;

public class FileExtension {

	public static final String CLAZZ = FileExtension.class.getName();
	
	/**
	 * Attribute names that loadFromXEntry looks up on the XML entry; each constant feeds one
	 * constructor argument.
	 */
	public static final String ATT_ID 						= "ID";
	public static final String ATT_NAME 					= "Name";
	public static final String ATT_APP_ID 					= "ApplicationID";
	public static final String ATT_APP_TYPE 				= "AppType";
    public static final String ATT_TEMPLATE 				= "Template";
    public static final String ATT_DEFAULT 					= "Default";
    public static final String ATT_MIMETYPE 				= "MimeType";
    public static final String ATT_CONTEXT_NEW_MENU 		= "ContextNewMenu";
    
	private String			id;
	private String			name;
	private String 			mimeType;
	private String          appType;
	private boolean 		isTemplate;
	private boolean 		isDefault;
	private boolean 		hasContextNewMenu = false;
	private Application 	app;
	
	/**
	 * Throws IllegalArgumentException when ID, name, mimetype or app is null; appType may be null.
	 * The name is treated as a resource key and replaced by its localized text, or kept as given
	 * when no text exists.
	 */
	private FileExtension(String ID, String name, boolean template, boolean dft, Application app, String appType, String mimetype, boolean isContextNew) {
		if (ID != null && name != null && mimetype != null && app != null) {
			this.id = ID;
			this.name = Message.getMessage(name);
			this.isTemplate = template;
			this.isDefault = dft;
			this.hasContextNewMenu = isContextNew;
			this.app = app;
			this.appType = appType;
			this.mimeType = mimetype;
		} else {
			throw new IllegalArgumentException("The FileExtension configuration ID:'" + ID + "' Name:'" + name + "' contains illegal values."); //$NON-NLS-1$
		}
	}	
    
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isTemplate() {
		return isTemplate;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public Application getSupportedApp() {
		return app;
	}

	public String getMimeType() {
		return mimeType;
	}
	
	public boolean hasContextNewMenu() {
		return hasContextNewMenu;
	}
	
	public String getApplicationType() {
		return appType;
	}
	
	public static FileExtension loadFromXEntry(IXMLReader entry, Configuration conf) throws IOException {
		FileExtension ext = null;
		
		String ID = entry.getString(ATT_ID);
		String name = entry.getString(ATT_NAME);
		String tpl = entry.getString(ATT_TEMPLATE);
		String dft = entry.getString(ATT_DEFAULT);
		String appId = entry.getString(ATT_APP_ID);
		String appType = entry.getString(ATT_APP_TYPE);
		String mimetype = entry.getString(ATT_MIMETYPE);
		String isContextNew = entry.getString(ATT_CONTEXT_NEW_MENU);
		
		// A missing flag attribute defaults to false; otherwise Boolean.valueOf yields true only
		// for "true" in any letter case, so "yes" or "1" become false. If the configuration
		// returns no application for appId, the constructor throws.
		ext = new FileExtension(ID,
								name,
								tpl == null ? false : Boolean.valueOf(tpl).booleanValue(),
								dft == null ? false : Boolean.valueOf(dft).booleanValue(),
								conf.getApplication(appId),
								appType,
								mimetype,
								isContextNew == null? false: Boolean.valueOf(isContextNew).booleanValue());
		return ext;
	}
}
