// Stand-in for the platform's login context of an account (com.ibm.rcp.security.auth.service): keeps the password
// for the session and a subject holding the single sign-on token of the account's server.
package com.ibm.rcp.security.auth.service;

import javax.security.auth.Subject;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.security.auth.SingleSignonToken;

public class LoginContextService implements ILoginContextService {

	private final Account account;
	private String password;
	private Subject subject;

	public LoginContextService(Account account) {
		this.account = account;
	}

	public synchronized Subject getSubject() {
		if (subject == null) {
			subject = new Subject();
			subject.getPrivateCredentials().add(new SingleSignonToken(account));
		}
		return subject;
	}

	public synchronized void setPassword(String password) {
		this.password = password;
	}

	public synchronized String getPassword() {
		return password;
	}
}
