package com.ibm.rcp.os.events;

/**
 * This class contains constants used by the operating system event manager
 * to indicate the state of the operating system. See below for a complete
 * list and description of available constants.
 */
public class Constants {

	/**
	 * The system is about to be suspended. The listener of this event should
	 * initiate any transactions that must complete before the system is
	 * suspended. If any of these transaction fail, the listener must indicate
	 * that no standby transactions should be pending.
	 */
	public static final int OSEVENT_QUERY_SUSPEND = 100;

	/**
	 * The system is about to be standby. The listener of this event should
	 * initiate any transactions that must complete before the system goes to
	 * standby. If any of these transaction fail, the listener must indicate
	 * that no standby transactions should be pending.
	 */
	public static final int OSEVENT_QUERY_STANDBY = 101;

	/**
	 * An operation previously initiated by the listener failed to complete.
	 */
	public static final int OSEVENT_QUERY_SUSPEND_FAILED = 102;

	/**
	 * An operation previously initiated by the listener failed to complete.
	 */
	public static final int OSEVENT_QUERY_STANDBY_FAILED = 103;

	/**
	 * The system has been suspended. This event indicates that an operation
	 * has been suspended by the user (for example, the power switch has been
	 * suspended or a timer has expired). The listener should save the system
	 * state and place the system in the lowest power state possible.
	 */
	public static final int OSEVENT_SUSPEND = 104;

	/**
	 * The system has been set to standby. This event indicates that an
	 * operation has been set to standby by the user (for example, the power
	 * switch has been set to standby or a timer has expired). The listener
	 * should save the system state and place the system in the lowest power
	 * state possible.
	 */
	public static final int OSEVENT_STANDBY = 105;

	/**
	 * The system has been resumed due to a critical event. The listener should
	 * display a modal dialog box prompting the user to connect an AC adapter.
	 */
	public static final int OSEVENT_RESUME_CRITICAL = 106;

	/**
	 * The system has been resumed from a suspend operation. The listener should
	 * restore the system to its previous state.
	 */
	public static final int OSEVENT_RESUME_SUSPEND = 107;

	/**
	 * The system has been resumed from a standby operation. The listener should
	 * restore the system to its previous state.
	 */
	public static final int OSEVENT_RESUME_STANDBY = 108;

	/**
	 * The system power is low. The listener should prompt the user to connect
	 * an AC adapter.
	 */
	public static final int OSEVENT_BATTERY_LOW = 109;

	/**
	 * The system has changed power status. The listener should refresh any
	 * displayed power information.
	 */
	public static final int OSEVENT_POWER_STATUS_CHANGE = 110;

	/**
	 * The system has been resumed, and further input from the user is expected.
	 * A user has presumably just pressed a key. The listener should display the
	 * user dialog called to inform the user that the system went into standby.
	 */
	public static final int OSEVENT_RESUME_AUTOMATIC = 118;

	/**
	 * An OS error condition occurred, forcing the system out of suspend. The
	 * listener should inform the user of this error. User's input is expected.
	 */
	public static final int OSEVENT_RESUME_FROM_FAILURE = 200;
}
