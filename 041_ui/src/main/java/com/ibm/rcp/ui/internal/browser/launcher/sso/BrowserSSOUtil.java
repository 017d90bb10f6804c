/*
 * Keeps single sign-on cookies per site and hands them to browsers. initAccountCache takes the
 * account list from the AccountsManager and registers a listener that keeps it current; it must
 * run before updateCookieToCache. updateCookieToCache finds an account for the URL, reads the
 * SingleSignonToken credentials of its login subject and stores each cookie in an SSOCookieCache
 * keyed by getBaseUrl. setCookies then writes the cached cookies into an embedded browser or, on
 * Windows only, into the external browser store with a 60-minute expiry, flagging the cache so
 * repeated calls skip the work. At JVM shutdown the external cookies are rewritten to expire at
 * the current time, and the map is cleared.
 */
package com.ibm.rcp.ui.internal.browser.launcher.sso;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountChangeListener;
import com.ibm.rcp.accounts.AccountEvent;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.security.auth.SingleSignonToken;
import com.ibm.rcp.security.auth.service.ILoginContextService;
import com.ibm.rcp.ui.browser.EmbeddedBrowser;
import com.ibm.rcp.ui.internal.browser.launcher.APPBrowserView;
import com.ibm.rcp.ui.internal.browser.launcher.BrowserLogging;
import com.ibm.rcp.ui.internal.browser.launcher.BrowserUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;

import javax.security.auth.RefreshFailedException;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.apache.commons.httpclient.Cookie;

public class BrowserSSOUtil {

    /**
     * Lifetime in minutes of cookies written to external browsers.
     */
    private static int MINUTES_BEFORE_COOKIE_EXPIRES = 60;

    private static String serverID = null;

    /**
     * Name and value of the cookie being stored; each token overwrites them, so after
     * updateCookieToCache they describe the last token read.
     */
    private static String cookieValue;

    private static String cookieType = "LtpaToken";

    /**
     * Maps a base URL from getBaseUrl to its SSOCookieCache; updateCookieToCache adds entries, and
     * they are removed when expired or empty, or at shutdown.
     */
    private static Map cookiesMap = new HashMap();

    /**
     * Null until initAccountCache succeeds; getAccountFromCache iterates it without a null check,
     * so that call must come first.
     */
    private static List accountList = null;

    private static final String _packageName = BrowserSSOUtil.class.getPackage().getName();

    private static final String _clazzName = BrowserSSOUtil.class.getName();

