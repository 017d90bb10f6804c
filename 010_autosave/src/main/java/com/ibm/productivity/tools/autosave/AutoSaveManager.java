package com.ibm.productivity.tools.autosave;

import com.ibm.productivity.tools.autosave.internal.AutoSaver;
import com.ibm.productivity.tools.autosave.internal.Messages;
import com.ibm.productivity.tools.autosave.ui.RecoverItem;
import com.ibm.productivity.tools.autosave.ui.RecoveryDialog;
import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.core.autosave.IAutoSaveManager;
import com.ibm.productivity.tools.core.recovery.IServiceExitListener;
import com.ibm.productivity.tools.core.recovery.ServiceExitManager;
import com.ibm.productivity.tools.standalone.SEditorPlugin;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Keeps one AutoSaver per registered view and drives all of them from the "seditor.autosave" and
 * "seditor.interval" preferences.
 */
public class AutoSaveManager implements IAutoSaveManager, IPropertyChangeListener {
	/** The BUNDLE_NAME */
	private static final String BUNDLE_NAME = "com.ibm.productivity.tools.autosave"; //$NON-NLS-1$

	/** The logger */
	private static final Logger logger = Logger.getLogger(AutoSaveManager.class.getPackage().getName());

	/** The CLASS_NAME */
	private static final String CLASS_NAME = AutoSaveManager.class.getName();

	/** Save interval */
	private long interval = -1;

	/** Enablement of auto-save */
	private boolean isAutoSaveEnabled = false;

	/** Cache save tasks */
	private HashMap taskMap = null;
	private static final short RATIO = 1000;

   /**
    * Set once the service exit is signalled; after that, unregistering a view leaves its
    * auto-saved file on disk so recover can still find it.
    */
   private boolean serviceTerminated;

   private IServiceExitListener serviceExitLister = new IServiceExitListener(){
      public void handleEvent() {
         serviceTerminated = true;
      }
   };

	/**
	 * API, add autosave document to autosave list
	 * */
	public void registerDocument(ViewPart view){
		logger.entering(CLASS_NAME, "registerDocument", new Object[]{view});
		// Views that don't adapt to Document are ignored and get no saver.
		if(null == view || null == view.getAdapter(Document.class)) {
			// If this new document editor is not a style-able one, return directly
		}
		else {
			AutoSaver saver = new AutoSaver(view);
			// When auto-save is off the saver is only recorded; refreshSavers starts it once the
			// preference is turned on.
			if(this.isAutoSaveEnabled())
				saver.start(this.interval, this.interval, false);
			if(taskMap == null)
				taskMap = new HashMap();
			taskMap.put(view, saver);
			logger.exiting(CLASS_NAME, "registerDocument");
		}
	}

	/**
	 * API, remove autosave document from autosave list
	 * */
	public void unregisterDocument(ViewPart view) {
		logger.entering(CLASS_NAME, "unregisterDocument", view);
		// Exceptions are swallowed, including the one raised when no view was ever registered and
		// taskMap is still null.
		try {
			AutoSaver saver = (AutoSaver) taskMap.get(view);
			logger.info("Service Terminated: " + serviceTerminated);
			// cancel2 deletes the auto-saved file, so it is skipped after the service has
			// terminated to keep that file for the next recovery.
			if(saver != null && !serviceTerminated) {
				saver.cancel2();
			}
			taskMap.remove(view);
		} catch (Exception e) {
		}
		logger.exiting(CLASS_NAME, "unregisterDocument");
	}

	/**
	 * API, recover from autoSaveLocation
	 *
	 */
	public void recover() {
		logger.entering(CLASS_NAME, "recover");
		// The dialog opens only when at least one readable recovery item exists.
		if(roughDetect()){
			RecoveryDialog rd = new RecoveryDialog(
			      PlatformUI.getWorkbench()
               .getActiveWorkbenchWindow()
               .getShell());
			rd.open();
		}
		logger.exiting(CLASS_NAME, "recover");
	}

