package com.ibm.rcp.os.events;

/**
 * This interface is implemented by the classes that have the ability to listen
 * where window messages are received from the operating system.
 */
public interface IOSEventManager {

	/**
	 * Call this method to dispatch an operating system power-related event.
	 * This interface provides a very simple framework to notify all registered
	 * objects of broadcast operating system messages.
	 *
	 * @param event
	 *            the operating system event being dispatched.
	 */
	public void firePBEvent(int event);

	/**
	 * This method adds the listener to the collection of listeners who will be
	 * notified when broadcast messages are received from the operating system.
	 * Listeners may deny a sleep request by returning false from
	 * <code>canOSSleep</code>.
	 *
	 * @param listener
	 *            the listener which should be notified.
	 */
	public void addListener(IOSEventListener listener);

	/**
	 * Removes the listener from the collection of listeners who will be
	 * notified when broadcast messages are received from the operating system.
	 *
	 * @see #addListener
	 * @param listener
	 *            the listener which should no longer be notified.
	 */
	public void removeListener(IOSEventListener listener);
}
