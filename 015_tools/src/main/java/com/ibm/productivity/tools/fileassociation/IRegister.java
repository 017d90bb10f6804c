package com.ibm.productivity.tools.fileassociation;

/**
 * This interface defines the interface to process file type association or register Desktop Launcher.
 *
 */
public interface IRegister {

    /** ACTION_REGISTER of the register task. */
    public static final int ACTION_REGISTER = 1;

    /** ACTION_UNREGISTER of the register task. */
    public static final int ACTION_UNREGISTER = 2;

    /**
     * register the file type association info or desktop icon info.
     *
     * @return true if register success.
     */
    public boolean register();

    /**
     * unregister the file type association info or desktop icon info.
     *
     * @return true if unregister success.
     */
    public boolean unRegister();
}
