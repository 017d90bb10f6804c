/*
 * Wraps a bundle file so that entry and file lookups go through the shared RDSCache while it
 * exists, and straight to the wrapped file otherwise. Opening, closing and listing always go
 * direct. A private instance registered as a callback at class load clears the static cache field,
 * which switches every wrapper to direct access at once.
 */
package com.ibm.rds;

import com.ibm.rds.api.RDSCallback;

import java.io.File;
import java.io.IOException;
import java.util.AbstractCollection;
import java.util.Enumeration;

import org.eclipse.osgi.baseadaptor.BaseData;
import org.eclipse.osgi.baseadaptor.bundlefile.BundleEntry;
import org.eclipse.osgi.baseadaptor.bundlefile.BundleFile;

public class RDSBundleFile extends BundleFile implements RDSCallback {
   private static RDSCache cache = RDSCache.getCache();
   private static AbstractCollection initDoneList;
   BundleFile  wrapped;
   BaseData    baseData;

   static {if (cache != null) {
               API.addCallback(new RDSBundleFile());
               initDoneList = cache.getInitDoneList();
          }}

   /**
    * Only used as the registered callback; it wraps no file.
    */
   private RDSBundleFile() {super(null);}

   public RDSBundleFile(BundleFile wrapped, BaseData baseData) {
      super(wrapped.getBaseFile());
      this.wrapped = wrapped;
      this.baseData = baseData;
   }

   public void          close()                     throws IOException {wrapped.close();}
   public boolean       containsDir(String path)    {return wrapped.containsDir(path);}
   public Enumeration   getEntryPaths(String path)  {return wrapped.getEntryPaths(path);}
   public void          open()                      throws IOException {       wrapped.open();}

   public BundleEntry getEntry(String path) {
      if (cache != null) {
         if (initDoneList != null && initDoneList.contains(path)) {
            // Cleared before the shutdown call so that this check fires only once, for the first
            // matching path seen by any wrapper.
            initDoneList = null;
            cache.initDoneShutdown();
         }
         return cache.getEntry(wrapped, baseData, path);
      }
      return wrapped.getEntry(path);
   }

   public File getFile(String path, boolean nativeCode) {
      if (cache != null) return cache.getFile(wrapped, baseData, path, nativeCode);
      return wrapped.getFile(path, nativeCode);
   }

   public void cacheShutdown() { // Disable caching
      cache = null;
   }
}
