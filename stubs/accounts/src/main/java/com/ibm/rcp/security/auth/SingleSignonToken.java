// Stand-in for the platform's com.ibm.rcp.security.auth.SingleSignonToken: the single sign-on cookies of an
// account's server. refresh() logs in to the account's "server" URL with its user name and password (HTTP basic
// authentication) and keeps the cookies the server sets; the token is current while it has cookies that have
// not expired.
package com.ibm.rcp.security.auth;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.security.auth.RefreshFailedException;
import javax.security.auth.Refreshable;

import org.apache.commons.httpclient.Cookie;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.security.auth.service.LoginContextService;

public class SingleSignonToken implements Refreshable {

	private final Account account;
	private Cookie[] tokens;

	public SingleSignonToken(Account account) {
		this.account = account;
	}

	public synchronized boolean isCurrent() {
		if (tokens == null || tokens.length == 0)
			return false;
		Date now = new Date();
		for (int i = 0; i < tokens.length; i++)
			if (tokens[i].isExpired(now))
				return false;
		return true;
	}

	public synchronized void refresh() throws RefreshFailedException {
		String user = account.getProperty("username"); //$NON-NLS-1$
		String password = ((LoginContextService) account.getLoginContext()).getPassword();
		try {
			URL server = new URL(account.getProperty("server")); //$NON-NLS-1$
			HttpURLConnection conn = (HttpURLConnection) server.openConnection();
			conn.setInstanceFollowRedirects(false);
			conn.setUseCaches(false);
			if (user != null)
				conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString( //$NON-NLS-1$ //$NON-NLS-2$
						(user + ':' + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8))); //$NON-NLS-1$
			int code = conn.getResponseCode();
			if (code >= 400)
				throw new RefreshFailedException("Login to " + server + " failed: HTTP " + code); //$NON-NLS-1$ //$NON-NLS-2$
			List<Cookie> cookies = new ArrayList<Cookie>();
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie")) //$NON-NLS-1$
					continue;
				for (String value : header.getValue()) {
					for (HttpCookie c : HttpCookie.parse(value)) {
						Date expiry = c.getMaxAge() < 0 ? null : new Date(System.currentTimeMillis() + c.getMaxAge() * 1000);
						cookies.add(new Cookie(c.getDomain() != null ? c.getDomain() : server.getHost(), c.getName(), c.getValue(),
								c.getPath() != null ? c.getPath() : "/", expiry, c.getSecure())); //$NON-NLS-1$
					}
				}
			}
			conn.disconnect();
			tokens = cookies.toArray(new Cookie[cookies.size()]);
		} catch (RefreshFailedException e) {
			throw e;
		} catch (Exception e) {
			throw new RefreshFailedException(e.toString());
		}
	}

	public synchronized Cookie[] getSsoTokens() {
		return tokens;
	}
}
