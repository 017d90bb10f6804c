package com.ibm.rcp.internal.applauncher;

/** 
 *  This is a POJO that holds the configuration of a native application.
 */
public class NativeAppBean {

	/**
	 * Holds the native application path.
	 * 
	 */	
	String appname = null;
	/**
	 * Holds the title of native application window.
	 * 
	 */
	String title= null;
	/**
	 * Holds waiting time in seconds till which native window should be found.
	 * 
	 */
	int timeout= 15;
	/**
	 * Holds global configuration for closing native perspective.
	 * 
	 */
	boolean closePerspective = false;
	/**
	 * Holds value global configuration for prompting native application save.
	 * 
	 */
	boolean promptOnClose = true;
	/**
	 * Holds value if Native Application should be open in SDI or MDI.
	 * When SDI ( Single Document Interface) 
	 * 	 SDI window has only one application per window, with Perspective controls
	 * MDI ( Multi Document Interface)	is like MsWord application with multiple documents
	 * 
	 */
	boolean sdi = true;
	/**
	 * Holds value if forcefully a window should be closed which has embedded Native Application
	 * 
	 */
	boolean forceWindowClose = false;
	/**
	 * Holds the file extensions supported by the native application.
	 * 
	 */
	String supportedFileExtensions = ""; //$NON-NLS-1$
	
	public String getAppname() {
		return appname;
	}
	/**
	 * appname is the command line handed to Runtime.exec. When launchNativeApp gets an argument,
	 * this string is split on each whitespace character.
	 */
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * title is matched case-insensitively against native window titles, and is also used as a
	 * regex fragment. It must be non-null before findNativeWindow runs.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	public int getTimeout() {
		return timeout;
	}
	/**
	 * The value is in seconds; Timer multiplies it by 1000, so the default 15 waits 15000 ms. Zero
	 * or less times out almost at once.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public boolean isClosePerspective() {
		return closePerspective;
	}
	public void setClosePerspective(boolean closePerspective) {
		this.closePerspective = closePerspective;
	}
	
	public boolean isPromptOnClose() {
		return promptOnClose;
	}
	public void setPromptOnClose(boolean promptOnClose) {
		this.promptOnClose = promptOnClose;
	}
	public String getSupportedFileExtensions() {
		return supportedFileExtensions;
	}
	/**
	 * The default is an empty string, not null.
	 */
	public void setSupportedFileExtensions(String supportedFileExtensions) {
		this.supportedFileExtensions = supportedFileExtensions;
	}
	public boolean isSdi() {
		return sdi;
	}
	public void setSdi(boolean sdi) {
		this.sdi = sdi;
	}
	public boolean isForceWindowClose() {
		return forceWindowClose;
	}
	public void setForceWindowClose(boolean forceWindowClose) {
		this.forceWindowClose = forceWindowClose;
	}
	
}
