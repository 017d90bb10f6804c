// Stand-in for the platform's com.ibm.rcp.accounts API: told when an account is added, updated or removed.
package com.ibm.rcp.accounts;

public interface AccountChangeListener {
	public void accountChanged(AccountEvent event);
}
