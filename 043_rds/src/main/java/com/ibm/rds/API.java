package com.ibm.rds;

import com.ibm.rds.api.RDSCallback;

import java.util.Vector;

public class  API {
   // Proxy for method in RDSCache - passes directly to RDSCache.initDoneShutdown()
   public static void    shutdown(int signal) {RDSCache.getCache().initDoneShutdown(signal);}
   public static void    shutdown()           {RDSCache.getCache().initDoneShutdown();    }

   // Shutdown callback API. Register interest in conditions in RDSCache
   private static Vector callbacks = new Vector(1);

   // Register RDSCallback object to receive notification callbacks
   public static void addCallback(RDSCallback callback) {
         // A null callback is rejected even after removeCallbacks, so misuse still fails fast.
         if (callback == null)   throw new NullPointerException();
         if (callbacks != null)  callbacks.add(callback);
   }

   // Returns null once the callbacks have been removed
   static RDSCallback[] getCallbacks() {
      // Callers must handle null here; an empty array means registration is still open but nobody
      // registered.
      if (callbacks == null) return null;
      return (RDSCallback[]) callbacks.toArray(new RDSCallback[callbacks.size()]);
   }

   // Remove all callbacks; later registrations are ignored
   public static void removeCallbacks() {   callbacks = null;}
}
