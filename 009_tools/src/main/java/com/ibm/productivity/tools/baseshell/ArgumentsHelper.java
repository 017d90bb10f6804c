/*
 * Turns startup arguments into one editor action and runs it. process hands the raw array to
 * parseArgs, which returns a map holding all four option keys as strings and turns any file path
 * into a URI. process then picks an open, new-document, new-spreadsheet or new-presentation
 * action, in that order of precedence. If only -service is set, it makes sure the core bundle is
 * active and its connection service is connected. When process runs off the UI thread, checkWindow
 * first polls the UI thread until a main window exists or five checks pass. isNoGui scans the
 * platform command line on its own.
 */
package com.ibm.productivity.tools.baseshell;

import com.ibm.productivity.tools.core.SuperODCPlugin;
import com.ibm.productivity.tools.core.service.ConnectionService;
import com.ibm.productivity.tools.standalone.actions.CommonAction;
import com.ibm.productivity.tools.standalone.common.WindowHelper;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

/**
 * Argument Helper class. This class processes the startup argument
 * so as product launch.
 * 
 */
public class ArgumentsHelper {
	
	/**
	 * Argument for opening a file.
	 */
	public static final String ARG_FILE = "-file";
	
	/**
	 * Argument for editing template of a file.
	 */
    public static final String ARG_TPL_EDIT = "-e";
    
    /**
     * Argument for creating a new file.
     */
    public static final String ARG_NEW = "-new";
    
    /**
     * Argument for runtime service.
     */
    public static final String ARG_SERVICE = "-service";
    
	/**
	 * On non-Windows systems a path that already starts with this or SMB_PREFIX is kept as given;
	 * any other path is turned into a file URI.
	 */
	private static final String PREFIX = "file:///";

	private static final String SMB_PREFIX = "smb://";

	private static final Logger logger = Logger
			.getLogger("com.ibm.productivity.tools.baseshell"); //$NON-NLS-1$

	private static final String CLAZZ = ArgumentsHelper.class.getName();
	
	/**
	 * checkWindow checks at most DELAY_LOOP times and sleeps DELAY_TIMEOUT ms after each failed
	 * check, so the wait is capped at 5 × 400 = 2000 ms.
	 */
	private static final int DELAY_LOOP = 5;
	private static final int DELAY_TIMEOUT = 400;
	
	/**
	 * The syncExec runnable clears this once a main window is found; checkWindow reads it
	 * afterwards to stop polling.
	 */
	private static boolean loop = false;
		
	/**
     * Processes command line parameters.
     * @param args the startup parameters
     */
    public static void process(String[] args) {  
    	// By default process waits for the main window before running the action.
    	ArgumentsHelper.process(args, true);
    }
        
    
    /**
     * Volatile because the bundle listener may clear it from another thread while process polls
     * it.
     */
    private static volatile boolean isStarting = false;
    
    /**
     * Processes command line parameters.
     * @param args the startup parameters
     * @param bCheckWindow to check the basic window loaded.
     * 			we should always load document synch as possible.
     */
    public static void process(String[] args, boolean bCheckWindow) { 
    	String fileString = "";
    	Boolean isTplEdit = null;
    	String newFile = "";
    	
    	// parseArgs stores a non-null string under every key, so the equals calls below never see
    	// null; -e arrives as "true" or "false".
    	Map argMap = parseArgs(args);
    	
    	fileString = (String)argMap.get(ARG_FILE);
        isTplEdit = Boolean.valueOf((String)argMap.get(ARG_TPL_EDIT));
        newFile = (String)argMap.get(ARG_NEW);
        
        CommonAction action = null;
        // A file wins over -new, and -new wins over -service. -e only matters together with a
        // file, where it sets the negated flag passed to setNewFromTemplate.
        if (!fileString.equals("")) {
            // open file action
        	action = new CommonAction.OpenAction();
            ((CommonAction.OpenAction) action).setURI(URI.create(fileString));
            ((CommonAction.OpenAction) action).setNewFromTemplate(!isTplEdit.booleanValue());
        }else if (newFile.equalsIgnoreCase("document")){
        	action = new CommonAction.NewDocumentAction(); 
        }else if (newFile.equalsIgnoreCase("spreadsheet")) {
        	action = new CommonAction.NewSpreadsheetAction();
        }else if (newFile.equalsIgnoreCase("presentation")) {
        	action = new CommonAction.NewPresentationAction();
        }else if(Boolean.valueOf((String)argMap.get(ARG_SERVICE))) {
        	final Bundle core = Platform.getBundle("com.ibm.productivity.tools.core");
        	int state = core.getState();
        	
    		// Bundle states are bit flags, so masking tests one state. While the core bundle is
    		// starting, a listener clears isStarting when its STARTED event arrives and then
    		// unregisters itself.
    		if((state & Bundle.STARTING) > 0) {
    			isStarting  = true;
    			core.getBundleContext().addBundleListener(new BundleListener() {
					
					public void bundleChanged(BundleEvent event) {
						if (event.getType() == BundleEvent.STARTED && core == event.getBundle()) {
							core.getBundleContext().removeBundleListener(this);
							isStarting = false;
						}
					}
				});
    			// Rechecks after registering because the bundle may have finished starting before
    			// the listener was added; the STARTED event would then never reach it and the wait
    			// below would not end.
    			if ((core.getState() & Bundle.STARTING) == 0) {
    				isStarting = false;
    			}
	        }else if((state & Bundle.RESOLVED) > 0) {
	        	// No wait is set up on this branch; the class name need not exist, and the
	        	// ClassNotFoundException is discarded.
	        	try {
					// loading any class forces the core bundle to activate
					core.loadClass("noSuchName");						
				} catch (ClassNotFoundException ignored) {} 
	        }else if((state & (Bundle.UNINSTALLED | Bundle.INSTALLED | Bundle.STOPPING)) > 0) {
	        	logger.logp(Level.WARNING, CLAZZ, "process", "com.ibm.productivity.tools.core bundle is not properly installed.");
	        }
        	
    		// Polls every 100 ms with no time limit; an interrupt ends the wait early and the
    		// connection step still runs.
    		try {
				// waiting for core bundle started.
				while(isStarting) {
					Thread.sleep(100);
				}
			} catch (InterruptedException ignored) {
			}
			
    		// Connects only when not yet connected, so a repeated -service launch reuses the
    		// existing connection.
    		ConnectionService connService = SuperODCPlugin.getDefault().getConnectionService();
            if(!connService.isConnected()) {
            	connService.connect();
            }
        }
        
        if (action != null) {
        	
        	// Waits only when called off the UI thread, because checkWindow sleeps between checks
        	// and reads window state through syncExec.
        	if (bCheckWindow && 
        			Display.findDisplay(Thread.currentThread()) != Display.getDefault()) {
        		checkWindow();
        	}
        	
        	// The action runs with a null argument whether or not a main window was found.
        	action.run(null);        	
        }
    }
    
