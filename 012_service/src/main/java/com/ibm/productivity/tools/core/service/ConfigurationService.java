package com.ibm.productivity.tools.core.service;

import java.util.Map;

/**
 * Supplies the settings ConnectionImpl needs to start and reach the office process.
 * getConnectionUNOUrl must return at least three entries: the connect string, the bridge protocol
 * and the name of the remote initial object. getStartupTime is read as seconds, so 30 gives a
 * restarted process 30000 ms to accept a connection. getEnviroments and getSystemEnvironments may
 * return null.
 */
public interface ConfigurationService {

	/**
	 * Get OpenOffice.org base folder.
	 * 
	 * @return
	 */
	public String getApplicationPath();

	/**
	 * Get application executable file name
	 * 
	 * @return
	 */
	public String getExecFileName();

	/**
	 * Get NF supported 'la_CO' format locale.
	 * 
	 * @return
	 */
	public String getLocale();

	/**
	 * When the locale is changed, return true, or else
	 * return false.
	 * 
	 * @return
	 */
	public boolean isLocaleChanged();

	/**
	 * Get user dir for SODC store application init directory.
	 * 
	 * @return
	 */
	public String getUserDir();

	/**
	 * Get environment variables for SODC store application support. If there's
	 * no variable, <code>null</code> can be returned.
	 * 
	 * @return
	 */
	public Map getEnviroments();

	/**
	 * Get environment variables for OpenOffice.org base system application support
	 * on Linux system. If there's no variable, <code>null</code> should be
	 * returned.
	 * 
	 * @return
	 */
	public String[] getSystemEnvironments();

	/**
	 * Get the specified environment variables for OpenOffice.org base system
	 * application support on Linux system. If there's no variable,
	 * <code>null</code> should be returned.
	 * 
	 * @param name
	 * @return
	 */
	public String getSystemEnvironment(String name);

	/**
	 * Get parameter list for starting OOo service. For example:
	 * -Inkview,nofirststartwizard,norestore,nologo,accept=socket,host=
	 * 127.0.0.1,port=8110,tcpNoDelay=1;urp
	 * 
	 * @return
	 */
	public String[] getStartServiceParameter();

	/**
	 * Get UNO url for connecting OOo service.
	 * 
	 * @return
	 */
	public String[] getConnectionUNOUrl();

	/**
	 * Get connection method.
	 * 
	 * @return
	 */
	public String getConnectionType();

	/**
	 * Get socket transfer protocol.
	 * 
	 * @return
	 */
	public String getConnectionProtocol();

	/**
	 * Get connection socket port.
	 * 
	 * @return
	 */
	public String getConnectionPort();

	/**
	 * Get starting object for connection.
	 * 
	 * @return
	 */
	public String getInitialObject();

	/**
	 * Get Identifier of the every instance on the system.
	 * 
	 * @return
	 */
	public String getIdentifier();

	/**
	 * Get the startup time for SODC application.
	 * 
	 * @return
	 */
	public int getStartupTime();
}
