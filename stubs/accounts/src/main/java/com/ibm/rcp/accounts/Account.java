// Stand-in for the platform's com.ibm.rcp.accounts API: an account (name, type, authentication type and
// properties such as "server" and "username"); its login context holds the password and the subject.
package com.ibm.rcp.accounts;

import java.util.HashMap;
import java.util.Map;

import com.ibm.rcp.security.auth.service.ILoginContextService;
import com.ibm.rcp.security.auth.service.LoginContextService;

public class Account {

	private String name;
	private String type;
	private String authType;
	private final Map<String, String> properties = new HashMap<String, String>();
	private LoginContextService loginContext;

	Account(String name) {
		this.name = name;
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getAuthType() { return authType; }
	public void setAuthType(String authType) { this.authType = authType; }

	public synchronized String getProperty(String key) {
		return properties.get(key);
	}

	public synchronized void setProperty(String key, String value) {
		properties.put(key, value);
	}

	/** The login context of the account, made on first use. */
	public synchronized ILoginContextService getLoginContext() {
		if (loginContext == null)
			loginContext = new LoginContextService(this);
		return loginContext;
	}
}
