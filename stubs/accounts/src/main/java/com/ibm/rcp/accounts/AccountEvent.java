// Stand-in for the platform's com.ibm.rcp.accounts API: an account change (ADDED 100, UPDATED 102, REMOVED 104).
package com.ibm.rcp.accounts;

public class AccountEvent {

	public static final int ADDED = 100;
	public static final int UPDATED = 102;
	public static final int REMOVED = 104;

	private final Account account;
	private final int event;

	public AccountEvent(Account account, int event) {
		this.account = account;
		this.event = event;
	}

	public Account getAccount() { return account; }
	public int getEvent() { return event; }
}
