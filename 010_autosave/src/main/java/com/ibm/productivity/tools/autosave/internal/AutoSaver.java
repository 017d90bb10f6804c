package com.ibm.productivity.tools.autosave.internal;

import com.ibm.productivity.tools.autosave.AutoSaveManager;
import com.ibm.productivity.tools.common.Document;
import com.ibm.productivity.tools.common.DocumentFactory;
import com.ibm.productivity.tools.common.EditorEvent;
import com.ibm.productivity.tools.common.IDocumentable;
import com.ibm.productivity.tools.common.IEditorActionListener;
import com.ibm.productivity.tools.standalone.views.SEditorAbstractView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.part.ViewPart;

/**
 * Executor of a auto-save task
 *
 */
public class AutoSaver {
	/** The saving task */
	class SaveTask extends TimerTask {
		/**
		 * The save duration goes to the monitor so it can be excluded from the gap between runs.
		 */
		public void run() {
			    long savingStartTime=System.currentTimeMillis();
				save();
				long savingEndTime=System.currentTimeMillis();
				timeMonitor.forwardMonitor( savingEndTime-savingStartTime );

		}
	}

	   //system time monitor
	   private  SysTimeMonitor timeMonitor=null;

	   /** schedule period of each save */
	   private long schdulePeriod;


	/** Timer that holds a timer-task to execute save operation */
	private Timer timer;

	/** To indicate if the auto saving and the timer starts or not */
	private boolean started = false;


	private String autoSavedDocumentName=null;
	private String oldName=null;

	private static final Logger logger = Logger.getLogger(AutoSaver.class.getPackage().getName());

	/** The CLASS_NAME */
	private static final String CLASS_NAME = AutoSaver.class.getName();


