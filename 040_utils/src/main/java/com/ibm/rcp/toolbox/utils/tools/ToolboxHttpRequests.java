package com.ibm.rcp.toolbox.utils.tools;

import com.ibm.rcp.toolbox.utils.Activator;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This is the aggregate utility class providing common utility methods to drive HTTP requests,
 * like authenticating users and retrieving an input stream from a given URL.
 */
public class ToolboxHttpRequests {
	
    /**
     * Convenience method only using specified URL
     * @param url
     * @return InputStream if successful
     */
    public static InputStream getHttpInputStream(URL url, int iAttemptsToGetStream, Map connectionProperties, boolean showErrors) {
    	// Errors are not shown as dialogs here.
    	return getHttpInputStream(url, iAttemptsToGetStream, false, null, connectionProperties, showErrors);
    }
    
    /**
     * Convenience method only using specified URL
     * Will show errors if thrown by the job
     * @param url
     * @return InputStream if successful
     */
    public static InputStream getHttpInputStream(URL url, int iAttemptsToGetStream, Map connectionProperties) {
    	// Errors are shown as dialogs.
    	return getHttpInputStream(url, iAttemptsToGetStream, false, null, connectionProperties, true);
    }

    public static InputStream getHttpInputStreamWithProgress(URL url, int iAttemptsToGetStream, IProgressMonitor monitor, Map connectionProperties){
    	// Runs on the caller's thread under the given monitor, which must not be null. Error
    	// dialogs are always suppressed.
    	return getHttpInputStream(url, iAttemptsToGetStream, true, monitor, connectionProperties, false);
    }
    
    private static InputStream getHttpInputStream(URL url, int iAttemptsToGetStream, boolean hasProgressMonitor, IProgressMonitor monitor, Map connectionProperties, boolean showErrors) {
    	GetInputStreamJob gisj = new GetInputStreamJob(url, iAttemptsToGetStream, connectionProperties);
    	gisj.setShowErrors(showErrors);
    	if (hasProgressMonitor){
    		monitor.subTask(Activator.getResourceString("get.inputstream.subtaskname"));
    		gisj.run(monitor);
    	}
    	else{ 
    		// Blocks until the job finishes. Interruption returns null.
    		gisj.schedule();    
    		try {
    			gisj.join();
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    			return null;
    		}
    	}
    	return gisj.getInputStream();
    }
    
	/**
	 * With 0 attempts no credential prompt comes first. The connection is returned whatever the
	 * response was, and is null if opening failed on the first pass.
	 */
	public static HttpURLConnection getHttpURLConnection(URL url){
    	GetInputStreamJob gisj = new GetInputStreamJob(url, 0, null);
    	gisj.schedule();		
    	try {
    		gisj.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}
		
		return gisj.getHttpURLConnection();
	}

}
