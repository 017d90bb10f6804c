/*
 * EAFMonitor copies the content behind each attached URI into its own temporary subfolder and
 * hands the copy back to the caller. It records the copy's last-modified time. A background thread
 * polls every attached copy once per interval and notifies the listeners registered for that URI
 * when the time changes. All the URI-keyed maps are reached through the singleton from getMonitor
 * and are guarded by its lock. A typical order is attachMonitor, then addContentModifyListener,
 * then startMonitor, with detachMonitor deleting the copy and dropping its listeners.
 */
package com.ibm.rcp.editor.addin.monitor;

import com.ibm.content.operations.registry.api.COR;
import com.ibm.rcp.editor.addin.LogMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

public class EAFMonitor implements Runnable {
	/**
	 * Five seconds is the default poll period and also the lowest period that setInterval accepts.
	 */
	private static final int MINIMAL_INTERVAL = 5 * 1000;
	private static final int BUFFER_SIZE = 512;
	private static final String OS = Platform.getOS();
	private final static Logger LOGGER = Logger.getLogger(EAFMonitor.class.toString());
	private static EAFMonitor monitor;
	/**
	 * Only the thread last started is remembered, and stopMonitor interrupts that one.
	 */
	private static Thread innerThread;
	/**
	 * This is volatile because run reads it without the lock while setInterval writes it from
	 * other threads.
	 */
	private volatile int interval;
	private static String separator;
	private File tempFolder;

	private Map documents; // URI : File
	private Map lastTimestamps; // URI : Long
	private Map contentModifyListeners; // URI : Vector of IContentModifyListener
	/**
	 * URI : Vector of IContentModifyListener whose notifications are suspended by blockMoniting
	 * until recoverMoniting moves them back.
	 */
	private Map blockedContentModifyListeners;

	private EAFMonitor() {
		LOGGER.info(LogMessage.EAFMonitor_Temporaty_Directory_Initialization);
		if(OS.equals(Platform.OS_LINUX)) { 
			separator = "/"; 
			tempFolder = new File(System.getProperty("java.io.tmpdir") + separator + ".eaf_monitor_temp"); 
		} else if(OS.equals(Platform.OS_WIN32)) { 
			separator = "\\"; 
			tempFolder = new File(System.getProperty("java.io.tmpdir") + separator + "eaf_monitor_temp"); 
		} else { 
			separator = File.separator; 
			tempFolder = new File(System.getProperty("java.io.tmpdir") + separator + ".eaf_monitor_temp"); 
		} 
		// If something that is not a directory already exists at this path, it is deleted so that
		// mkdir can create the folder.
		if(!tempFolder.isDirectory()) {
			tempFolder.delete();
		}
		if(!tempFolder.exists()) tempFolder.mkdir(); 

		documents = new Hashtable();
		lastTimestamps = new Hashtable();
		contentModifyListeners = new Hashtable();
		blockedContentModifyListeners = new Hashtable();
	}
	
	public static synchronized EAFMonitor getMonitor() {
		if(monitor == null) {
			monitor = new EAFMonitor();
			monitor.setInterval(MINIMAL_INTERVAL);
		}
		return monitor;
	}

	public synchronized void startMonitor() {
		innerThread = new Thread(getMonitor());
		innerThread.setName("EAF Monitor");
		innerThread.start();
	}

	public synchronized void stopMonitor() {
		if(innerThread != null) {
			innerThread.interrupt();
			innerThread = null;
		}
	}

	public void setInterval(int interval) {
		// Requests below the floor are raised to it: 2000 becomes 5000, while 8000 is kept as
		// 8000.
		if(interval < MINIMAL_INTERVAL) this.interval = MINIMAL_INTERVAL;
		else this.interval = interval;
		
		LOGGER.info(NLS.bind(LogMessage.EAFMonitor_Interval_Changed, new Integer(this.interval)));
	}

