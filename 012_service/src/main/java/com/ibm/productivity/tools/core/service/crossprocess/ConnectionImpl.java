/*
 * Connects to an office process over UNO. getServiceFactory lazily runs connectimpl, which fires
 * pre-connect listeners and tries the first configured UNO URL; if that is refused, it ends any
 * process under the configured identifier, launches a new one and polls until the startup
 * deadline. It then builds a named bridge with the second URL, fetches the remote object named by
 * the third and reads its DefaultContext. If the heartbeat is already enabled there, the office is
 * ended and connectimpl reconnects; otherwise the heartbeat is started. The resulting factory is
 * cached in mServiceFactory, cleared when the bridge is disposed, and passed to post-connect
 * listeners; started processes sit in a static map keyed by identifier so killSvc and disconnect
 * can end them.
 */
package com.ibm.productivity.tools.core.service.crossprocess;

import com.ibm.productivity.tools.core.service.ConfigurationService;
import com.ibm.productivity.tools.core.service.ConnectListener;
import com.ibm.productivity.tools.core.service.ConnectionService;
import com.ibm.productivity.tools.core.service.HeartbeatService;
import com.ibm.productivity.tools.core.service.extend.ConfigurationServiceExtend;
import com.ibm.productivity.tools.core.service.internal.Activator;
import com.ibm.productivity.tools.core.service.util.EnvironmentAdvisor;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.BridgeExistsException;
import com.sun.star.bridge.XBridge;
import com.sun.star.bridge.XBridgeFactory;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.connection.NoConnectException;
import com.sun.star.connection.XConnection;
import com.sun.star.connection.XConnector;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XEventListener;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.osgi.util.NLS;

public class ConnectionImpl implements ConnectionService {

	private static final String CLAZZ = ConnectionImpl.class.getName();
	
	private static final Logger logger = Logger.getLogger("com.ibm.productivity.tools.core.service"); //$NON-NLS-1$
	
	/**
	 * Read once when the object is built, so the Activator default must already exist; every path,
	 * URL, identifier and startup time used below comes from it.
	 */
	private final transient ConfigurationService mConfiguration = Activator
	.getDefault().getConfigurationService();

	
	/** The XMultiServiceFactory instance for the OpenOffice.org framework */
	private XMultiServiceFactory mServiceFactory = null;
	
	/** The XBridge instance for the OpenOffice.org framework */
	private XBridge mBridge = null;
	
	/**
	 * The connection to JOOo UNO subsystem.
	 */
	private XConnection conn = null;
	
	/**
	 * Guarded by its own monitor; the fire methods copy it to an array under that lock and call
	 * listeners outside it, so a listener may add or remove listeners while being notified.
	 */
	private List connectingListeners = null;
	
	private static final String SEPARATOR = File.separator;
	
	/**
	 * The office processes this class started, by the identifier of their instance.
	 */
	private static final java.util.Map processes = new java.util.HashMap();

