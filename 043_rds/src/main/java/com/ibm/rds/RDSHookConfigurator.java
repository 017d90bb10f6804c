/*
 * Registers a single RDSHookImpls object as both the bundle-file wrapper hook and the adaptor
 * hook, but only when a cache exists. The registry is kept for later static lookup.
 */
package com.ibm.rds;

import org.eclipse.osgi.baseadaptor.HookConfigurator;
import org.eclipse.osgi.baseadaptor.HookRegistry;

public class RDSHookConfigurator implements HookConfigurator {
   static HookRegistry registry;

   public void addHooks(HookRegistry hooks) {
      registry = hooks;
      if (RDSCache.getCache() != null) {
         RDSHookImpls hookimp = new RDSHookImpls();
         registry.addBundleFileWrapperFactoryHook(hookimp);
         registry.addAdaptorHook(hookimp);
      }
   }

   static HookRegistry getRegistry() {return registry;}
}
