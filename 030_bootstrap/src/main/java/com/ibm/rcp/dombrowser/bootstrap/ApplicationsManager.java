/*
 * Builds one ApplicationManager per plugin that contributes to the bootstrap browserapplication
 * extension point, and resolves a URL to the plugin whose matching pattern text is longest.
 * initialize groups the registry's configuration elements by contributing plugin; the URL lookups
 * then translate the URL, consult a cache of earlier hits and otherwise ask every manager for its
 * match spec. Every public method synchronizes on the instance, which guards the cache, the
 * manager array and the lazy fields inside each manager. Calling initialize again rebuilds from
 * the registry and empties the cache.
 */
package com.ibm.rcp.dombrowser.bootstrap;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class ApplicationsManager {
    private static final String SWTBROWSERAPP_NAMESPACE_ID = "com.ibm.rcp.dombrowser.bootstrap";
    private static final String SWTBROWSERAPP_EXTENSION_ID = "browserapplication";
    private static final String URLMAPPINGS = "urlmappings";
    private static final String URLMAPPING = "urlmapping";
    private static final String ALLOWEDCLASSES = "allowedclasses";
    /**
     * Order follows HashMap key iteration, so it is unspecified; it matters only when two plugins'
     * best patterns have equal length, where the earlier manager wins.
     */
    private ApplicationManager appManagers[];
    // Contains a map from url to ApplicationManager to speed up matching.
    private Map urlMap;

    public ApplicationsManager() {
        initialize();
    }

    public synchronized void initialize() {
        IExtensionRegistry extRegistry = Platform.getExtensionRegistry();
        IConfigurationElement[] configElements = extRegistry.getConfigurationElementsFor(
                SWTBROWSERAPP_NAMESPACE_ID, SWTBROWSERAPP_EXTENSION_ID);
        Map pluginMap = new HashMap();
        for(int i = 0; i < configElements.length; i++) {
            // Elements are grouped by the namespace of the extension declaring them, that is the
            // contributing plugin; elements with an empty or null namespace are ignored.
            String pluginId = configElements[i].getDeclaringExtension().getNamespaceIdentifier();
            if(pluginId != null && pluginId.length() > 0) {
                List pluginList = null;
                if(pluginMap.containsKey(pluginId)) {
                    pluginList = (List)pluginMap.get(pluginId);
                } else {
                    pluginList = new ArrayList();
                    pluginMap.put(pluginId, pluginList);
                }
                pluginList.add(configElements[i]);
            }
        }
        List appManagers = new ArrayList();
        Set keySet = pluginMap.keySet();
        Iterator iterator = keySet.iterator();
        while(iterator.hasNext()) {
            String pluginId = (String)iterator.next();
            List pluginList = (List)pluginMap.get(pluginId);
            String[] urlMappings = null;
            IConfigurationElement allowedClassesConf = null;
            for(int i = 0; i < pluginList.size(); i++) {
                IConfigurationElement configElement = (IConfigurationElement)pluginList.get(i);             
                String name = configElement.getName();
                // Each urlmappings element with at least one non-blank value replaces the mappings
                // kept so far, so with several such elements only the last non-empty one counts;
                // for allowedclasses the last element wins.
                if(name.equals(URLMAPPINGS)) {
                    Set urlMappingValues = getValues(URLMAPPING, configElement);
                    if(urlMappingValues.size() > 0) {
                        urlMappings = (String[])urlMappingValues.toArray(new String[urlMappingValues.size()]);
                    }
                    
                }
                if (name.equals(ALLOWEDCLASSES)) {
                    allowedClassesConf = configElement;
                }
            }
            // Plugins without any URL mapping get no manager, so their URLs never match and
            // getAllowedClassesFromPlugin returns an empty array for them.
            if(urlMappings != null) {
                ApplicationManager appManager = new ApplicationManager(pluginId, urlMappings, allowedClassesConf);
                appManagers.add(appManager);
            }
        }
        this.appManagers = (ApplicationManager[])appManagers.toArray(new ApplicationManager[appManagers.size()]);
        // A fresh cache is needed because old entries point at the managers just replaced.
        this.urlMap = new HashMap();
    }

    public synchronized String getPluginIdFromURL(String url) throws CoreException {
        try {
            // A null or blank URL, a malformed escape and an unmatched URL all end as
            // CoreException: the first two through the Throwable branch with an empty message, the
            // last with a message naming the URL.
            ApplicationManager applicationManager = getApplicationManager(url);
            if(applicationManager == null) {
                throw new CoreException(new Status(IStatus.ERROR, BootstrapPlugin.getDefault().getBundle().getSymbolicName(), IStatus.OK, new StringBuffer("URL ").append(url).append(" is not configured for any plugin.").toString(), null));
            } else {
                return applicationManager.getPluginId();
            }
        } catch(CoreException e) {
            // Rethrown unchanged so the message built above is not wrapped a second time.
            throw e;
        } catch(Throwable e) {
            throw new CoreException(new Status(IStatus.ERROR, BootstrapPlugin.getDefault().getBundle().getSymbolicName(), IStatus.OK, "", e));
        }
    }

    public synchronized Class loadClassFromURL(String url, String className) throws CoreException {
        try {
            ApplicationManager applicationManager = getApplicationManager(url);
            if(applicationManager == null) {
                throw new CoreException(new Status(IStatus.ERROR, BootstrapPlugin.getDefault().getBundle().getSymbolicName(), IStatus.OK, new StringBuffer("URL ").append(url).append(" is not configured for any plugin.").toString(), null));
            } else {
                // Returns null rather than throwing when the mapped plugin's bundle is not
                // installed; ClassNotFoundException is wrapped in a CoreException.
                return applicationManager.loadClass(className);
            }
        } catch(CoreException e) {
            throw e;
        } catch(Throwable e) {
            throw new CoreException(new Status(IStatus.ERROR, BootstrapPlugin.getDefault().getBundle().getSymbolicName(), IStatus.OK, "", e));
        }
    }

    public synchronized Class loadClassFromPlugin(String pluginId, String className) throws CoreException {
        try {
            // Goes straight to the bundle named by pluginId, bypassing URL mappings and the cache.
            return ApplicationManager.loadClassFromPlugin(pluginId, className);
        } catch(Throwable e) {
            throw new CoreException(new Status(IStatus.ERROR, BootstrapPlugin.getDefault().getBundle().getSymbolicName(), IStatus.OK, "", e));
        }
    }

    public synchronized String[] getAllowedClassesFromPlugin(String pluginId) throws CoreException {
        // Linear scan by plugin id; a CoreException from building the allowed-class list is not
        // wrapped, and the result is null when the plugin configures no names.
        for(int i = 0; i < appManagers.length; i++) {
            if (appManagers[i].getPluginId().equals(pluginId)) {
                  return appManagers[i].getAllowedClasses();
            }
        }
        return new String[0];
    }
    
    public synchronized String[] getAllowedClasses(String url) throws CoreException {
        try {
            ApplicationManager applicationManager = getApplicationManager(url);
            if(applicationManager == null) {
                throw new CoreException(new Status(IStatus.ERROR, BootstrapPlugin.getDefault().getBundle().getSymbolicName(), IStatus.OK, new StringBuffer("URL ").append(url).append(" is not configured for any plugin.").toString(), null));
            } else {
                return applicationManager.getAllowedClasses();
            }
        } catch(CoreException e) {
            throw e;
        } catch(Throwable e) {
            throw new CoreException(new Status(IStatus.ERROR, BootstrapPlugin.getDefault().getBundle().getSymbolicName(), IStatus.OK, "", e));
        }
    }

    /**
     * Get the set of values for attribute.
     */
    static Set getValues(String name, IConfigurationElement parent) {
        // Only direct children with the given name are read; values are trimmed, blanks dropped,
        // and the LinkedHashSet keeps first-seen order while removing duplicates. The new set is
        // mutable, and ApplicationManager adds to it.
        Set values = new LinkedHashSet();
        IConfigurationElement children[] = parent.getChildren();
        for(int i = 0; i < children.length; i++) {
            if(children[i].getName().equals(name)) {
                String value = children[i].getValue();
                if(value != null) {
                    value = value.trim();
                    if(value.length() > 0) {
                        values.add(value);
                    }
                }
            }
        }
        return values;
    }

    private ApplicationManager getApplicationManager(String url) throws UnsupportedEncodingException {
        url = ApplicationManager.translateUrl(url);
        if(url == null) throw new IllegalArgumentException("Missing url.");
        ApplicationManager applicationManager = (ApplicationManager)urlMap.get(url);
        if(applicationManager != null) {
            return applicationManager;
        } else {
            String longestMatch = null;
            for(int i = 0; i < appManagers.length; i++) {
                String matchSpec = appManagers[i].getMatchingSpec(url);
                // Plugins compete on the length of their best pattern text; a tie keeps the
                // manager found first.
                if(matchSpec != null && (longestMatch == null || matchSpec.length() > longestMatch.length())) {
                    longestMatch = matchSpec;
                    applicationManager = appManagers[i];
                }
            }
            // Only hits are cached; a URL that matched no plugin is rescanned on every call.
            if(applicationManager != null) {
                urlMap.put(url, applicationManager);
            }
            return applicationManager;
        }
    }
}
