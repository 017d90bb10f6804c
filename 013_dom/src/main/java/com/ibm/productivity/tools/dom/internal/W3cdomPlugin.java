/*
 * Bundle activator: the constructor publishes itself for getDefault, start keeps the
 * BundleContext, and getConnectionService finds the connection service through it; stop releases
 * the cached reference and clears the instance, so getDefault then returns null.
 */
package com.ibm.productivity.tools.dom.internal;

import com.ibm.productivity.tools.core.service.ConnectionService;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class W3cdomPlugin extends Plugin
{
	private static W3cdomPlugin plugin;
    private ServiceReference connServiceRef;
	private BundleContext context;

	public W3cdomPlugin()
	{
		plugin = this;
	}

    @Override
	public void start( BundleContext context ) throws Exception
    {
        super.start( context );
        this.context = context;
    }

    /**
     * Must run after start, which sets context; the service reference is looked up once and cached
     * until stop.
     */
    public ConnectionService getConnectionService(){
        if( connServiceRef == null ){
            connServiceRef = context.getServiceReference( ConnectionService.class
                .getName() );
        }
        return (ConnectionService)context.getService( connServiceRef );
    }

    @Override
	public void stop( BundleContext context ) throws Exception
	{
        super.stop( context );
        if ( connServiceRef != null ) {
            context.ungetService( connServiceRef );
            connServiceRef = null;
            ConnectionService connectionService = null;
        }
        plugin = null;
	}

	public static W3cdomPlugin getDefault()
	{
		return plugin;
	}

}
