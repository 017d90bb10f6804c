/*
 * Public entry point that passes shutdown requests and shutdown-callback registration on to the
 * static API class.
 */
package com.ibm.rds.api;

import com.ibm.rds.API;

public class RDS {
   public void shutdown(int signal) { API.shutdown(signal);}
   public void shutdown()           { API.shutdown();}
   public void addShutdownCallback(RDSCallback callback) {
      API.addCallback(callback);
   }
}
