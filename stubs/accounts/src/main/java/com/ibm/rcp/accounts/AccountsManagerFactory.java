// Stand-in for the platform's com.ibm.rcp.accounts API: gives the one accounts manager of the program.
package com.ibm.rcp.accounts;

public class AccountsManagerFactory {

	private static AccountsManager manager;

	public static synchronized AccountsManager getAccountsManager() {
		if (manager == null)
			manager = new AccountsManager();
		return manager;
	}
}