	public synchronized File attachMonitor(URI uri) {
		Assert.isNotNull(uri);

		// A URI that is already attached returns its existing copy without reading the content
		// again.
		Object cache = documents.get(uri);
		if(cache != null) {
			return (File) cache;
		}
		
		InputStream is = null;
		String filename = getFilenameWithExtension(uri);
		// Each attach gets a subfolder named by the current millisecond count, so documents with
		// the same display name do not collide.
		File temp = new File(tempFolder, separator + System.currentTimeMillis());
		File read = new File(temp + separator + filename);
		OutputStream os = null;
		try {
			// A display name containing separators or ".." could resolve outside the subfolder, so
			// such a name is refused with null.
			if(!isDirectChild(temp, read)) {
				LOGGER.warning(LogMessage.EAFMonitor_Attach_Monitor_Error);
				read = null;
				return null;
			}
			if(read.exists()) {
				read.delete();
				read.getParentFile().delete();
			}
			temp.mkdir();
			read.createNewFile();
			is = COR.getContentIntrospector().getInputStream(uri, null);
			if(is != null) {
				os = new FileOutputStream(read);
				byte b[] = new byte[BUFFER_SIZE];
				int count;
				// The loop ends when read returns -1; a zero count writes nothing and keeps
				// looping.
				while((count = is.read(b)) >= 0) {
					os.write(b, 0, count);
				}
			} else {
				LOGGER.warning(NLS.bind(LogMessage.EAFMonitor_Inputstream_Not_Found, uri));
				read = null;
			}
		} catch(IOException ioe) {
			LOGGER.log(Level.WARNING, LogMessage.EAFMonitor_Attach_Monitor_Error, ioe);
			read = null;
		} finally {
			if(os != null) {
				try {
					os.close();
				} catch(IOException ioe) {
					LOGGER.log(Level.WARNING, LogMessage.EAFMonitor_Attach_Monitor_Error, ioe);
				}
			}
			if(is != null) {
				try {
					is.close();
				} catch(IOException ioe) {
					LOGGER.log(Level.WARNING, LogMessage.EAFMonitor_Attach_Monitor_Error, ioe);
				}
			}
			// Only a successful copy is cached, so a null result leaves the URI unattached and a
			// later call tries again. The baseline time is taken after the stream is closed, so
			// the copy itself counts as unchanged.
			if(read != null) {
				documents.put(uri, read);
				lastTimestamps.put(uri, new Long(read.lastModified()));
			}
		}
		return read;
	}

	public synchronized void detachMonitor(URI uri) {
		Assert.isNotNull(uri);
		// The copy is deleted before its millisecond subfolder, because the folder can only be
		// removed once it is empty.
		if(documents.get(uri) != null && ((File)documents.get(uri)).exists()) { 
			((File)documents.get(uri)).delete(); 
			((File)documents.get(uri)).getParentFile().delete(); 
		} 

		documents.remove(uri);
		lastTimestamps.remove(uri);
		clearContentModifyListener(uri);
	}

	public synchronized void blockMoniting(URI uri) {
		// While the list is parked here, scan still updates the timestamp, so a change made during
		// the block is not reported after recoverMoniting.
		Vector list = (Vector)contentModifyListeners.get(uri);
		if(list != null) {
			contentModifyListeners.remove(uri);
			blockedContentModifyListeners.put(uri, list);
		}
	}

	public synchronized void recoverMoniting(URI uri) {
		Vector list = (Vector)blockedContentModifyListeners.get(uri);
		if(list != null) {
			blockedContentModifyListeners.remove(uri);
			contentModifyListeners.put(uri, list);
		}
	}
	
	public synchronized void addContentModifyListener(URI uri, IContentModifyListener listener) {
		Assert.isNotNull(uri);
		Assert.isNotNull(listener);
		// Duplicates are not checked, so a listener added twice is notified twice per change.
		if(contentModifyListeners.get(uri) == null) {
			Vector list = new Vector();
			list.add(listener);
			contentModifyListeners.put(uri, list);
		} else {
			((Vector)contentModifyListeners.get(uri)).add(listener);
		}
	}