	/**
	 * Static so the file menu action can test for recoverable files without a manager. Returns
	 * true at the first file whose RecoverItem yields a non-null recover string; files that throw
	 * are skipped.
	 */
	public static boolean roughDetect(){
		File dir = getAutoSaveLocation().toFile();
		if(!dir.exists() || !dir.isDirectory())
			return false;
		File[] docs = dir.listFiles();
		for(int i = 0; i < docs.length; i++){
			RecoverItem item = new RecoverItem(docs[i]);
			try{
				if(item.getRecoverString() == null)
					continue;
				else
					return true;
			}catch(Exception ex){
				continue;
			}
		}
		return false;
	}


	    /**
	     * Notifies that the value of a property has changed.
	     * <p>
	     * Handles <code>seditor.autosave</code>, <code>seditor.interval</code>
	     * and <code>curAutoCreateTypeKey</code> change event notifying.
	     * </p>
	     */
		public void propertyChange(PropertyChangeEvent event) {
			logger.entering(CLASS_NAME, "propertyChange", event);

			try{
			   // Modify the enablement of auto-save
			   if(event.getProperty().equals("seditor.autosave")) {
			      // Here an empty value or "true" enables and any other value disables; unlike
			      // setAutoSaveEnabled(String), nothing is rejected.
			      boolean newValue = event.getNewValue().equals("")? true:
			         event.getNewValue().equals("true")? true : false;
			      if(newValue != this.isAutoSaveEnabled()) {
			         this.setAutoSaveEnabled(newValue);
			         logger.info("Auto-save enablement: " + this.isAutoSaveEnabled());
			         this.refreshSavers(false, false);
			      }
			   }
			   // Modify the save period
			   else if(event.getProperty().equals("seditor.interval")) {
			      // The preference is in minutes, so 10 becomes 600000 ms. A value of 0 gives
			      // period 0, for which AutoSaver.start schedules nothing.
			      int newValue = ((Integer)event.getNewValue()).intValue() * 60 * 1000;
			      if(newValue != this.interval) {
			         this.interval = newValue;
			         logger.info("Auto-save intervale is set to " + this.interval + "ms");
			         this.refreshSavers(true, false);
			      }
			   }
			   // Modify the default document type is changeable
			   else if(event.getProperty().equals("curAutoCreateTypeKey")){
			   	final String DEFAULT_TYPE_CONTENT;
				   final String DEFAULT_TYPE_TITLE;
				   DEFAULT_TYPE_TITLE=Messages.getString("msg.dialog.tilte");
				   // Pick the warning depending on whether documents are being auto-saved
				   if(null!=taskMap && !taskMap.isEmpty()){
				   	DEFAULT_TYPE_CONTENT = Messages.getString("default.type.warning.1");
				   }
				   else{
				   	DEFAULT_TYPE_CONTENT = Messages.getString("default.type.warning.2");
				   }
				   // With no active window the dialog gets a null shell.
				   Shell shell = null;
				   IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				   if(window!=null)
					   shell = window.getShell();

				   MessageDialog.openInformation(shell, DEFAULT_TYPE_TITLE, DEFAULT_TYPE_CONTENT);
			   }
			}catch (Exception e) {
				logger.logp(Level.SEVERE, CLASS_NAME, "propertyChange", "Error occurred when getting property value: " + event.getProperty(), e);
			}
			logger.exiting(CLASS_NAME, "propertyChange");
		}

	/**
	 * initialization
	 *
	 */
	public void init(){
		logger.entering(CLASS_NAME, "init");
		this.serviceTerminated = false;

		IPreferenceStore store = SEditorPlugin.getDefault().getPreferenceStore();
		store.addPropertyChangeListener(this);
		// Any value other than "", "true" or "false" throws IllegalArgumentException out of init.
		this.setAutoSaveEnabled(store.getString("seditor.autosave"));
		int defaultVal = store.getInt("seditor.interval");
		// An unset interval reads as 0 and falls back to 10 minutes, i.e. 600000 ms.
		this.interval =  (defaultVal == 0 ? 10 : defaultVal) * 60 * 1000;
		logger.info("Auto-save intervale is set to " + this.interval + "ms");

		ServiceExitManager.getDefault().addListener(serviceExitLister);

		logger.exiting(CLASS_NAME, "init");
	}


