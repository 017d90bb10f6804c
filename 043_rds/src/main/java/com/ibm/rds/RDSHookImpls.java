/*
 * Supplies the framework hooks that put RDSBundleFile wrappers around non-directory bundle files
 * and shut the cache down when the framework stops. The other adaptor callbacks do nothing or
 * return null or false.
 */
package com.ibm.rds;

import java.io.IOException;
import java.net.URLConnection;
import java.util.Properties;

import org.eclipse.osgi.baseadaptor.BaseAdaptor;
import org.eclipse.osgi.baseadaptor.BaseData;
import org.eclipse.osgi.baseadaptor.bundlefile.BundleFile;
import org.eclipse.osgi.baseadaptor.bundlefile.DirBundleFile;
import org.eclipse.osgi.baseadaptor.bundlefile.NestedDirBundleFile;
import org.eclipse.osgi.baseadaptor.hooks.AdaptorHook;
import org.eclipse.osgi.baseadaptor.hooks.BundleFileWrapperFactoryHook;
import org.eclipse.osgi.framework.log.FrameworkLog;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

public class RDSHookImpls implements BundleFileWrapperFactoryHook, AdaptorHook {
    // Directory-based bundle files are left unwrapped
    public BundleFile wrapBundleFile(BundleFile bundleFile, Object content, BaseData data, boolean base) throws IOException {
        // Returning null leaves the framework's own bundle file in use unchanged.
        if (bundleFile instanceof DirBundleFile || bundleFile instanceof NestedDirBundleFile)
            return null;
        // Every other bundle file gets its own wrapper, carrying the BaseData that is passed on to
        // each cache lookup.
        return new RDSBundleFile(bundleFile, data);
    }

    public URLConnection mapLocationToURLConnection(String location) throws IOException {
        // Null means this hook supplies no connection for the location.
        return null;
    }
    public boolean      matchDNChain(String pattern, String[] dnChain) {return false;}
    public void         addProperties(Properties props) {}
    public void         initialize(BaseAdaptor adaptor) {}
    public FrameworkLog createFrameworkLog() {return null;}

    // The cache is shut down once the framework has stopped
    public void frameworkStopping(BundleContext context) {}
    public void frameworkStop(    BundleContext context) throws BundleException {
        // These hooks are added only when getCache() returned a cache at configuration time, so a
        // cache is expected to exist here.
        RDSCache.getCache().shutdown();
    }

    public void frameworkStart(BundleContext context) throws BundleException {}
    public void handleRuntimeError(Throwable error) {}
}
