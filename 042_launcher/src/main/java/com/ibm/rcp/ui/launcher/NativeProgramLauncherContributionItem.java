/*
 * Describes one launcher entry for a native program: command, working directory, environment
 * variables, environment mode, target platform and a track flag. Building an item registers the
 * shared launch handler with LauncherManager and attaches a native window listener. getParameters
 * turns the item's non-null values into command parameters, which NativeProgramLauncherItemHandler
 * reads back under the same attribute names. Environment variables are never passed as parameters;
 * the handler takes them from the item when the item is the event trigger. The item is shown only
 * when its platform matches the running OS.
 */
package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.services.ui.os.OSUIService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;

/**
 * Defines behaviour for the LauncherContributionItem for launching native programs
 */
public class NativeProgramLauncherContributionItem extends LauncherContributionItem {
		
	final static String NATIVE_PROGRAM_ITEM_COMMAND_ID = "com.ibm.rcp.jfaceex.launcher.nativeprogramcommand";

	/**
	 * Read once at class load; isVisible compares the item's platform against it, ignoring case.
	 */
	private static final String currentPlatform = Platform.getOS();
		
	public OSUIService osService;

	private String programCommand;
	private String workingDirectory;
	private ArrayList environmentVars;
	private String environmentMode;
	private String platform;
	private String track;
	
	/**
	 * These keys are also the parameter names the handler reads with event.getParameter, so
	 * renaming one on this side alone breaks that lookup.
	 */
	final static String NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND = "programCommand";
	final static String NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR = "workingDirectory";
	final static String NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_VAR = "environmentVars";
	final static String NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE = "environmentMode";
	final static String NATIVE_PROGRAM_ITEM_ATTRIBUTE_PLATFORM = "platform";
	final static String NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK = "track";
	
	/**
	 * Sets the order of the Parameterization array; platform is not listed, so it never becomes a
	 * parameter.
	 */
	private String[] params = new String[] {
			NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND,
			NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR,			
			NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_VAR,
			NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE,
			NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK
			};
	
