/*
 * Adds extra configuration switches to ConfigurationService; HeartbeatImpl checks isKillSvcEnabled
 * before switching the remote alive check off.
 */
package com.ibm.productivity.tools.core.service.extend;

import com.ibm.productivity.tools.core.service.ConfigurationService;

public interface ConfigurationServiceExtend extends ConfigurationService {
	public boolean isRedirectedSODC();
	public boolean isKillSvcEnabled();
	public boolean isKeepSvcEnabled();
	public boolean isDeadlockDetectionEnabled();
	public String getRedirectedSODCPATH(String val);
}
