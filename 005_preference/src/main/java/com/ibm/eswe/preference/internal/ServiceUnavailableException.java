/*
 * A checked exception that carries nothing but a service name as its message, so callers of code
 * that throws it must declare or catch it.
 */
package com.ibm.eswe.preference.internal;

/**
 * Thrown by PreferencesBundle when a tracked service (ConfigurationAdmin or MetaTypeService) is
 * not available; the message is the service's interface name.
 */
public class ServiceUnavailableException extends Exception
{
	public ServiceUnavailableException(String serviceName)
	{
		super(serviceName);
	}
}
