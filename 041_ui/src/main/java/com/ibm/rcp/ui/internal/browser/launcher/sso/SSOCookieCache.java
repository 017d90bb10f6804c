/*
 * Holds the cookies gathered for one base URL in two lists: parsed Cookie objects and raw cookie
 * strings. Both lists refuse null entries, and callers read them back through getters that return
 * the lists themselves, not copies. The cache counts as expired only while it holds no Cookie
 * object, so stored strings alone never make it current. The two boolean flags start false and
 * change only through their setters.
 */
package com.ibm.rcp.ui.internal.browser.launcher.sso;

import com.ibm.rcp.ui.internal.browser.launcher.BrowserLogging;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.apache.commons.httpclient.Cookie;

public class SSOCookieCache
{
  private static final String _packageName = SSOCookieCache.class.getPackage().getName();

  private static final String _clazzName = SSOCookieCache.class.getName();
  private String baseURL;
  private List cookieList;
  private List cookieStringList;
  private boolean CookieSet;
  private boolean CookieSetToExternal;

  /**
   * Leaves baseURL and both lists null; only the public constructor allocates the lists.
   */
  private SSOCookieCache()
  {
  }

  public SSOCookieCache(String baseURL)
  {
    this.baseURL = baseURL;

    this.cookieList = new ArrayList();
    this.cookieStringList = new ArrayList();
    
    this.CookieSet = false;
    
    this.CookieSetToExternal = false;
  }

  public String getBaseURL()
  {
    return this.baseURL;
  }

  public void setBaseURL(String baseURL) {
    this.baseURL = baseURL;
  }

  /**
   * The caller gets the cache's own list, so adding or removing entries through it changes this
   * cache and its expiry result.
   */
  public List getCookieList() {
    return this.cookieList;
  }

  /**
   * Returns false for null and stores nothing, so this path never puts a null into the list;
   * duplicate cookies are kept.
   */
  public boolean appendCookieList(Cookie cookie)
  {
    if (cookie == null)
      return false;
    this.cookieList.add(cookie);
    return true;
  }

  public List getCookieStringList()
  {
    return this.cookieStringList;
  }

  /**
   * Expiry looks only at cookieList: with zero Cookie objects it returns true even when
   * cookieStringList has entries.
   */
  public boolean isCacheExpired()
  {
    
    if (this.cookieList.size() == 0) {
      return true;
    }

    return false;
  }

  public boolean appendCookieString(String cookieString)
  {
    if (cookieString == null)
      return false;
    this.cookieStringList.add(cookieString);
    return true;
  }

  public boolean equalsBaseURL(String url) {
    if ((this.baseURL != null) && (this.baseURL.equalsIgnoreCase(url)))
      return true;
    return false;
  }

  /**
   * Writes each cached Cookie's fields to the log at FINER, while the header and the string
   * entries go to standard output.
   */
  public void print() { Cookie cookie = null;
    System.out.println("Present the cached cookie info for base URL:" + this.baseURL);
    // An empty list is only logged; the cookie loop then runs zero times.
    if ((this.cookieList == null) || (this.cookieList.size() == 0)) {
      BrowserLogging.logp(Level.FINER, _packageName, _clazzName, "SSOCookieCache", "SSOCookieCache.cookieList is empty");
    }

    int i = 0;
    for (; i < this.cookieList.size(); i++) {
      cookie = (Cookie)this.cookieList.get(i);
      if (cookie == null)
        continue;
      BrowserLogging.logp(Level.FINER, _packageName, _clazzName, "SSOCookieCache", "cookie[" + i + "]getName=" + cookie.getName());
      // the cookie value is a session credential and is kept out of the log
      BrowserLogging.logp(Level.FINER, _packageName, _clazzName, "SSOCookieCache", "cookie[" + i + "]getValue=" + (cookie.getValue() == null ? null : "<hidden>"));
      BrowserLogging.logp(Level.FINER, _packageName, _clazzName, "SSOCookieCache", "cookie[" + i + "]getPath=" + cookie.getPath());
      BrowserLogging.logp(Level.FINER, _packageName, _clazzName, "SSOCookieCache", "cookie[" + i + "]getComment=" + cookie.getComment());
      BrowserLogging.logp(Level.FINER, _packageName, _clazzName, "SSOCookieCache", "cookie[" + i + "]getExpireDate=" + cookie.getExpiryDate());
      BrowserLogging.logp(Level.FINER, _packageName, _clazzName, "SSOCookieCache", "cookie[" + i + "]getDomain=" + cookie.getDomain());
      BrowserLogging.logp(Level.FINER, _packageName, _clazzName, "SSOCookieCache", "cookie[" + i + "]getVersion=" + cookie.getVersion());
      BrowserLogging.logp(Level.FINER, _packageName, _clazzName, "SSOCookieCache", "cookie[" + i + "]getSecure=" + cookie.getSecure());
    }

    for (; i < this.cookieStringList.size(); i++) {
      String cookieData = (String)this.cookieStringList.get(i);
      if (cookie == null) {
        continue;
      }
      // the raw cookie string carries session credentials and is kept out of the output
      System.out.println("cookieString[" + i + "]:\t" + (cookieData == null ? null : "<hidden>"));
    }
  }



  public boolean isCookieSet()
  {
    return this.CookieSet;
  }

  public void setCookieSet(boolean cookieSet) {
    this.CookieSet = cookieSet;
  }
  
  public boolean isCookieSetToExternal()
  {
    return this.CookieSetToExternal;
  }

  public void setCookieSetToExternal(boolean cookieSetToExternal) {
    this.CookieSetToExternal = cookieSetToExternal;
  }

  
  
}