	public void terminate(){
		logger.entering(CLASS_NAME, "terminate");

		logger.exiting(CLASS_NAME, "terminate");
	}

	/**
	 * Notifies the auto saving manager to refresh all auto save tasks
	 *
	 * @param terminate if this is called when SEditor plug-in is going to stop or not
	 */
	private void refreshSavers(boolean intervalChanged, boolean terminate) {
		logger.entering(CLASS_NAME, "refreshSavers");

	      // Refresh tasks
	     if(this.taskMap != null) {
	    	Set views = this.taskMap.keySet();
	    	Iterator iter = views.iterator();
	    	while(iter.hasNext()){
	    		ViewPart view = (ViewPart) iter.next();
				AutoSaver saver = (AutoSaver) this.taskMap.get(view);
				// Starting a running saver restarts it; intervalChanged true keeps its monitor
				// thread and auto-saved files.
				if(this.isAutoSaveEnabled())
					saver.start(this.interval, this.interval, intervalChanged);
				else
					saver.cancel(false);
	        }
	     }else
	     	logger.info("taskMap is null");

		logger.exiting(CLASS_NAME, "refreshSavers");
	}

	/**
	 * Accessor of <code>isAutoSaveEnabled</code>
	 * @return the enablement of auto-save
	 */
	protected synchronized boolean isAutoSaveEnabled() {
		return this.isAutoSaveEnabled;
	}

	/**
	 * Mutator of <code>isAutoSaveEnabled</code> by a specified String value
	 * An empty value or "true" enables auto-save, "false" disables it,
	 * anything else is rejected.
	 *
	 * @param isAutoSaveEnabled
	 */
	protected synchronized void setAutoSaveEnabled(String isAutoSaveEnabled) {
		logger.entering(CLASS_NAME, "setAutoSaveEnabled", new Boolean(isAutoSaveEnabled));
		// Use default value
		if(isAutoSaveEnabled.equals("") || isAutoSaveEnabled.equals("true"))
			this.setAutoSaveEnabled(true);
		else if(isAutoSaveEnabled.equals("false"))
			this.setAutoSaveEnabled(false);
		else
			throw new IllegalArgumentException();
		logger.exiting(CLASS_NAME, "setAutoSaveEnabled");
	}

	/**
	 * Mutator of <code>isAutoSaveEnabled</code>
	 * @param b the enablement of auto-save
	 */
	protected synchronized void setAutoSaveEnabled(boolean b) {
		this.isAutoSaveEnabled = b;
		logger.info("Auto-save enablement: " + this.isAutoSaveEnabled);
	}


	/**
	 * Utility method, check and return default autosave location
	 * @return default autosave location
	 */
	public static IPath getAutoSaveLocation(){
		return Platform.getStateLocation(Platform.getBundle(BUNDLE_NAME));
	}

	/**
	 * Utility method, check if the specified file is now opened
	 * @param path the path of the file need to be checked is having been opened
	 * @return true if the file is now opened otherwise false
	 */
	public static boolean isDocumentOpened(String path) {
		logger.entering(CLASS_NAME, "isDocumentOpened", path);

		// Get all document views
		IViewPart[] parts = SEditorPlugin.getDefault().getEditorService().getEditors();
		// Matches the URI built from path against each saved document's URI; documents reporting
		// isNew are skipped.
		URI uri = new File(path).toURI();
		// Compare
		for(int i = 0; i < parts.length; i++) {
			Document document = parts[i].getAdapter(Document.class);
			if(document != null && !document.isNew()) {
				logger.info("The file that is opened: " + document.getURI());
				if(uri.compareTo(document.getURI()) == 0) {
					logger.exiting(CLASS_NAME, "isOpened", new Boolean(true));
					return true; // The specified file is being opened
				}
			}
		}

		logger.exiting(CLASS_NAME, "isDocumentOpened", new Boolean(false));
		return false;
	}

}