	/**
	 * Gives each parameter key the descriptive name used when building its LauncherItemParameter.
	 */
	private static HashMap paramNames = new HashMap();
	static {
		paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND, "Launcher Native Program item programCommand attribute.");
		paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR, "Launcher Native Program item workingDirectory attribute.");
		paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_VAR, "Launcher Native Program item environmentVars attribute.");
		paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE, "Launcher Native Program item environmenMode attribute.");
		paramNames.put(NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK, "Launcher Native Program item track attribute");
	}

	static Class contributionItemClass = null;
	/**
	 * Static initializers run in text order: here the cache is still null, so the class is loaded
	 * and cached, and the PKG initializer below takes the cached branch.
	 */
	private static final String CLAZZ_NAME = (contributionItemClass == null) ? 
			(contributionItemClass = getClass("com.ibm.rcp.ui.launcher.NativeProgramLauncherContributionItem")).getName() : contributionItemClass.getName();			

	private static final String PKG = (contributionItemClass == null) ? 
			(contributionItemClass = getClass("com.ibm.rcp.ui.launcher.NativeProgramLauncherContributionItem")).getPackage().getName() : contributionItemClass.getPackage().getName();
	
	private static Logger logger = Logger.getLogger(PKG);	
	
	/**
	 * Items start out visible on the running OS unless setPlatform changes the value.
	 */
	private static String defaultPlatform = Platform.getOS();	
	private static IHandler nativeLauncherItemHandler = null;

	/**
	 * The handler is static, so it is created and registered only once, the first time
	 * LauncherManager has an instance; while getInstance returns null, later constructions try
	 * again. Every construction creates a new window listener, which registers itself with the OS
	 * service when one is available.
	 */
	public NativeProgramLauncherContributionItem() {
		if (nativeLauncherItemHandler == null) {
			LauncherManager lMgr = LauncherManager.getInstance();
			if (lMgr != null) {
				nativeLauncherItemHandler = new NativeProgramLauncherItemHandler();
				lMgr.setCommandHandler(this.getClass().getName(),"NativeProgramCommand","Command for launching native programs.", nativeLauncherItemHandler);
			}
		}
		new NativeProgramLauncherWindowListener();
		this.platform = defaultPlatform;
	}
	
	/**
	 * Returns null rather than an empty array when no value is set. Example: with only
	 * programCommand "app" and track "true" set, the result holds two entries, in order
	 * programCommand then track.
	 */
	public Parameterization[] getParameters() {
	    Parameterization[] paramzArray = null;
	    ArrayList paramzList = new ArrayList();
	    		
		for (int i=0;i < params.length; i++) {
			String value = getValue(params[i]);
			if (value != null) {
				LauncherItemParameter lp = new LauncherItemParameter(params[i], (String)paramNames.get(params[i]));
				paramzList.add(new Parameterization(lp, value));
			}
	    }
		if (paramzList.size() > 0) {    
			// toArray uses the one-slot array when the list has one element and otherwise
			// allocates an array of the exact size.
			paramzArray = (Parameterization[])paramzList.toArray(new Parameterization[1]); 
		}
		return paramzArray;
	}

	/**
	 * Matches names ignoring case; environmentVars always yields null, and unknown names also
	 * yield null.
	 */
	private String getValue(String param) {
		String value = null;
		if (param.compareToIgnoreCase (NATIVE_PROGRAM_ITEM_ATTRIBUTE_COMMAND) == 0){
			value = getProgramCommand();
		}
		else if  (param.compareToIgnoreCase (NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_MODE) == 0){
			value = getEnvironmentMode();
		}
		else if  (param.compareToIgnoreCase (NATIVE_PROGRAM_ITEM_ATTRIBUTE_ENVIRONMENT_VAR) == 0){
				value = null;
		}
		else if  (param.compareToIgnoreCase (NATIVE_PROGRAM_ITEM_ATTRIBUTE_WORKING_DIR) == 0){
			value = getWorkingDirectory();
		}
		else if  (param.compareToIgnoreCase (NATIVE_PROGRAM_ITEM_ATTRIBUTE_PLATFORM) == 0){
			value = getPlatform();
		}
		else if  (param.compareToIgnoreCase (NATIVE_PROGRAM_ITEM_ATTRIBUTE_TRACK) == 0){
			value = getTrack();
		}
		return value;
	}
	
	public void setProgramCommand(String programCommand) {
		this.programCommand = programCommand;
	}

	public String getProgramCommand() {
		return programCommand;
	}

	public void setWorkingDirectory(String workingDirectory) {
		this.workingDirectory = workingDirectory;
	}
	
	public String getWorkingDirectory() {
		return workingDirectory;
	}
	
	public void setEnvironmentMode(String environmentMode) {
		this.environmentMode = environmentMode;
	}
	
	public String getEnvironmentMode() {
		return environmentMode;
	}
		
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	
	public String getPlatform() {
		return platform;
	}
	
	public String getTrack() {
		return this.track;
	}
	
	public void setTrack(String track) {
		this.track = track;
	}
	
	/**
	 * A null platform hides the item. Example: platform "WIN32" with Platform.getOS() returning
	 * "win32" makes it visible.
	 */
	public boolean isVisible() {
		if(platform!=null && platform.equalsIgnoreCase(currentPlatform))
			return true;
		else return false;
	}
	
	public void addEnvironmentVariable(EnvironmentVar ev) {
		addAttribute(ev);
	}
	
	/**
	 * Keeps only EnvironmentVar values. Other Param types are dropped, with a FINER log entry when
	 * that level is enabled.
	 */
	public void addAttribute(Param param) {
		boolean isFiner = logger.isLoggable(Level.FINER);
		if(isFiner) 
			logger.entering(CLAZZ_NAME, "addAttribute");
				
		if (param instanceof EnvironmentVar) {
			// The list is created on first use, so getEnvironmentVars returns null until a
			// variable has been added.
			if (environmentVars == null)
				environmentVars = new ArrayList();
			environmentVars.add(param);
		}
		else {
			if (isFiner)
				logger.finer("Skipping a param that is not an instanceof " + (environmentVarClass == null ? (environmentVarClass = getClass("com.ibm.rcp.ui.launcher.EnvironmentVar")).getName() : environmentVarClass.getName()));
		}
		
		if(isFiner) 
			logger.exiting(CLAZZ_NAME, "addAttribute");
	}
	
	/**
	 * Returns the item's own list, not a copy; the handler reads it while building the launch
	 * environment.
	 */
	ArrayList getEnvironmentVars() {
		return environmentVars;
	}
	
	/**
	 * Falls back to the executable's icon from the OS service when the superclass has no image;
	 * stays null if the service is unavailable.
	 */
	public Image getImage(int size) {
		Image image = super.getImage(size);
		
		if(image == null) {
			osService = OSServiceHelper.getOSService();
			if(osService !=null) {
				image = osService.getExecutableIconImage(this.getProgramCommand());				
			}
		}
		return image;
	}
	
	public boolean getAllowLaunchInNewWindow() {
		return false;
	}
    
	/**
	 * Turns a missing class into NoClassDefFoundError, so a failure during static initialization
	 * surfaces as an Error.
	 */
	private static Class getClass(String clazz) {
        try {
            return Class.forName(clazz);
        } catch (ClassNotFoundException e) { 
            throw new NoClassDefFoundError(e.getMessage());
        } 
	}
	
	static Class environmentVarClass = null;
}
