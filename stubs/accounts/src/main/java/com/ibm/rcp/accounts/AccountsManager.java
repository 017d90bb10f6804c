// Stand-in for the platform's com.ibm.rcp.accounts API: the accounts of the program (kept for the session) and
// their listeners. Like the platform's, it answers HTTP authentication requests (java.net.Authenticator) with the
// user name and password of the account whose "server" names the requesting host.
package com.ibm.rcp.accounts;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.ibm.rcp.security.auth.service.LoginContextService;

public class AccountsManager {

	private final List<Account> accounts = new ArrayList<Account>();
	private final List<AccountChangeListener> listeners = new ArrayList<AccountChangeListener>();

	AccountsManager() {
		Authenticator.setDefault(new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				Account account = getAccountForServer(getRequestingURL(), getRequestingHost(), getRequestingPort());
				if (account == null || account.getProperty("username") == null || account.getProperty("username").length() == 0) //$NON-NLS-1$ //$NON-NLS-2$
					return null;
				String password = ((LoginContextService) account.getLoginContext()).getPassword();
				return new PasswordAuthentication(account.getProperty("username"), //$NON-NLS-1$
						password == null ? new char[0] : password.toCharArray());
			}
		});
	}

	/** A new account, not yet stored; addAccount stores it. */
	public Account newAccount(String name) {
		return new Account(name);
	}

	public void addAccount(Account account) throws AccountsException {
		synchronized (accounts) {
			if (accounts.contains(account) || getAccountByName(account.getName()) != null)
				throw new AccountsException("Account exists: " + account.getName()); //$NON-NLS-1$
			accounts.add(account);
		}
		fire(new AccountEvent(account, AccountEvent.ADDED));
	}

	public void updateAccount(Account account) throws AccountsException {
		synchronized (accounts) {
			if (!accounts.contains(account))
				throw new AccountsException("No such account: " + account.getName()); //$NON-NLS-1$
		}
		fire(new AccountEvent(account, AccountEvent.UPDATED));
	}

	public void removeAccount(Account account) {
		boolean removed;
		synchronized (accounts) {
			removed = accounts.remove(account);
		}
		if (removed)
			fire(new AccountEvent(account, AccountEvent.REMOVED));
	}

	public Account getAccountByName(String name) {
		synchronized (accounts) {
			for (Account a : accounts)
				if (a.getName() != null && a.getName().equals(name))
					return a;
		}
		return null;
	}

	/** A copy of the stored accounts. */
	public List getAllAccounts() {
		synchronized (accounts) {
			return new ArrayList<Account>(accounts);
		}
	}

	/** Adds a listener of account changes; the filter is not used. */
	public void addAccountChangeListener(AccountChangeListener listener, Object filter) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	private void fire(AccountEvent event) {
		AccountChangeListener[] all;
		synchronized (listeners) {
			all = listeners.toArray(new AccountChangeListener[listeners.size()]);
		}
		for (AccountChangeListener l : all)
			l.accountChanged(event);
	}

	/** The account whose "server" URL has the requesting host (and port, when the URL names one). */
	private Account getAccountForServer(URL requestingURL, String host, int port) {
		synchronized (accounts) {
			for (Account a : accounts) {
				try {
					URL server = new URL(a.getProperty("server")); //$NON-NLS-1$
					if (server.getHost().equalsIgnoreCase(host) && (server.getPort() == -1 || server.getPort() == port))
						return a;
				} catch (Exception e) {
					// no or no valid server: not this account
				}
			}
		}
		return null;
	}
}