	/**
	 * The state location as a file URL, with backslashes turned into forward slashes so URL
	 * parsing and getPath work on it.
	 */
	private static final String NAME_PREFIX = "file:///" +//$NON-NLS-1$
	AutoSaveManager.getAutoSaveLocation().toOSString().replaceAll("\\\\","/"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Shared by all savers, so two open documents never get the same auto-save name.
	 */
	private static List nameUsed=new ArrayList();

	/** target editor that this auto-saver has to save it, could be changed in SEditor */
	private SEditorAbstractView view;

	/** Action listener to remove auto-saved document and rename auto-saving document for SEditor **/
	private IEditorActionListener actionlistener;

	/**
	 * @param view target document view
	 */
	public AutoSaver(ViewPart view) {
		this.view = (SEditorAbstractView)view;
		Document document = view.getAdapter(Document.class);

		String strFileName=document.getName()+'.'+document.getFormat();
		this.setTargetFileName2(strFileName);

		this.actionlistener = new IEditorActionListener() {
			public void handleAction(EditorEvent event) {
				switch (event.eventType) {
				// Event 0 falls through into case 1, so it also deletes the auto-saved copy; only
				// event 1 renames.
				case 0:

				// Event 1 also renames the auto-saved document after the new document
				case 1:
					deleteAutoSavedDoc(getTargetFileName());
					if(1 == event.eventType){
						String fullPath= new File(event.newDocument.getURI()).getAbsolutePath();
						// Keeps only the file name part of the new document's path; a path without
						// a separator leaves the name unchanged.
						int idx = fullPath.lastIndexOf(File.separator);
						if(idx > -1) {
							setTargetFileName2(fullPath.substring(idx + 1));
						}
					}

				default:
					break;
				}
			}
		};
	}

	/**
	 * Saves the target document if it is dirty
	 *
	 */
	protected void save() {
		logger.entering(CLASS_NAME, "save");
		if(view != null) {
			// Can't use document.isDirty() because it will be asked to be saved when saving
			ISaveablePart2 documentable = view.getAdapter(ISaveablePart2.class);
			// Either dirty flag triggers a save.
			if(view.isDirty() || (view != null && documentable.isDirty())) {
				try {
					IPath path = new Path(new URL(getTargetFileName()).getPath());
					// An auto-save name that matches a document currently open in an editor is
					// never written.
					if(AutoSaveManager.isDocumentOpened(path.toOSString())) {
						logger.severe("Unable overwrite an opened document");
						return;	//Don't save when trying to override an opened document
					}
				}
				catch (MalformedURLException e){
					//ignore. file:/// can't have MalformedURLException
				}
            try {
					String path4Uri = new URL(getTargetFileName()).getPath();
					view.saveTo(DocumentFactory
									.create(new File(path4Uri).toURI(),
										Collections.EMPTY_MAP), true);
					logger.info(path4Uri);

					// The previous name's file is deleted only after saving under the new name
					// succeeded; if saving throws, the old file stays.
					this.handleOldName();
				}catch(Exception e){
					logger.info("Something happens");
				}
			}
		}
		else {
			logger.info("document is null");
			// With no view the timer is cancelled and no further saves run.
			timer.cancel();
		}


		logger.exiting(CLASS_NAME, "save");
	}

	/**
	 * Firstly delete the old document, and then remove the old name
	 * that has been registered before
	 *
	 */
	private void handleOldName(){
		if(oldName !=null){
			deleteAutoSavedDoc(oldName);
			nameUsed.remove(oldName);
			oldName=null;
		}
	}

    /**
     * Deletes the indicated auto saved document.
     * @param url The indicated auto saved document.
     */
	protected void deleteAutoSavedDoc(String url) {
    	logger.entering(CLASS_NAME, "deleteAutoSavedDoc");

    	try {
    		// The name is a file URL whose path is the file to delete. Missing files are ignored
    		// and failures are only logged.
    		File file=new File(new URL(url).getPath());
    		if(file.exists()) {
				file.delete();
			}
    	}
    	catch(Exception e) {
    		logger.log(Level.SEVERE, e.getMessage(), e);
    	}
    	logger.exiting(CLASS_NAME, "deleteAutoSavedDoc");
	}

	/**
	 * Schedules a save task from the next time instance that coming from now
	 * after the given delay before each other
	 *
	 * @param delay in milliseconds before next saving is activated
	 * @param period in milliseconds between successively scheduled saves
	 * @param intervalChanged whether only the period is being changed
	 */
	public void start(long delay, long period, boolean intervalChanged) {
		logger.entering(CLASS_NAME, "start");
		// Cancelling first keeps at most one timer per saver.
		this.cancel(intervalChanged);
		// A period of 0 or less leaves the saver stopped.
		if(period > 0) {
			this.timer = new Timer();
			//Schedules the specified task for repeated fixed-rate execution
			this.timer.scheduleAtFixedRate(new SaveTask(), delay, period);
			// The monitor is reused after cancel with intervalChanged true; after a full cancel it
			// is null and a new thread is made.
			if(null == timeMonitor) {
				timeMonitor = new SysTimeMonitor(this);
				//the timeMonitor will terminate itself when the application closes
				timeMonitor.setDaemon(true);
			}

			timeMonitor.setPeriod(period);
			if(timeMonitor.isMonitorStop()) {
				timeMonitor.setMonitorStart();
				timeMonitor.start();
			}
			schdulePeriod = period;

			this.started = true;
			if(view != null) {
				IDocumentable documentable = view.getAdapter(IDocumentable.class);
				documentable.registerActionListener(actionlistener);
			}

			// Re-registers the name in case cancel2 released it; the check keeps a single entry.
			if(!nameUsed.contains(this.autoSavedDocumentName)){
				nameUsed.add(this.autoSavedDocumentName);
			}

		}

		logger.exiting(CLASS_NAME, "start");
	}

	/**
	 * Stop the current auto-save task if it is started
	 *
	 */
	public void cancel(boolean intervalChanged) {
		logger.entering(CLASS_NAME, "cancel");

		// Does nothing if never started, so a stopped saver deletes no file.
		if(this.started) {
			this.timer.cancel();

			this.started = false;
			//when auto-saving period will be artificially changed
			//don't refresh these list
			if(!intervalChanged){
				// A full stop also deletes the current and the previous auto-saved files.
				timeMonitor.stopMonitor();
				// A stopped thread can't be started again
				timeMonitor = null;
				this.handleOldName();
				this.deleteAutoSavedDoc(this.getTargetFileName());
			}


			if(actionlistener != null) {
				IDocumentable documentable = view.getAdapter(IDocumentable.class);
				documentable.removeActionListener(actionlistener);
			}
		}
		logger.exiting(CLASS_NAME, "cancel");
	}

	/**
	 * Stop the auto-save task thead, remove the document which inside
	 * usedName list, and remove the document name which record in the
	 * usedNamelist as well
	 */
	public void cancel2(){
		this.cancel(false);
		// Frees the name for other savers once its files are gone.
		nameUsed.remove(this.autoSavedDocumentName);

	}

	/**
	 * Get target autosaved document name
	 *
	 * @return Sub-location of target autosaved document name
	 */
	private String getTargetFileName() {
		return this.autoSavedDocumentName;
	}

	/**
	 * Set target autosaved document name
	 *
	 * @param name
	 */
	private void setTargetFileName2(String name) {
		logger.entering(CLASS_NAME, "setTargetFileName2");
		if(name == null) {

			throw new IllegalArgumentException("name argument can't be null");
		}
		else if(this.autoSavedDocumentName != null &&
				this.autoSavedDocumentName.equals(NAME_PREFIX + "/" + name)){	//$NON-NLS-1$
			// Setting the current name again keeps it and leaves oldName untouched.
			return;	//The name can't be changed
		}
		else {
			if(this.autoSavedDocumentName!=null){
				// Remembered so handleOldName removes that file after the next successful save.
				this.oldName=this.autoSavedDocumentName;
			}
			this.autoSavedDocumentName = seekUnusedName(name);
			nameUsed.add(this.autoSavedDocumentName);
		}
		logger.exiting(CLASS_NAME, "setTargetFileName2");
	}

	/**
	 * Puts a counter before the file name until neither an existing file nor a used name matches:
	 * "doc.odt", then "(1) doc.odt", "(2) doc.odt". The name is rebuilt from the base each pass,
	 * so counters don't stack.
	 */
	private String seekUnusedName(String name){
		String targetName=NAME_PREFIX+ "/"+name;
		File file;

		try{
			file=new File(new URL(targetName).getPath());
			int i=1;
			while(file.exists()||nameUsed.contains(targetName)) {
				targetName=NAME_PREFIX+ "/"+name;
				String part1=targetName.substring(targetName.lastIndexOf("/")+1);
				String part2=targetName.substring(0,targetName.lastIndexOf("/"));
				targetName=part2+"/"+"("+(i++)+") "+part1;
				file=new File(new URL(targetName).getPath());
			}
		}catch(MalformedURLException e){
			// A malformed URL yields the "Unknown Type" message text instead of a path.
			targetName=Messages.getString("Unknown Type");
		}
		return targetName;
	}

}
