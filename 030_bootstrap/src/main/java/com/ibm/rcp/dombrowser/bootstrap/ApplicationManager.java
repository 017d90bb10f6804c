/*
 * Holds one plugin's URL regular expressions and allowed-class configuration, matches normalised
 * URLs against them and loads classes from that plugin's bundle. translateUrl canonicalises a URL,
 * each compiled pattern must match the whole string, and getMatchingSpec returns the longest
 * matching pattern text, which the caller uses to compare plugins. The bundle and the
 * allowed-class list are looked up on first use and kept in fields without locking here; the
 * synchronized methods of ApplicationsManager serialise access.
 */
package com.ibm.rcp.dombrowser.bootstrap;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Contains a set of patterns (regular expressions) that can match a set of URLs
 * with a single plugin. It can do the pattern matching, class loading and find
 * the best matching pattern for a given URL.
 */
class ApplicationManager {
    private static final String ALLOWEDCLASS = "allowedclass";
    private static final String CLASS = "class";
    private static final Logger logger = BootstrapLogManager.getLogManager().getLogger(ApplicationManager.class);
    private String pluginId;
    private Pattern[] urlMappings;
    private IConfigurationElement allowedClassesConf ;
    private String[] allowedClasses;
    private Bundle bundle;

    ApplicationManager(String pluginId, String[] urlMappings, IConfigurationElement allowedClassesConf) {
        this.pluginId = pluginId;
        if(urlMappings != null) {
            this.urlMappings = new Pattern[urlMappings.length];
            for(int i = 0; i < urlMappings.length; i++) {
                // Patterns compile once here, so a bad expression throws PatternSyntaxException
                // from the constructor; a null array leaves zero patterns, and getMatchingSpec
                // then always returns null.
                this.urlMappings[i] = Pattern.compile(urlMappings[i]);
            }
        } else {
            this.urlMappings = new Pattern[0];
        }
        this.allowedClassesConf = allowedClassesConf;
    }

    String getPluginId() {
        return pluginId;
    }

    Class loadClass(String className) throws ClassNotFoundException {
        if(className == null) throw new IllegalArgumentException();
        // The bundle is resolved on the first call and reused; while no bundle has this id it
        // stays null, the lookup repeats on each call and null is returned instead of an
        // exception.
        if(bundle == null) {
            bundle = Platform.getBundle(pluginId);
        }
        if(bundle == null) return null;
        Class clazz = bundle.loadClass(className);
        return clazz;
    }

    String[] getAllowedClasses() throws CoreException {
        if(allowedClasses != null) {
            return allowedClasses;
        } else {
            if(allowedClassesConf == null) {
                allowedClasses = new String[0];
                return allowedClasses;
            } else {
                // Names come from allowedclass children in document order without duplicates, then
                // names from the IAllowedClasses object built from the class attribute are added;
                // a CoreException from creating that object propagates.
                Set set = ApplicationsManager.getValues(ALLOWEDCLASS, allowedClassesConf);
                if(allowedClassesConf.getAttribute(CLASS) != null) {
                    IAllowedClasses allowedClassesObject = (IAllowedClasses) allowedClassesConf.createExecutableExtension(CLASS);
                    if(allowedClassesObject != null) {
                        String allowedExtClasses[] = allowedClassesObject.getAllowedClasses();                        
                        if(allowedExtClasses != null && allowedExtClasses.length > 0) {
                            set.addAll(Arrays.asList(allowedExtClasses));
                        }
                    }
                }
                // If no names were collected the field stays null, so null is returned and the
                // next call repeats the whole lookup.
                if(set.size() > 0) {
                    allowedClasses = (String[])set.toArray(new String[set.size()]);
                }
                return allowedClasses;
            }
        }
    }

    /**
     * Returns the longest pattern matching the given url or null,
     * if no pattern matched. 
     */
    String getMatchingSpec(String url) throws UnsupportedEncodingException {
        url = translateUrl(url);
        if(url == null) throw new IllegalArgumentException("Missing url.");
        logger.fine(new StringBuffer("Matching ").append(url).append(" for plugin ").append(pluginId).toString());
        String longestMatch = null;
        for(int i = 0; i < urlMappings.length; i++) {
            Matcher matcher = urlMappings[i].matcher(url);
            String pattern = matcher.pattern().pattern();
            logger.fine(new StringBuffer("Trying match ").append(pattern).toString());
            if(matcher.matches()) {
                logger.fine(new StringBuffer("Matched ").append(pattern).toString());
                // Length of the pattern text, not of the matched part, decides: for host/app/x
                // both host/.* and host/app/.* match and the 11-character one wins; on equal
                // length the earlier pattern is kept.
                if(pattern != null && (longestMatch == null || pattern.length() > longestMatch.length())) {
                    longestMatch = pattern;
                }
            } else {
                logger.fine(new StringBuffer("Not matched ").append(pattern).toString());
            }
        }
        if(longestMatch != null) {
            logger.fine(new StringBuffer("Matched ").append(url).append(" for plugin ").append(pluginId).append(" match spec ").append(longestMatch).toString());
        } else {
            logger.fine(new StringBuffer("No match ").append(url).append(" for plugin ").append(pluginId).toString());
        }
        return longestMatch;
    }

    static Class loadClassFromPlugin(String pluginId, String className) throws ClassNotFoundException {
        // Static variant that resolves the bundle on every call without caching and needs no URL
        // mapping; it returns null when no bundle has that id.
        if(className == null || pluginId == null) throw new IllegalArgumentException();
        Bundle bundle = Platform.getBundle(pluginId);
        if(bundle == null) return null;
        Class clazz = bundle.loadClass(className);
        return clazz;
    }

    /**
     * Translate the given url to a canonical form for pattern matching: the url is
     * decoded, the scheme and leading slashes are removed and backslashes become slashes.
     */
    static String translateUrl(String url) throws UnsupportedEncodingException {
        if(url == null) return url;
        // Certain characters in the url, especially \ and _ may have been encoded. 
        url = URLDecoder.decode(url, "UTF-8").trim();
        // Decoding also turns + into a space and throws IllegalArgumentException on a malformed %
        // escape; a URL that is blank after trimming yields null, which callers reject.
        if(url.length() == 0) return null;
        int httpIndex = url.indexOf("://");
        if(httpIndex > 0) {
            url = url.substring(httpIndex + 3).trim();
        }
        url = url.replace('\\', '/').trim();
        int slashIndex = url.indexOf('/');
        // Leading slashes are removed one at a time with a trim in between, so ///app and / app
        // both reduce to app.
        while(slashIndex == 0) {
            url = url.substring(slashIndex + 1).trim();
            slashIndex = url.indexOf('/');
        }
        return url.trim();
    }
}
