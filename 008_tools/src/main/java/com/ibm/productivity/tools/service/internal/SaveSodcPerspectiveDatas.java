package com.ibm.productivity.tools.service.internal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This class is used to save perspective and sodc file map datas.
 * 
 */
public class SaveSodcPerspectiveDatas {
	
	/**
	 * The absolute path of perspectiveMap.properties 
	 */
	private static final String SODC_PERSP_FILEPATH = 
		 Activator.getDefault().getStateLocation() + File.separator + 
							"perspectiveMap.properties"; //$NON-NLS-1$
	
	/**
	 * Perspective id to document URI pairs for tabs opened in this session. When the file is
	 * written, these win over restoredTabs for the same id.
	 */
	private static final Properties preSodcSessionTabs = new Properties();
	
	/**
	 * Pairs loaded from perspectiveMap.properties. Entries are dropped when their tab closes or
	 * their perspective is gone at exit.
	 */
	private static final Properties restoredTabs = new Properties();
	
	/**
	 * The last window passed to synchronizeSodcRestoreTabsInExiting. A repeated call for the same
	 * window is ignored.
	 */
	private static IWorkbenchWindow currentClosingWindow = null;
	
	/**
	 * Write perspective and sodc file info to the perspectiveMap.properties file
	 * @return whether successfully write the mapping to the file
	 */
	public synchronized static boolean writeSodcPerspectiveMapFile(){
		boolean ret = false;
		File file = new File(SODC_PERSP_FILEPATH);
		
		// Restored entries are carried over only when this session has no entry for the same id,
		// so an id is written once, with the session URI.
		Enumeration keys = restoredTabs.keys();
		String key = "";
		while(keys.hasMoreElements()){
			key = (String)keys.nextElement();
			if(!preSodcSessionTabs.containsKey(key)){
				preSodcSessionTabs.put(key, restoredTabs.get(key));
			}
		}
		
		OutputStreamWriter fWriter = null;
		try {
			// FileOutputStream without the append flag truncates, so the file holds exactly the
			// merged map.
			fWriter = new OutputStreamWriter(
							new FileOutputStream(file), "UTF-8");
			keys = preSodcSessionTabs.keys();
			while(keys.hasMoreElements()){
				key = (String)keys.nextElement();
				// Written as plain key=value lines rather than with Properties.store, so nothing
				// is escaped. The reader splits at the first '='.
				fWriter.write(key + "=" + preSodcSessionTabs.getProperty(key) + "\n");//$NON-NLS-1$//$NON-NLS-2$
			}
			ret = true;
		}
		catch (IOException e1) {
			e1.printStackTrace();
		}
		finally{
			if(null != fWriter){
				try {
					fWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fWriter = null;
			}
		}
		return ret;
	}
	
	/**
	 * Read perspective and sodc file map info from perspectiveMap.properties file
	 * @return whether successfully read the mapping from the file
	 */
	public synchronized static boolean readSodcPerspectiveMapFile(){
		boolean ret = false;
		File file = new File(SODC_PERSP_FILEPATH);
		// A missing file returns false and leaves restoredTabs untouched, because the clear below
		// is never reached.
		if(!file.exists() || file.isDirectory()){
			return ret;
		}
		BufferedReader bufReader = null;
		
		// Clear all key,value pairs in previous loading
		restoredTabs.clear();
		
		try {
			bufReader = new BufferedReader(
								new InputStreamReader(
										new FileInputStream(file), "UTF-8"));
			String line = "";
			int idx = 0;
			String key = "";
			String value = "";
			while((line = bufReader.readLine())!= null){
				idx = line.indexOf("=");//$NON-NLS-1$
				// Lines without '=' are skipped.
				if(-1 == idx){
					continue;
				}
				// Only the key is trimmed. For "id= x=y" the key is "id" and the value is " x=y".
				// A line "id=" gives an empty value, and an empty key is dropped.
				key = line.substring(0, idx).trim();
				value = "";
				if(line.length() > idx + 1){
					value = line.substring(idx + 1);
				}
				if(null != key && !key.equals("")){//$NON-NLS-1$
					restoredTabs.put(key, value);
				}
			}
			ret = true;
		}
		catch(FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException ie){
			ie.printStackTrace();
		}
		finally{
			if(null != bufReader){
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bufReader = null;
		}
		return ret;
	}
	
	/**
	 * For newly added SODC tab, add the perspectiveId-uri pairs to the map.
	 * @param perspectiveId
	 * @param uri
	 */
	public static void addSodcPerspective(String perspectiveId, String uri){
		if((null == perspectiveId) || (null == uri)){
			return;
		}
		synchronized(preSodcSessionTabs){
			preSodcSessionTabs.put(perspectiveId, uri);
		}
	}
	
	/**
	 * For newly closed SODC tab, remove its perspective from the map
	 * @param perspectiveId
	 */
	public static void removeSodcPerspective(String perspectiveId){
		if(null == perspectiveId){
			return;
		}
		synchronized(restoredTabs){
			if(restoredTabs.containsKey(perspectiveId)){
				restoredTabs.remove(perspectiveId);
			}
		}
		synchronized(preSodcSessionTabs){
			preSodcSessionTabs.remove(perspectiveId);
		}
	}
	
	/**
	 * Get the restored SODC perspectiveId by URI 
	 * @param URI
	 * @return returns the perspectiveId
	 */
	public static String getRestoredSodcPerspectiveIdByUri(URI uri){ 
		// An empty string means no match or a null uri.
		String perspectiveId = ""; //$NON-NLS-1$
		if(null == uri){
			return perspectiveId;
		}
		Enumeration keys = restoredTabs.keys();
		while(keys.hasMoreElements()){
			String key = (String)keys.nextElement();
			String strUri = restoredTabs.getProperty(key);
			URI tabUri = null;
			try{ 
				// If the stored string is not valid URI syntax, the whole string is form-encoded
				// as UTF-8 and parsed again. UTF-8 is always supported, so the inner catch is not
				// expected to run.
				tabUri = URI.create(strUri);
			}catch(IllegalArgumentException ie){
				try{
					tabUri = URI.create(URLEncoder.encode(strUri, "UTF-8"));//$NON-NLS-1$
				}catch(UnsupportedEncodingException e){}
			}
			// The first match wins. Hashtable order is unspecified, so with duplicate URIs the id
			// returned is arbitrary.
			if(null != tabUri && tabUri.equals(uri)){
				perspectiveId = key;
				break;
			}
		}
		return perspectiveId;
	}
	
	/**
	 * Call this method when host window is closing, to keep only the restored
	 * tabs whose perspectives are still open
	 * @param closeWin
	 */
	public static void synchronizeSodcRestoreTabsInExiting(IWorkbenchWindow closeWin){
		if(null == closeWin){
			return;
		}
		synchronized(restoredTabs){
			if(currentClosingWindow == closeWin){
				return;
			}
			currentClosingWindow = closeWin;
			HashMap map = new HashMap();
			// Keeps only restored entries whose perspective is open in the active page of some
			// window. Windows without an active page add nothing.
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
			for(int i = 0; i < windows.length; i++){
				if(null == windows[i].getActivePage()){
					continue;
				}
				IPerspectiveDescriptor[] persDecs = windows[i].getActivePage().getOpenPerspectives();
				String persId = ""; //$NON-NLS-1$
				for(int j = 0; j < persDecs.length; j++){
					persId = persDecs[j].getId();
					if(restoredTabs.containsKey(persId)){
						map.put(persId, restoredTabs.get(persId));
					}
				}
			}
			
			// The filtered set replaces the old one inside the same lock.
			restoredTabs.clear();
			restoredTabs.putAll(map);
		}
	}
	
}
