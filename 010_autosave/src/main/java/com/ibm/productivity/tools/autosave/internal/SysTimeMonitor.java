package com.ibm.productivity.tools.autosave.internal;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Watches for changes of the system time and reschedules the auto-saver
 * when the clock has been set back.
 */

class SysTimeMonitor extends Thread {

   /** signal whether the timer is over*/
   private volatile boolean isTimerOver=true;

   /** schedule period of each save
    *  the related value is getted from AutoSaver class
    * */
   volatile private long schdulePeriod;

   /** The last runing time of main loop */
   private long lastRuntime=System.currentTimeMillis();

   private long currentTime;

   /** parent which create this class */
   private AutoSaver parent;

   /** The logger */
   private static final Logger logger = Logger.getLogger(AutoSaver.class.getPackage().getName());

   public SysTimeMonitor(AutoSaver parent){
      this.parent=parent;
   }

   public void run() {
      try {
         mainLoop();
      }
      catch(Exception e) {
         logger.info(e.toString());
      }
   }


   /**
    * Every minute: exits once stopped, and when the clock reads earlier than at the last check,
    * restarts the saver so the next save is 1 s away.
    */
   private void mainLoop() throws InterruptedException, IOException{

      currentTime=System.currentTimeMillis();
      while(true) {

         //check once a minute
         Thread.sleep(60000);
         currentTime=System.currentTimeMillis();
         if(isTimerOver){
            return;
         }
         else if(currentTime-lastRuntime<0){
              //the system time is set before last saving time
              parent.start(1000,schdulePeriod,true);
          }

          lastRuntime=currentTime;
      }

   }


   /**
    * Called after each save. If the gap since the previous run, minus this save's duration, is
    * under 10 s, the timer is firing in quick succession as fixed-rate scheduling does to catch
    * up, so the saver restarts with a full period of delay.
    */
   public void forwardMonitor(long savingTime){

      currentTime=System.currentTimeMillis();

      //eliminate the time of saving
      if(currentTime-lastRuntime-savingTime<10000){
         // intervalChanged true keeps this thread alive and the auto-saved files in place.
         parent.start(schdulePeriod,schdulePeriod,true);
      }

      lastRuntime=currentTime;
   }


   public void setPeriod(long period){
      this.schdulePeriod=period;
   }

   public void stopMonitor(){
      this.isTimerOver=true;
      // The interrupt breaks the sleep so the thread ends without waiting out the minute.
      this.interrupt();
   }

   public void setMonitorStart(){
      this.isTimerOver=false;
   }

   public boolean isMonitorStop(){
      return this.isTimerOver;
   }

}
