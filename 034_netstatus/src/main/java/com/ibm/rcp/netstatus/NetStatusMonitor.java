package com.ibm.rcp.netstatus;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This calss provides a mechanism in which changes in the 
 * network adapter status can be monitored.
 *
 */
public class NetStatusMonitor 
{
    /** the means to obtain network status information */
	private INetStatus _netStatus;
	/** cached network adapter statuses */
	private Map _lastAdapterStatuses;
	/** a collection of visitors applied on every update */
    
    private NetAdapterVisitor[] _visitors;
    
    /**
     * These hold the results of the last update() and are written only by the visitors' cleanup().
     */
    private boolean _hasAnyLinkConnection;
    private boolean _hasChanged;
    /**
     * Creates a network status handler 
     *
     */
    public NetStatusMonitor () 
    {
    	// NetStatus.get() must have loaded an implementation, or this call fails. The first
    	// snapshot becomes the baseline, and both result flags stay false until update() runs.
    	_netStatus = NetStatus.get();
    	_lastAdapterStatuses =  createMap (_netStatus.getNetAdapters ());
    	  
    	// Every update drives each visitor through init once, then visit per adapter pair, then
    	// cleanup once.
    	_visitors = new NetAdapterVisitor [] { hasChangedVisitior, hasLinkVisitior };
    	
    }
	/**
	 * Creates a map of the adapter statuses, using the IDs
	 * as the key. It additionally removes the loopback adapter.
	 * 
	 * @param statuses The adapter statuses
	 * @return A map of Adapter status objects
	 */
	private static Map createMap(INetAdapterStatus[] statuses) 
	{
		Map map = new HashMap ();
		for (int i = 0; i < statuses.length; i++)
		{
			// An adapter with at least one loopback address is left out, so it never counts as a
			// change or a link.
			if (!isLoopbackAdapter (statuses [i]))
			{
				// Adapters sharing an id collapse into one entry, and the last one in the array
				// wins.
				map.put (statuses [i].getId (), statuses [i]);
			}
		}
		return map;
	}
	/**
	 * Determine if this is the loopback adapter by
	 * examining its IP address.
	 * 
	 * @param status A net adapter status
	 * @return <code>true</code> if this is the loopback adapter; <code>false</code> otherwise
	 */
	private static boolean isLoopbackAdapter(INetAdapterStatus status) 
	{
	    InetAddress [] inetAddress = status.getInetAddress ();
	    for (int i = 0; i < inetAddress.length; i++)
	    {
	        if (inetAddress [i].isLoopbackAddress())
	            return true;
	    }
	    return false;
	}
	/**
	 * Determine if any changes have occurred, whilst identifying which adapters 
	 * have changed.
	 * 
	 * @param oldAdapterStatuses The adapter statuses from the previous update
	 * @param newAdapterStatuses The current adapter statuses
	 */
	private void processChanges(Map oldAdapterStatuses, Map newAdapterStatuses) 
    {
        // A different adapter count marks a change before any adapter is compared.
        init (oldAdapterStatuses.size (), newAdapterStatuses.size ());
        Set oldSet = oldAdapterStatuses.keySet ();
        Set newSet = newAdapterStatuses.keySet ();

        // visits each current adapter status together with its previous one
        for (Iterator i = newAdapterStatuses.values().iterator(); i.hasNext ();)
        {
            INetAdapterStatus newStatus = (INetAdapterStatus) i.next ();
            // Statuses are paired by id. A null old status means the adapter is new since the last
            // update.
            INetAdapterStatus oldStatus = (INetAdapterStatus) oldAdapterStatuses.get (newStatus.getId ());
            process (oldStatus, newStatus);
            newSet.remove (newStatus);
            oldSet.remove (oldStatus);
        }
        // visits the previous adapter statuses, covering those that have been removed
        for (Iterator i = oldSet.iterator(); i.hasNext ();)
        {
            INetAdapterStatus oldStatus = (INetAdapterStatus) oldAdapterStatuses.get (i.next ());
            process (oldStatus, (INetAdapterStatus) newAdapterStatuses.get (oldStatus.getId ()));
        }
        
        // visits the current adapter statuses, covering those that have been added
        for (Iterator i = newSet.iterator(); i.hasNext ();)
        {
            INetAdapterStatus newStatus = (INetAdapterStatus) newAdapterStatuses.get (i.next ());
            process ((INetAdapterStatus) oldAdapterStatuses.get (newStatus.getId ()), newStatus);
        }
        
        cleanup ();
    }
	