	public synchronized void removeContentModifyListener(URI uri, IContentModifyListener listener) {
		Assert.isNotNull(uri);
		Assert.isNotNull(listener);
		if(contentModifyListeners.get(uri) != null) {
			((Vector)contentModifyListeners.get(uri)).remove(listener);
		}
	}
	
	/**
	 * This empties the list but leaves it in the map, unlike clearContentModifyListener, which
	 * also removes the entry.
	 */
	public synchronized void removeContentModifyListener(URI uri) {
		Assert.isNotNull(uri);
		if(contentModifyListeners.get(uri) != null) {
			((Vector)contentModifyListeners.get(uri)).clear();
		}
	}
	
	/**
	 * This is a linear search over attached copies comparing exact absolute paths, and it returns
	 * null when no copy matches.
	 */
	public synchronized URI getURIFromFilePath(String path) {
		Iterator itr = documents.keySet().iterator();
		while(itr.hasNext()) {
			URI uri = (URI)itr.next();
			if(((File)documents.get(uri)).getAbsolutePath().equals(path)) {
				return uri;
			}
		}
		return null;
	}
	
	/**
	 * The loop ends only through interruption; an interrupt arriving during scan takes effect at
	 * the next sleep.
	 */
	public void run() {
		LOGGER.info(LogMessage.EAFMonitor_Startup_Success);
		try {
			while(true) {
				scan();
				Thread.sleep(interval);
			}
		} catch(InterruptedException ie) {
			LOGGER.info(LogMessage.EAFMonitor_Shutdown_Success);
		}
	}

	private synchronized void scan() {
		// A snapshot of the keys lets attach and detach calls change the map without disturbing
		// this iteration.
		Iterator itr = new Vector(documents.keySet()).iterator();
		while(itr.hasNext()) {
			URI uri = (URI)itr.next();
			File f = (File)documents.get(uri);
			Long lastTimestamp = (Long)lastTimestamps.get(uri);
			// A copy that has been deleted, or that has no baseline time, is skipped rather than
			// reported.
			if((f != null) && (f.exists()) && (lastTimestamp != null) && (lastTimestamp.longValue() != f.lastModified())) {
				lastTimestamps.put(uri, new Long(f.lastModified()));
				fireContentModifiedEvent(uri);
				LOGGER.info(NLS.bind(LogMessage.EAFMonitor_File_Content_Changed, uri));
			}
		}
	}

	private void fireContentModifiedEvent(URI uri) {
		Assert.isNotNull(uri);
		if(contentModifyListeners.get(uri) != null) {
			// Listeners run on the monitor thread while it holds the lock. Iterating a copy lets a
			// listener re-enter and remove itself without breaking the loop.
			Iterator itr = new Vector((Vector)contentModifyListeners.get(uri)).iterator();
			while(itr.hasNext()) {
				IContentModifyListener listener = (IContentModifyListener)itr.next();
				if(documents.get(uri) != null) {
					listener.contentModified(uri, (File)documents.get(uri));
				}
			}
		}
	}

	private void clearContentModifyListener(URI uri) {
		Assert.isNotNull(uri);
		if(contentModifyListeners.get(uri) != null) {
			((Vector)contentModifyListeners.get(uri)).clear();
			contentModifyListeners.remove(uri);
		}
	}

	private static boolean isDirectChild(File folder, File file) throws IOException {
		// Canonical paths resolve ".." and links before the parent is compared.
		File parent = file.getCanonicalFile().getParentFile();
		return parent != null && parent.equals(folder.getCanonicalFile());
	}

	private String getFilenameWithExtension(URI uri) {
		String filename = COR.getContentIntrospector().getDisplayName(uri, null);
		// A name without a dot gets the content type appended, so "report" with type "pdf" becomes
		// "report.pdf".
		if(filename.lastIndexOf('.') < 0) {
			filename += "." + COR.getContentIntrospector().getContentType(uri, null).getType();
		}
		return filename;
	}
}
