/*
 * OSGi service factory that builds one ConnectionImpl on the first getService call and returns
 * that same instance for every later request from any bundle. On Windows or Linux that first call
 * also registers the heartbeat service through the activator.
 */
package com.ibm.productivity.tools.core.service.internal;

import com.ibm.productivity.tools.core.service.ConnectionService;
import com.ibm.productivity.tools.core.service.crossprocess.ConnectionImpl;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

public class ConnectionFactory implements ServiceFactory {
	
	private ConnectionService connService = null;
	
	public Object getService(Bundle bundle, ServiceRegistration serReg) {
		if (connService == null) {
			if (Platform.getOS().equals(Platform.OS_WIN32) || Platform.getOS().equals(Platform.OS_LINUX))
				Activator.getDefault().registerHeartbeatService();
			connService = new ConnectionImpl();
		}
		return connService;
	}

	/**
	 * Nothing is released here; the shared instance stays in place for later requests.
	 */
	public void ungetService(Bundle bundle, ServiceRegistration serReg,
			Object service) {
		
	}

}
