// Stand-in for the platform's com.ibm.rcp.accounts API: a failure to store or change an account.
package com.ibm.rcp.accounts;

public class AccountsException extends Exception {

	private static final long serialVersionUID = 1L;

	public AccountsException(String message) {
		super(message);
	}
}
