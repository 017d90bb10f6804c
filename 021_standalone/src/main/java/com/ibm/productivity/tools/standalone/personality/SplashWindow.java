/*
 * A single splash shell that shows the branding bundle's localized splash.bmp centred on the
 * primary monitor. open builds a trimless, on-top shell and takes its orientation from a -dir
 * argument, then the eclipse.orientation property, then the user locale's language. It then loads
 * the image, ties the image's disposal to the shell and paints it directly. close shuts the shell,
 * and isOpened reports whether the shell is shown between the two calls.
 */
package com.ibm.productivity.tools.standalone.personality;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

class SplashWindow {
    private static final String SYMPHONY_BRANDING = "com.ibm.productivity.tools.standalone.branding";
    /**
     * The $nl$ segment lets FileLocator pick a locale-specific copy of the bitmap.
     */
    private static final String CONTENT = "$nl$/splash.bmp";
    
    private Shell shell;
    private Image image;
    private static final SplashWindow window = new SplashWindow();
    
    /**
     * @return the single instance of <code>SplashWindow</code>
     */
    public static SplashWindow getInstance() {
        return window;
    }

    private SplashWindow(){};
    
    private void createImage(){
    	Bundle bundle = Platform.getBundle(SYMPHONY_BRANDING);
        File file = new File(getContentLocation(bundle));
        // A null device makes SWT use the current display.
        image = new Image(null, file.getAbsolutePath());
    }
    
    /*
     * Performs work to return the content location
     */
    private String getContentLocation(Bundle bundle) {
    	
        IPath resourcePath = new Path(CONTENT);
        URL localLocation =  FileLocator.find(bundle, resourcePath, null);
        String filePath = null;
		try {
			// toFileURL gives a local file URL that Image can read by path; on IOException the
			// path stays null.
			filePath = FileLocator.toFileURL(localLocation).getPath();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return filePath;
    }
    
    public void open(){
        shell = new Shell(SWT.NO_TRIM | SWT.ON_TOP | getOrientation());
        createImage();
        shell.setBackgroundImage(image);
        // The image belongs to this window and is freed only when the shell is disposed.
        shell.addDisposeListener(new DisposeListener(){
            public void widgetDisposed(DisposeEvent e) {
                image.dispose();
            }
            
        });
        // Sizing needs the image bounds, so this call must come after createImage.
        setShellBounds();
        shell.open();
        // GTK paints a shell from the event loop only, and the loop runs once the main window is open: the
        // image is drawn at once.
        GC gc = new GC(shell);
        gc.drawImage(image, 0, 0);
        gc.dispose();
        opened = true;
    }
    
    private int getOrientation(){
    	String[] args = Platform.getCommandLineArgs();
    	int orientation = processArgs(args);
    	// A result of zero means no preference, and the next source is tried.
    	if (orientation != 0)
    		return orientation;
    	
    	orientation = getSystemOrientation();
    	if (orientation != 0)
    		return orientation;
    	
    	return checkNLArgs();
    }
    
    private int checkNLArgs() {
		// Consulted only when a user locale was set explicitly. The language codes iw, he, ar, fa
		// and ur give right-to-left.
		if (System.getProperty("osgi.nl.user") == null)
			return 0;
		
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		if ("iw".equals(lang) ||
				"he".equals(lang) ||
				"ar".equals(lang) ||
				"fa".equals(lang) ||
				"ur".equals(lang))
			return SWT.RIGHT_TO_LEFT;
		return 0;
	}
    
    private int getSystemOrientation() {
		String orientation = System.getProperty("eclipse.orientation");
		if ("rtl".equals(orientation))
			return SWT.RIGHT_TO_LEFT;
		
		if ("ltr".equals(orientation))
			return SWT.LEFT_TO_RIGHT;
		
		return 0;
	}
    private int processArgs(String[] args) {
		for (int i = 0; i < args.length ; i++) {
			// Example: {-dir, rtl} gives RIGHT_TO_LEFT, while {-dir, ltr} gives 0 so later checks
			// decide. A trailing -dir with no value is ignored.
			if (args[i].equals("-dir") && i + 1 < args.length) {
				String value = args[i + 1];
				if (value.equals("ltr"))
					return 0;
				
				if (value.equals("rtl"))
					return SWT.RIGHT_TO_LEFT;
				
			}
		}
		return 0;
	}
    
    private void setShellBounds(){
        Rectangle bounds = image.getBounds();
        Monitor monitor = shell.getDisplay().getPrimaryMonitor();
        Rectangle clientArea = monitor.getClientArea();
        // Example: a 1920x1040 client area and a 500x300 image give x 710 and y 370.
        int x = (clientArea.width - bounds.width) / 2;
        int y = (clientArea.height - bounds.height) / 2;
        shell.setBounds(x, y, bounds.width, bounds.height);
    }

    public void close(){
        // Does nothing before open or after the shell is already disposed.
        if(shell != null && !shell.isDisposed())
        {
          shell.close();
          opened = false;
        } 
    }
    
    private boolean opened;
	public boolean isOpened() {
		return opened;
	}
}