    /**
     * Synchronized so that concurrent callers take turns using the shared loop flag.
     */
    private synchronized static void checkWindow() {
    	int i = 0;
    	loop = true;
    	
    	do {
	    	Display.getDefault().syncExec(new Runnable() {
	    		public void run() {
	    			if (WindowHelper.getInstance()
	    					.getHannoverMainWindow() != null
	    					|| WindowHelper.getInstance()
	    					.getStandaloneMainWindow() != null) {
	    				loop = false;
	    			}
	    			
	    		}
	    	});
	    	
	    	// Leaves before sleeping once a window was seen, so a window present at the first
	    	// check adds no delay.
	    	if (loop == false) break;
	    	
	    	try {
				Thread.sleep(DELAY_TIMEOUT);
			} catch (InterruptedException e) {
				// do nothing
			}
    	} while(DELAY_LOOP > ++i);
    
    }
    
    /**
     * Option names match case-insensitively but values keep their case, and a later -file or -new
     * overwrites an earlier one. A value is taken only if a next argument exists and does not
     * start with '-', so "-file -e" leaves the file empty.
     */
    private static Map parseArgs(String[] args)  {
        Map result = new HashMap();
        String fileString = "";
    	Boolean isTplEdit = Boolean.FALSE;
    	String newFile = "";
    	String service = "";
    	
        for (int i = 0; i < args.length; i++) {
        	String arg = args[i].toLowerCase(); // ignore case in parameter names
        	
        	if (arg.equals(ARG_FILE)) {
                if ((i < (args.length - 1)) && !args[i + 1].startsWith("-")) {
                	fileString = args[i + 1];
                }
            } else if (arg.equals(ARG_NEW)) {
                if ((i < (args.length - 1)) && !args[i + 1].startsWith("-")) {
                    newFile = args[i + 1];
                }
            }else if (arg.equals(ARG_TPL_EDIT)) {
                isTplEdit = Boolean.TRUE;
            }else if(arg.equals(ARG_SERVICE)) {
            	service = Boolean.TRUE.toString();
            }
        }
        if (!fileString.equals("")) {
            if (Platform.getOS().equals(Platform.OS_WIN32)) {
                // on Windows the file path arrives as '%'-separated character codes
                StringTokenizer st = new StringTokenizer(fileString, "%");
                
                // Each token yields at most one char and uses at least one input character, so the
                // input length bounds the buffer; ch_num counts the chars actually written.
                char[] chs = new char [fileString.length()];
                int ch_num = 0;
                
        		while(st.hasMoreTokens()){
        			try {
        				String token = st.nextToken();
        				// A token that is not a decimal integer is skipped, so "72%x%105" yields
        				// only the codes 72 and 105; larger numbers are cut to 16 bits by the
        				// short cast.
        				char c = (char)Integer.valueOf(token).shortValue();
        				chs[ch_num++] = c;
        			}catch(NumberFormatException e){
        			}
        		}
        		
        		fileString = String.valueOf(chs,0,ch_num);
            	// File.toURI resolves a relative path against the working directory.
            	fileString = new File(fileString).toURI().toString();
            }
            else {
            	if (!fileString.startsWith(PREFIX) && !fileString.startsWith(SMB_PREFIX)) {
                    fileString = new File(fileString).toURI().toString();
                } 
            }
        }
        
        result.put(ARG_FILE, fileString);
        // Every key is stored, so callers never get null for these options; service is "true" or
        // empty.
        result.put(ARG_TPL_EDIT, isTplEdit.toString());
        result.put(ARG_NEW, newFile);
        result.put(ARG_SERVICE, service);
        
		return result;
    }
    
    /**
     * Unlike parseArgs, this match is exact and case-sensitive, so "-NOGUI" does not count.
     */
    public static boolean isNoGui() {
    	String[] args = Platform.getCommandLineArgs();
    	
    	for(int i = 0; i < args.length; ++i) {
			if (args[i].equals("-nogui")) //$NON-NLS-1$
				return true;
		}

    	return false;
    }
}
