package com.ibm.productivity.tools.fileassociation;

/** This interface defines a policy for file association configuration on current operating system.
*/
public interface IPolicy {

    /** Policy can be multiuser */
    public static final int MULTIUSER = 0x1;

    /** Policy can be singleuser */
    public static final int SINGLEUSER = 0x2;

    /** Policy can be per-machine */
    public static final int PERMACHINE = 0x4;

    /** Policy can be shared (e.g., global or multi-user). */
    public boolean isShared();

    /**
     * Returns the effective policy to use as requested by the installation
     * configurations parameters.
     * 
     * @return
     *         <p>
     *         One of the <code>PERMACHINE</code>, <code>MULTIUSER</code>,
     *         <code>SINGLEUSER</code> value.
     *         </p>
     */
    public int getCurrentPolicy();

    /**
     * Test whether the current user has admin priority
     *
     * @return true if current user has admin priority, false otherwise.
     */
    public boolean isCurrentUserAdmin();
}
