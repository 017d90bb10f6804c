// Stand-in for the platform's com.ibm.rcp.security.auth.service API: the login context of an account.
package com.ibm.rcp.security.auth.service;

import javax.security.auth.Subject;

public interface ILoginContextService {

	/** The subject of the account; its private credentials hold the account's single sign-on token. */
	public Subject getSubject();

	public void setPassword(String password);
}
