package com.ibm.productivity.tools.fileassociation;

/**
 * The most fundamental interface for processing file type association/depth association
 * registration on a particular operating system.
 *
 */
public interface IAssociation {

    /**
     * Invoke register API on all registration processor.
     *
     * @return true if register success.
     */
    public boolean register();

    /**
     * Invoke unregister API on all registration processor.
     *
     * @return
     */
    public boolean unRegister();

    /**
     * Test whether the application is associating with the file extension.
     *
     * @param ext    file extension
     * @return
     */
    public boolean isAssociating(String ext);

    /**
     * Associate the application with the file extension.
     *
     * @param ext the file extension.
     * @param isDefault true if I am default application, otherwise I am one of the optional application.
     * @return true if associate successfully.
     */
    public boolean associate(String ext, boolean isDefault);

    /**
     * unassociate the application with the file extension.
     *
     * @param ext the file extension.
     * @return
     */
    public boolean unAssociate(String ext);

    /**
     * This method is invoked by resource usage UI, which gives the
     * register/unregister processors a notice that if the file need to be refreshed.
     */
    public void refresh();

}
