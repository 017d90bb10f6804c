package com.ibm.productivity.tools.fileassociation;

/**
 * This interface defines interface for associating file type with the application.
 */
public interface IRegister2 extends IRegister {

    /**
     * No application for a particularly type of file.
     */
    public static final int NO_DEFAULT_SETTING = 1;

    /**
     * Other application is the default application showing this type of file.
     */
    public static final int OTHER_IS_DEFAULT_SETTING = 0x2;

    /**
     * The application is currently default application showing this type of file.
     */
    public static final int I_AM_DEFAULT_SETTING = 0x3;

    /**
     * Associate the application with the file type.
     */
    public static final int ACTION_ASSOCIATE = 8; // 0x08 -> 1000

    /**
     * Un-associate the application with the file type.
     */
    public static final int ACTION_UNASSOCIATE = 0x10; // 0x10 -> 10000

    /**
     * Indicates the application is exist or not.
     */
    public static final int ACTION_EXISTS = 4; // 0x4 -> 100

    /**
     * Associate the application with the file type.
     *
     * @return
     */
    public boolean associate();

    /**
     * Un-associate the application with the file extension.
     *
     * @return
     */
    public boolean unAssociate();

    /**
     * Indicates the application is exist or not.
     *
     * @return
     */
    public boolean exists();
}