	/**
	 * Initializes all visitors
	 * 
	 * @param lastCount
	 * @param currentCount
	 */
	private void init(int lastCount, int currentCount) 
	{
	    for (int i = 0; i < _visitors.length; i++)
	        _visitors [i].init (lastCount, currentCount);
	}
	/**
	 * Completes the update on all visitors
	 */
	private void cleanup() 
	{
	    for (int i = 0; i < _visitors.length; i++)
	        _visitors [i].cleanup();
	}
	/**
	 * Applies the visitors on each updated adapter status.
	 * 
	 * @param oldStatus The previous net adapter status
	 * @param newStatus The current net adapter status
	 */
	private void process(INetAdapterStatus oldStatus, INetAdapterStatus newStatus) 
    {
        // Either argument may be null: the old one for an added adapter, the new one for a removed
        // adapter.
        for (int i = 0; i < _visitors.length; i++)
            _visitors [i].visit (oldStatus, newStatus);
    }
	/**
	 * Determines if any changes have occurred
	 */
	public void update() 
	{
		// Loopback filtering is applied to each snapshot in the same way, so old and new maps
		// cover comparable adapters.
		Map updatedAdapterStatuses = createMap (_netStatus.getNetAdapters ());
        processChanges (_lastAdapterStatuses, updatedAdapterStatuses);
        // The snapshot is replaced only after processing, so visitors always compare against the
        // previous update.
        _lastAdapterStatuses = updatedAdapterStatuses;
         // cache results for next update    
	}
	/**
	 * Checks if there have been any changes.
	 * 
	 * @return <code>true</code> if changes occurred; <code>false</code> otherwise
	 */
	public boolean hasChanged() 
	{
	    return _hasChanged;
	}
	/**
	 * Checks if any adapters have any link connection.
	 * 
	 * @return <code>true</code if have links;<code>false</code> otherwise
	 */
	public boolean hasAnyLinkConnection() 
	{
	    return _hasAnyLinkConnection;
	}
	    
	/**
	 * Checks if there has been any changes in the adapter statuses.
	 */
    
    private NetAdapterVisitor hasChangedVisitior = new NetAdapterVisitor ()
    {
        private boolean hasChanged;
        public void init(int oldCount, int newCount) {
            if (newCount != oldCount) // both array have different length 
                hasChanged = true;
            else
                hasChanged = false;       
        }

        public void visit(INetAdapterStatus oldStatus, INetAdapterStatus newStatus) 
        {
            // Exactly one null side means an adapter was added or removed. Otherwise
            // NetAdapterStatus.equals compares name, link flag and addresses. Once raised, the
            // flag stays set for the rest of the update.
            if (oldStatus == null ^ newStatus == null)
                hasChanged = true;
            else
                hasChanged = hasChanged || !oldStatus.equals(newStatus); 
        }

        public void cleanup () {
            _hasChanged = hasChanged;
        }
        
    };
    /**
     * Check if there is a link in the net adapter status
     */
    private NetAdapterVisitor hasLinkVisitior = new NetAdapterVisitor ()
    {
        private boolean hasAnyLinkConnection;
        /** 
         * Resets the link flag; the counts are ignored
         */
        public void init(int oldCount, int newCount) {
           // The flag is reset on every update, so a link lost since the previous update reads
           // false.
           hasAnyLinkConnection = false;
        }
        public void visit(INetAdapterStatus oldStatus, INetAdapterStatus newStatus) {
            // A removed adapter has no current status and cannot contribute a link.
            if (newStatus == null) return;
            hasAnyLinkConnection = hasAnyLinkConnection || newStatus.hasLinkLevelConnection ();
        }
        public void cleanup ()
        {
            _hasAnyLinkConnection = hasAnyLinkConnection;
        }
    };
    /**
     * This interface is to represent a visitor pattern
     * type processing.
     *
     */
   private interface NetAdapterVisitor
    {
        /**
         * Performs the initialisation of an update.
         * 
         * @param oldCount The number of previously cached adapter statuses
         * @param newCount The number of new adapter statuses being applied.
         */
        public void init(int oldCount, int newCount);
        /**
         * Visitor operation 
         * 
         * @param oldStatus An old network adapter status
         * @param newStatus A new network adapter status
         */ 
        public void visit(INetAdapterStatus oldStatus, INetAdapterStatus newStatus);
        /**
         * Completes any necessary actions after the visits have completed;
         * that is, when all adapter statuses have been processed.
         */
        public void cleanup();
    }

}
