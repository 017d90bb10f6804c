package com.ibm.rcp.os.events;

/**
 * This interface is implemented by the classes that listen for broadcast
 * messages from the operating system.
 */
public interface IOSEventListener {

	/**
	 * This method is called to process any power-related operating system
	 * event. Some events are considered queries; if this is the case, the
	 * method {@link #canOSSleep()} is called afterwards to grant or deny the
	 * request.
	 *
	 * @param event
	 *            the operating system event being notified.
	 * @see #canOSSleep()
	 * @see Constants#OSEVENT_QUERY_STANDBY
	 * @see Constants#OSEVENT_QUERY_STANDBY_FAILED
	 * @see Constants#OSEVENT_QUERY_SUSPEND
	 * @see Constants#OSEVENT_QUERY_SUSPEND_FAILED
	 * @see Constants#OSEVENT_SUSPEND
	 * @see Constants#OSEVENT_STANDBY
	 * @see Constants#OSEVENT_RESUME_CRITICAL
	 * @see Constants#OSEVENT_RESUME_STANDBY
	 * @see Constants#OSEVENT_RESUME_SUSPEND
	 * @see Constants#OSEVENT_BATTERY_LOW
	 * @see Constants#OSEVENT_POWER_STATUS_CHANGE
	 * @see Constants#OSEVENT_RESUME_AUTOMATIC
	 * @see Constants#OSEVENT_RESUME_FROM_FAILURE
	 */
	public void handleOSEvent(int event);

	/**
	 * This method returns <code>true</code> if the operating system can go to
	 * the next step, and <code>false</code> otherwise. If <code>true</code>
	 * is returned, then the client has effectively allowed the system to enter
	 * standby or suspend mode.
	 *
	 * @return <code>boolean</code>
	 */
	public boolean canOSSleep();

	/**
	 * The listener can provide a description string that identifies itself.
	 * This is used for diagnostics to easily spot which listeners are causing
	 * standby or suspend denials.
	 *
	 * @return <code>String</code> description of the listener. If no
	 *         description is available, return <code>null</code>.
	 */
	public String getOSListenerDescription();
}