    // expire the cookies handed to external browsers when the JVM shuts down
    static {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                BrowserSSOUtil.closeAllExternalBrowsersCookie();
            }
        });
    }

    private static List getAccountFromCache(String serverURL) {
        if (serverURL == null || serverURL.length() == 0) {
            return null;
        }

        List accountList1 = new Vector();
        Account account = null;

        for (int i = 0, size = BrowserSSOUtil.accountList.size(); i < size; i++) {
            account = (Account) BrowserSSOUtil.accountList.get(i);
            if (account == null) {
                continue;
            }

            String serverURL1 = account.getProperty("server");
            // Trimmed and lowercased; the loop below shortens only this local value.
            String lookedURL = serverURL.trim().toLowerCase();

            if (serverURL1 != null && serverURL1.equalsIgnoreCase(lookedURL)) {
                accountList1.add(account);
            } else if (lookedURL.startsWith("http://") || lookedURL.startsWith("https://")) {
                // Stops once no slash remains past index 7, which keeps the scheme's double slash
                // intact for both http and https.
                while (lookedURL.lastIndexOf('/') > 7) {
                    if (lookedURL.lastIndexOf('/') == lookedURL.length() - 1) {
                        lookedURL =
                                lookedURL.substring(0, lookedURL.lastIndexOf('/'));
                    } else {
                        lookedURL =
                                lookedURL.substring(0, lookedURL.lastIndexOf('/') + 1);
                    }
                    if (serverURL1 != null && serverURL1.equalsIgnoreCase(lookedURL)) {
                        accountList1.add(account);
                    }
                }
            }
        }

        return accountList1;
    }

    private static boolean addAccountToCache(Account account) {
        // Removing first keeps one entry per account, as judged by the list's equality test.
        removeAccountFromCache(account);
        BrowserSSOUtil.accountList.add(account);
        return true;
    }

    private static boolean removeAccountFromCache(Account account) {
        if (BrowserSSOUtil.accountList.contains(account)) {
            BrowserSSOUtil.accountList.remove(account);
            return true;
        }
        return false;
    }

    private static boolean updateAccountInCache(Account account) {
        removeAccountFromCache(account);
        BrowserSSOUtil.accountList.add(account);
        return true;
    }

    /**
     * Returns false and leaves accountList null when no AccountsManager is available. Otherwise it
     * keeps the list from getAllAccounts and registers a listener that adds, removes or replaces
     * accounts in it; calling it twice registers a second listener.
     */
    public static boolean initAccountCache() {
        AccountsManager accountsManager = AccountsManagerFactory.getAccountsManager();

        if (accountsManager == null) {
            return false;
        }

        BrowserSSOUtil.accountList = accountsManager.getAllAccounts();

        accountsManager.addAccountChangeListener(new AccountChangeListener() {

            public void accountChanged(AccountEvent event) {
                if (event == null) {
                    return;
                }
                Account a = event.getAccount();
                if (a == null) {
                    return;
                }
                // Code 100 adds the account, 104 removes it and 102 replaces it; other codes, and
                // null events or accounts, are ignored.
                switch (event.getEvent()) {
                case 100:
                    BrowserSSOUtil.addAccountToCache(a);
                    break;
                case 104:
                    BrowserSSOUtil.removeAccountFromCache(a);
                    break;
                case 102:
                    BrowserSSOUtil.updateAccountInCache(a);
                    break;
                }
            }
        }, null);

        return true;
    }

    /**
     * Builds a cookie expires value numberMinute minutes from now, in the form "EEE, dd-MMM-yyyy
     * HH:mm:ss GMT".
     */
    private static String getExpirationDateTime(int numberMinute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

        Calendar currentTimeCalendar = Calendar.getInstance();
        int gtmOffset = currentTimeCalendar.get(Calendar.ZONE_OFFSET)
                + currentTimeCalendar.get(Calendar.DST_OFFSET);

        // The formatter below uses the local zone, so the instant is shifted back by the local
        // offset. At UTC+2, 14:00 local becomes 12:00, printed as "12:00 GMT". The offset is taken
        // in whole minutes.
        calendar.add(Calendar.MINUTE, -gtmOffset / (1000 * 60));
        // Added after the zone shift, so 0 yields the current time, which
        // closeAllExternalBrowsersCookie uses to expire cookies.
        calendar.add(Calendar.MINUTE, numberMinute);

        Date date = calendar.getTime();
        // The English locale keeps day and month abbreviations in English whatever the default
        // locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
        String rDate = sdf.format(date);

        rDate = rDate + " GMT";
        return rDate;
    }

    /**
     * For external use, returns false on non-Windows systems or when no cache exists, and true
     * once the cookies are written or were already written. For the embedded browser, returns
     * false for a null browser, an empty URL, a missing cache or an empty cookie list, and true
     * when the cookies are already set or have just been set. Tokens are never read here, so
     * updateCookieToCache must have filled the cache first.
     */
    public static boolean setCookies(EmbeddedBrowser browser, String urlString, boolean isExternal)
            throws LoginException {
        boolean isWindows = false;
        if (isExternal) {
            // os.name is matched case-insensitively against "win".
            isWindows = (System.getProperty("os.name").toLowerCase().indexOf("win") != -1);
            if (!isWindows) {
                return false;
            }

            String expiration = BrowserSSOUtil.getExpirationDateTime(
                    BrowserSSOUtil.MINUTES_BEFORE_COOKIE_EXPIRES);
            SSOCookieCache cookiesCache = getSSOCookieCache(urlString);
            if (cookiesCache == null) {
                return false;
            }

            if (cookiesCache.isCookieSetToExternal()) {
                return true;
            }

            // External cookies are stored under the base URL from getBaseUrl, not the full URL.
            String strKey = getBaseUrl(urlString);

            List cookieStringList = cookiesCache.getCookieStringList();
            for (int i = 0; i < cookieStringList.size(); i++) {
                String cookieString = (String) cookieStringList.get(i);
                BrowserUtil.setExternalCookie(strKey, cookieString + "; expires = " + expiration);//$NON-NLS-1$
                // Set inside the loop, so an empty cookie list leaves the flag false while the
                // method still returns true.
                cookiesCache.setCookieSetToExternal(true);
            }
            return true;
        }

        if (browser == null) {
            return false;
        }
        if (urlString == null || urlString.length() == 0) {
            return false;
        }

        SSOCookieCache cookiesCache = getSSOCookieCache(urlString);
        if (cookiesCache == null) {
            return false;
        }

        if (cookiesCache.isCookieSet()) {
            return true;
        }

        List cookieStringList = cookiesCache.getCookieStringList();
        if (cookieStringList.size() == 0) {
            String strKey = getBaseUrl(urlString);
            // Dropping the empty entry lets the next updateCookieToCache build it again.
            BrowserSSOUtil.cookiesMap.remove(strKey);
            return false;
        }

        for (int i = 0; i < cookieStringList.size(); i++) {
            // Each cookie is set against the full URL, unlike the external path, which uses the
            // base URL.
            browser.setCookie(urlString, (String) cookieStringList.get(i));
        }

        // With applets enabled the flag stays false, so the cookies are set again on every call.
        if (!APPBrowserView.isAppletEnabled()) {
            cookiesCache.setCookieSet(true);
        }

        return true;
    }

    /**
     * Rewrites every cookie that was pushed externally with an expiry of the current time, then
     * empties the map; entries used only by the embedded browser are dropped without being
     * rewritten.
     */
    public static void closeAllExternalBrowsersCookie() {
        Set set = BrowserSSOUtil.cookiesMap.keySet();
        Iterator iter = set.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            SSOCookieCache value = (SSOCookieCache) BrowserSSOUtil.cookiesMap.get(key);
            if (value != null && value.isCookieSetToExternal()) {
                String dateTime = BrowserSSOUtil.getExpirationDateTime(0);
                List list = value.getCookieStringList();
                for (int i = 0; i < list.size(); i++) {
                    String cookieString = (String) list.get(i);
                    BrowserUtil.setExternalCookie(key, cookieString + "; expires = " + dateTime);//$NON-NLS-1$
                }
            }
        }
        BrowserSSOUtil.cookiesMap.clear();
    }

    /**
     * Looks up by base URL, so any URL with the same scheme, host and port shares one entry;
     * returns null for null, empty or unknown URLs.
     */
    public static SSOCookieCache getSSOCookieCache(String urlString) {
        if (urlString == null || urlString.length() == 0) {
            return null;
        }
        String strKey = getBaseUrl(urlString);
        SSOCookieCache cookiesCache = (SSOCookieCache) BrowserSSOUtil.cookiesMap.get(strKey);
        return cookiesCache;
    }

    /**
     * Returns true when an unexpired cache exists for the URL's base or a new one has been built.
     * Returns false when SSO is unsupported, no account or login context is found, the subject has
     * no token set, or any exception occurs.
     */
    public static boolean updateCookieToCache(String urlString) throws LoginException {
        if (urlString == null || urlString.length() == 0) {
            return false;
        }
        try {
            if (!BrowserUtil.isSSOSupported()) {
                return false;
            }
            String strKey = getBaseUrl(urlString);

            // cookie has been set and it's not expired
            SSOCookieCache cookiesCache = (SSOCookieCache) BrowserSSOUtil.cookiesMap.get(strKey);
            if (cookiesCache != null) {
                if (cookiesCache.isCacheExpired() == false) {
                    BrowserLogging.logp(Level.FINEST, _packageName, _clazzName,
                            "updateCookieToCache", "cookie cache is up-to-date for URL:" + urlString); //$NON-NLS-1$
                    return true;
                }
                BrowserLogging.logp(Level.FINEST, _packageName, _clazzName, "cooke", "cookie cache is expired for URL:" + urlString); //$NON-NLS-1$
                // Removed before the rebuild, so a rebuild that fails early leaves no stale entry
                // behind.
                BrowserSSOUtil.cookiesMap.remove(strKey);
            }

            // get sso token
            Account account = null;
            List accountList = getAccountFromCache(urlString);

            if (accountList != null && accountList.size() != 0) {
                // The first match in accountList order is used.
                account = (Account) accountList.get(0);
            }
            if (account == null) {
                return false;
            }

            ILoginContextService loginContextService = account.getLoginContext();
            if (loginContextService == null) {
                return false;
            }

            Subject subject = loginContextService.getSubject();

            Set set = subject.getPrivateCredentials(SingleSignonToken.class);
            if (set == null) {
                return false;
            }
            // The entry is stored before any token is read, so a subject without usable tokens
            // leaves an entry with an empty cookie list, which setCookies later removes.
            cookiesCache = new SSOCookieCache(strKey);
            BrowserSSOUtil.cookiesMap.put(strKey, cookiesCache);

            // get tokens
            Iterator iter = set.iterator();
            SingleSignonToken ssoToken = null;
            Cookie[] tokens = null;
            while (iter.hasNext()) {
                ssoToken = (SingleSignonToken) iter.next();
                // Tokens that are not current are refreshed first; one whose refresh fails is
                // skipped and the rest are still read.
                if (!ssoToken.isCurrent()) {
                    try {
                        ssoToken.refresh();
                    } catch (RefreshFailedException refreshEx) {
                        // skip tokens that cannot be refreshed
                        continue;
                    }
                }
                tokens = ssoToken.getSsoTokens();
                // store the SSO cookies in the cache
                if (tokens != null && tokens.length > 0) {
                    for (int i = 0; i < tokens.length; i++) {
                        BrowserSSOUtil.cookieType = tokens[i].getName();
                        BrowserSSOUtil.cookieValue = tokens[i].getValue();

                        // Each token is kept both as a Cookie and as a "name=value" string;
                        // setCookies and closeAllExternalBrowsersCookie use the strings.
                        cookiesCache.appendCookieList(tokens[i]);
                        cookiesCache.appendCookieString(BrowserSSOUtil.cookieType + '=' + BrowserSSOUtil.cookieValue);
                    }
                }
            }
        } catch (Exception e) {
            // credentials may not be accessible; report the cache as not updated
            return false;
        }
        return true;
    }

    public static String getBaseUrl(String urlString) {
        String strKey = urlString;

        int posFirst = urlString.indexOf("/");//$NON-NLS-1$
        if (posFirst != -1) {
            int posSecond = urlString.indexOf("/", posFirst + 2); //$NON-NLS-1$
            if (posSecond != -1) {
                strKey = urlString.substring(0, posSecond);
            }
        }

        return strKey;
    }

    public static String getServerID() {
        return serverID;
    }
}