	/**
	 * Terminates the SODC instance with the specified identifier (its user profile's URL): the
	 * process this class started, and an office still running on that profile from an earlier run.
	 * 
	 * @param uuid
	 */
	static void killSvc(String uuid) {
		Process process;
		synchronized (processes) {
			// Removal under the lock means each recorded process is taken by only one caller; a
			// second call for the same identifier finds null here.
			process = (Process) processes.remove(uuid);
		}
		if (process != null) {
			// Children are ended before the launched process itself, so ending the parent does not
			// leave them running.
			process.descendants().forEach(ProcessHandle::destroy);
			process.destroy();
		}
		// Catches an office not in the map, such as one from an earlier run, by matching the
		// argument "-env:UserInstallation=" plus the identifier; a process whose arguments cannot
		// be read gets an empty array and never matches.
		ProcessHandle[] left = ProcessHandle.allProcesses().filter(p -> java.util.Arrays.asList(p.info().arguments()
				.orElse(new String[0])).contains("-env:UserInstallation=" + uuid)).toArray(ProcessHandle[]::new); //$NON-NLS-1$
		// A normal termination request goes out first, giving the office the chance to exit on its
		// own before the forced pass below.
		for (int i = 0; i < left.length; i++)
			left[i].destroy();
		// waits for the office itself (an ended one not yet reaped shows no arguments); its launcher, which
		// waits on without it, is ended then
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && java.util.Arrays.stream(left)
				.anyMatch(p -> p.isAlive() && p.info().arguments().isPresent() && p.children().count() == 0);)
			java.util.concurrent.locks.LockSupport.parkNanos(100000000L);
		// Reached when no waited-for office remains or after 30000 ms, about 300 checks at 100 ms
		// each; anything still alive is then ended forcibly.
		for (int i = 0; i < left.length; i++)
			left[i].destroyForcibly();
	}
	
	/**
	 * Only creates the listener list; nothing is started or connected until getServiceFactory,
	 * addTerminatedListener or startupService is called.
	 */
	public ConnectionImpl() {
		connectingListeners = new ArrayList();
	}
	/**
	 * Get JOOo bridge/UNO service factory.
	 * 
	 * @return
	 */
	public XMultiServiceFactory connect(){
        final String method = "connect";  //$NON-NLS-1$
        logger.entering(CLAZZ, method);
        
        // Goes through the synchronized getServiceFactory, so repeated calls reuse the cached
        // factory; the result is null when connecting failed.
        XMultiServiceFactory factory = getServiceFactory();
        
        logger.exiting(CLAZZ, method, factory);
        return factory;
	}
	
	/**
	 * Not synchronized itself; both callers hold the instance lock. Returns null on any failure,
	 * since exceptions are caught and printed rather than thrown, and it calls itself after ending
	 * an old office.
	 */
	private XMultiServiceFactory connectimpl(){
        final String method = "connect";  //$NON-NLS-1$
        logger.entering(CLAZZ, method);
        
        String identify = mConfiguration.getIdentifier();
        
        XMultiServiceFactory factory = null;

        // Pre-connect listeners run before any attempt, but firePostConnectEvents is reached only
        // on success, so a listener can see preConnected without a matching postConnected.
        firePreConnectEvents();
        
		try {
			// Create the local component's context
			XComponentContext _ctx = Bootstrap.createInitialComponentContext(null);
			
			// Get the office components factory
			Object x = _ctx.getServiceManager().createInstanceWithContext(
					"com.sun.star.connection.Connector", _ctx); //$NON-NLS-1$
			XConnector xConnector = UnoRuntime.queryInterface(XConnector.class, x);
			
			// UNO url for establishing connection. For example:
			// uno:socket,host=localhost,port=8100;urp;StarOffice.ServiceManager
			String[] urls = mConfiguration.getConnectionUNOUrl();
			
			// The array must hold at least three entries: the connector string, the bridge
			// protocol and the initial object name. The IllegalStateException is caught by the
			// outer catch, so the method returns null.
			if ( null == urls ){
				logger.logp(Level.SEVERE, CLAZZ, method, NLS.bind(Messages.err_couldnotparseunourl_1, assemble("UNO url: ", urls))); 
				throw new IllegalStateException("Can't get UNO url from ConfigurationService."); 
			}
			
			// Try to connect OpenOffice.org process with ip:host
			conn = null;
			try{
			    logger.logp(Level.FINE, CLAZZ, method, "Trying to connect "+urls[0]);
	            // The first attempt reuses an office that is already listening on the URL.
	            conn = xConnector.connect(urls[0]);
			}catch (NoConnectException e){
			    
			    // kill the existed same SODC service.
			    killSvc(identify);
			    
			    // Restart JOOo process.
			    try {
                    // A refused connection means no office answers, so anything left on the same
                    // profile is ended before a new process is launched; an IOException is only
                    // printed and the polling below then runs until the deadline.
                    startOOoProcess();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
		        
		        // Startup time is in seconds: with 30 the deadline is now plus 30000 ms, which at
		        // 50 ms per attempt allows about 600 attempts.
		        long nMaxMillis =
		            System.currentTimeMillis() + ( 1000 *
		            		mConfiguration.getStartupTime() );
		        
		        while (conn == null) {
		            try {
		                logger.logp(Level.FINE, CLAZZ, method, "Connector starts to connect " + urls[0]);
		                Thread.sleep( 50 );
		                conn = xConnector.connect(urls[0]);
		            }
		            catch (com.sun.star.connection.NoConnectException aEx) {
		                if (System.currentTimeMillis() > nMaxMillis) {
		                    logger.logp(Level.SEVERE, CLAZZ, method, Messages.err_noconnect);
		                    // Rethrown past the deadline and caught by the outer catch, so the
		                    // method returns null with the cache left empty.
		                    throw aEx;
		                }
		            }
		        }
			}
			
			logger.logp(Level.INFO, CLAZZ, method, Messages.info_connectionAvailable);

			// Get the bridge factory
			x = _ctx.getServiceManager().createInstanceWithContext(
					"com.sun.star.bridge.BridgeFactory", _ctx); //$NON-NLS-1$
			XBridgeFactory xBridgeFactory = UnoRuntime.queryInterface(XBridgeFactory.class, x);
			
			try {
				//create a named bridge with no instance provider
				mBridge = xBridgeFactory.createBridge("SODC_Bridge", urls[1], conn, null); //$NON-NLS-1$
			} catch(BridgeExistsException bee) {
				// A bridge with this name may already exist from an earlier connection; it is
				// fetched instead of failing.
				mBridge = xBridgeFactory.getBridge("SODC_Bridge"); //$NON-NLS-1$
			}
			
			x = mBridge.getInstance(urls[2]);

			if (null == x) {
				logger.logp(Level.WARNING, CLAZZ, method, Messages.war_notGetRemoteInstance); 
				// No remote object means no factory: null is returned, mServiceFactory stays null
				// and no post-connect event fires.
				return factory;
			}

			XMultiComponentFactory xOfficeMultiComponentFactory = UnoRuntime
					.queryInterface(XMultiComponentFactory.class, x);

			XPropertySet xProperySet = UnoRuntime.queryInterface(
					XPropertySet.class, xOfficeMultiComponentFactory);

			Object oDefaultContext = null;
			try {
				oDefaultContext = xProperySet.getPropertyValue("DefaultContext"); //$NON-NLS-1$
			} catch (UnknownPropertyException e) {
				// Both property failures are only logged; the null check below handles them.
				logger.logp(Level.INFO, CLAZZ, method, "unable to know the property", e); 
			} catch (WrappedTargetException e) {
				logger.logp(Level.INFO, CLAZZ, method, "WrappedTargetException", e); 
			}

			if (oDefaultContext == null) {
				logger.logp(Level.WARNING, CLAZZ, method, Messages.war_notGetDefaultContext); 
				return factory;
			}

			XComponentContext context = UnoRuntime
					.queryInterface(XComponentContext.class, oDefaultContext);
			
			// Test the heartbeat, in case the old soffice.bin is still running.
			// Only one soffice is allowed to run.
			HeartbeatService heartbeat = Activator.getDefault().getHeartbeatService();
			// An enabled heartbeat on this context marks an office from an earlier start, so it is
			// ended. The loop makes up to 500 probes 50 ms apart, about 25 s, each opening and
			// closing a fresh connection; the first refusal means the old office is gone and
			// connectimpl starts over, while other exceptions are ignored. If it is still
			// reachable after all probes, null is returned.
			if (heartbeat != null && heartbeat.isHeartbeatEnabled(context)){
			    logger.logp(Level.FINE, CLAZZ, method, "Connected to an old soffice. Will reconnect.");
			    killSvc(mConfiguration.getIdentifier());
	            for (int waitOldSODCExit = 500; waitOldSODCExit > 0; waitOldSODCExit--) {
	                try {
	                    Thread.sleep(50);
	    	            XComponentContext temp_ctx = Bootstrap.createInitialComponentContext(null);
	    	            Object tempConnector = _ctx.getServiceManager().createInstanceWithContext(
	    	                    "com.sun.star.connection.Connector", temp_ctx); //$NON-NLS-1$
	    	            XConnector tempXConnector = UnoRuntime.queryInterface( XConnector.class, tempConnector );
	    	            XConnection tempConn = tempXConnector.connect(urls[0]);
	    	            tempConn.close();
	                } catch (com.sun.star.connection.NoConnectException e){
	                    logger.logp(Level.FINE, CLAZZ, method, "Begin connect to a new soffice.");
	                    return connectimpl();
	                } catch (Exception e) {
	                }
	            }
			    return null;
			}else if (heartbeat != null){
			    // only start the heartbeat for the first time; an office without the heartbeat
			    // singleton runs without it.
			    try {
			        heartbeat.startHeartbeat(context);
			    } catch (IllegalStateException e) {
			        logger.logp(Level.FINE, CLAZZ, method, e.getMessage());
			    }
			}
			
			XComponent xComponent = UnoRuntime.queryInterface(
					XComponent.class, mBridge);
			
			// Disposal of the bridge clears the cache, so isConnected turns false and the next
			// getServiceFactory reconnects.
			xComponent.addEventListener(new XEventListener(){

				public void disposing(EventObject event) {
					mServiceFactory = null;
				}
				
			});
			
			factory = UnoRuntime
			.queryInterface(
					XMultiServiceFactory.class,
			context.getServiceManager());
			// Cached before listeners run, so a listener calling getServiceFactory on this thread
			// gets this factory instead of reconnecting.
			mServiceFactory = factory;
			
			firePostConnectEvents(factory);

		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return factory;
	}
	
	/**
	 * Builds the command as the executable path followed by the configured parameters. On Windows
	 * it is started through createProcess as one quoted command line; elsewhere it is
	 * started with Runtime.exec.
	 */
	private void startOOoProcess() throws IOException{
        final String method = "startOOoProcess";
        logger.entering(CLAZZ, method);
        // Startup JOOo process
        String[] parameters = mConfiguration.getStartServiceParameter();
        // Slot 0 is the executable and the parameters follow in order.
        String[] cmdArray = new String[parameters.length + 1];
        // A redirected install prefers the editorbinpath value and falls back to editorhomepath,
        // then appends the program folder: with /opt/x, the command is /opt/x/program/ followed by
        // the executable name.
        if (mConfiguration instanceof ConfigurationServiceExtend && ((ConfigurationServiceExtend)mConfiguration).isRedirectedSODC()){
            String binpath = ((ConfigurationServiceExtend)mConfiguration).getRedirectedSODCPATH("-editorbinpath=");
            String homepath = ((ConfigurationServiceExtend)mConfiguration).getRedirectedSODCPATH("-editorhomepath=");
            if (binpath == null){
                binpath = homepath;
            }
            cmdArray[0] = binpath + SEPARATOR + "program"+ SEPARATOR + mConfiguration.getExecFileName(); //$NON-NLS-1$
        }else{
            cmdArray[0] = mConfiguration.getApplicationPath() + SEPARATOR + mConfiguration.getExecFileName();
        }
        for(int i = 0; i< parameters.length; i++){
            cmdArray[ i+ 1] = parameters[ i ];
        }
        
        String[] envArray = null;
        // Any LD_PRELOAD entry, with the name matched case-insensitively, is blanked so the office
        // does not inherit it. Any exception, such as a null array, leaves envArray null, which
        // makes exec inherit this process's environment.
        if (! EnvironmentAdvisor.isWindowsOS()) {
            try {
                envArray = mConfiguration.getSystemEnvironments();
                for (int i = 0; i < envArray.length; i++) {
                    if (envArray[i].toLowerCase().startsWith("ld_preload=")) { //$NON-NLS-1$
                        envArray[i] = "LD_PRELOAD="; //$NON-NLS-1$
                    }
                }
            } catch (Exception e) {
                envArray = null;
                logger.warning("Can not get environment parameters for "); //$NON-NLS-1$
            }
        }
        
        if (logger.isLoggable(Level.FINE)){
            logger.logp(Level.FINE, CLAZZ, method, assemble("The command line for starting soffice:", cmdArray)); 
            logger.logp(Level.FINE, CLAZZ, method, assemble("Environment variables:", envArray)); 
        }
        
        // Windows gets a single quoted command line; other systems get the argument array and
        // environment.
        if (EnvironmentAdvisor.isWindowsOS()) {
            String cmdLine = initCommandLine(cmdArray);
            if (cmdLine != "" && cmdLine != null) //$NON-NLS-1$
                createProcess(cmdLine);
        } else {
                Process process = Runtime.getRuntime().exec(cmdArray, envArray);
                synchronized (processes) {
                    // Recorded under the identifier so killSvc can end it; a new start replaces
                    // the previous entry for the same identifier.
                    processes.put(mConfiguration.getIdentifier(), process);
                }
        }
        logger.exiting(CLAZZ, method);
	}
	
	/**
	 * Changes the caller's array by normalizing cmd[0]. Arguments containing a space or tab are
	 * quoted, and a trailing backslash is doubled so it does not escape the closing quote:
	 * C:\Program Files\x.exe becomes "C:\Program Files\x.exe". An argument that starts with a
	 * quote but does not end with one throws IllegalArgumentException, which IOException handlers
	 * do not catch.
	 */
	private String initCommandLine(String[] cmd) throws IOException {
        // Keep the good path
        cmd[0] = new File(cmd[0]).getPath();
        StringBuilder cmdbuf = new StringBuilder(80);
        for (int i = 0; i < cmd.length; i++) {
            if (i > 0) {
                cmdbuf.append(' ');
            }
            String s = cmd[i];
            if (s.indexOf(' ') >= 0 || s.indexOf('\t') >= 0) {
                if (s.charAt(0) != '"') {
                    // The argument must be quoted
                    cmdbuf.append('"');
                    cmdbuf.append(s);
                    
                    if (s.endsWith("\\")) { //$NON-NLS-1$
                        cmdbuf.append("\\"); //$NON-NLS-1$
                    }
                    cmdbuf.append('"');
                } else if (s.endsWith("\"")) { //$NON-NLS-1$
                    /* The argument is already quoted */
                    cmdbuf.append(s);
                } else {
                    /* Bad argument */
                    throw new IllegalArgumentException();
                }
            } else {
                cmdbuf.append(s);
            }
        }
        return cmdbuf.toString();
    }
	
	private void createProcess(String cmdLine) throws IOException {
		// Recorded the same way as the non-Windows branch so killSvc can find it.
		Process process = Runtime.getRuntime().exec(cmdLine);
		synchronized (processes) {
			processes.put(mConfiguration.getIdentifier(), process);
		}
	}
	
	/**
	 * Builds the title, a newline, then each element followed by a space: "Env:" with A=1 and B=2
	 * gives "Env:\nA=1 B=2 "; a null array gives only the title line.
	 */
	private String assemble( String title, String[] array){
        StringBuffer sb = new StringBuffer();
        sb.append( title ).append( "\n" ); //$NON-NLS-1$
        if ( null != array){
            for ( int i=0; i < array.length; i++ ){
                    sb.append( array[i] ).append( " " ); //$NON-NLS-1$
            }
        }
        return sb.toString();
    }
	
	/**
	 * Synchronized so concurrent callers trigger a single attempt; a null result stays uncached,
	 * so each later call repeats the whole sequence, including ending and starting processes.
	 */
	public synchronized XMultiServiceFactory getServiceFactory(){
	    final String method = "getServiceFactory";
	    logger.entering(CLAZZ, method);
	    if (mServiceFactory == null){
	        mServiceFactory = connectimpl();
	    }
	    logger.exiting(CLAZZ, method, mServiceFactory);
	    return mServiceFactory;
	}
	

	/**
	 * Reads the cache only and never connects; it is not synchronized with the connecting methods.
	 */
	public boolean isConnected() {
        final String method = "isConnected"; //$NON-NLS-1$
        logger.entering(CLAZZ, method);
		
		boolean rt = ( null != mServiceFactory );
		
        logger.exiting(CLAZZ, method, Boolean.valueOf(rt));

        return rt;
	}

	/**
	 * Connects first if needed, because the listener is attached to the bridge; when connecting
	 * fails, the listener is dropped without notice.
	 */
	public synchronized void addTerminatedListener(XEventListener xlistener) {
        final String method = "addTerminatedListener";
        logger.entering(CLAZZ, method, xlistener);
        
        if (mServiceFactory == null) {
            mServiceFactory = connectimpl();
        }
        if (mServiceFactory == null) {
            logger.exiting(CLAZZ, method);
            return;
        }
        
		XComponent xComponent = (XComponent) UnoRuntime.queryInterface(
				XComponent.class, mBridge);
		xComponent.addEventListener(xlistener);
		
        logger.exiting(CLAZZ, method);
	}

	/**
	 * Never connects; without a cached factory nothing is removed.
	 */
	public void removeTerminatedListener(XEventListener xlistener) {
        final String method = "removeTerminatedListener";
        logger.entering(CLAZZ, method, xlistener);
                
        if (mServiceFactory == null) {
            return;
        }
        
		XComponent xComponent = UnoRuntime.queryInterface(
				XComponent.class, mBridge);
		xComponent.removeEventListener(xlistener);		
		
        logger.exiting(CLAZZ, method);
	}

	/**
	 * Stops the heartbeat before ending processes. It neither closes the bridge nor clears
	 * mServiceFactory; the cache empties only when the bridge disposal listener fires.
	 */
	public void disconnect() {
        final String method = "disconnect"; //$NON-NLS-1$
        logger.entering(CLAZZ, method);
		
		HeartbeatService service = Activator.getDefault().getHeartbeatService();
		if(service != null){
		    service.stopHeartbeat();
		}
        killSvc(mConfiguration.getIdentifier());
		
        logger.exiting(CLAZZ, method);
	}
	
	/**
	 * Duplicates, compared by equals, are refused with a warning; the fire methods take only the
	 * list lock.
	 */
	public synchronized void addConnectListener(ConnectListener listener){
        final String method = "addConnectListener";
        logger.entering(CLAZZ, method, listener);
        
		synchronized (connectingListeners) {
			if (!connectingListeners.contains(listener)){
				connectingListeners.add(listener);
			}
			else {
			    logger.logp(Level.WARNING, CLAZZ, method, "Add duplicated ConnectListener {0}.", listener);
			}
		}
		
        logger.exiting(CLAZZ, method);
	}
	
	/**
	 * Removing a listener that was never added has no effect.
	 */
	public synchronized void removeConnetListener(ConnectListener listener){
        final String method = "removeConnetListener";
        logger.entering(CLAZZ, method, listener);
        
		synchronized (connectingListeners) {
			connectingListeners.remove(listener);
		}
		
        logger.exiting(CLAZZ, method);
	}
	
	/**
	 * Each listener runs through SafeRunner, so an exception from one is logged and neither stops
	 * the others nor aborts the connection.
	 */
	private void firePreConnectEvents(){
        final String method = "firePreConnectEvents";
        logger.entering(CLAZZ, method);
        
		final ConnectListener[] listeners;
		synchronized (connectingListeners) {
			listeners = (ConnectListener[]) connectingListeners
					.toArray(new ConnectListener[connectingListeners.size()]);
		}
		
		for (int i= 0; i< listeners.length; i++){
			final ConnectListener listener = listeners[i];
			SafeRunner.run( new ISafeRunnable() {
				public void handleException(Throwable t) {
					logger.logp(Level.WARNING, CLAZZ, method, "Error occured when firing preConnected().", t);
				}

				public void run() throws Exception {
					listener.preConnected();
				}
			});
		}
		
        logger.exiting(CLAZZ, method);
	}
	
	/**
	 * Called only after a factory was obtained and cached, so listeners here always receive a
	 * non-null factory.
	 */
	private void firePostConnectEvents(final XMultiServiceFactory factory){
        final String method = "firePostConnectEvents";
        logger.entering(CLAZZ, method, factory);
        
		final ConnectListener[] listeners;
		synchronized (connectingListeners) {
			listeners = (ConnectListener[]) connectingListeners.toArray(new ConnectListener[connectingListeners.size()]);
		}
		
		for (int i= 0; i< listeners.length; i++){
			final ConnectListener listener = listeners[i];
			SafeRunner.run( new ISafeRunnable() {
				public void handleException(Throwable t) {
			        logger.logp(Level.WARNING, CLAZZ, method, "Error occured when firing postConnected(XMultiServiceFactory).", t);
				}
				public void run() throws Exception {
					listener.postConnected(factory);
				}
			});
		}
		
        logger.exiting(CLAZZ, method);
	}
	
    /**
     * Launches a process without connecting and without ending an earlier one; a later
     * getServiceFactory connects through the first UNO URL.
     */
    public void startupService(){
        final String method = "startupService";
        logger.entering(CLAZZ, method);
        
        try {
			startOOoProcess();
		} catch (IOException e) {
			logger.logp(Level.WARNING, CLAZZ, method, "Failed to startup OOo service."); //$NON-NLS-1$
		}
		
        logger.exiting(CLAZZ, method);
    }
    
    public XConnection getConnection() {
    	// The connection from the latest attempt: null before the first one, reset at the start of
    	// each attempt, and not cleared when the bridge is disposed.
    	return conn;
    }
}
