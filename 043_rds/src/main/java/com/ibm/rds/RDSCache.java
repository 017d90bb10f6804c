package com.ibm.rds;

import com.ibm.rds.api.RDSCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.adaptor.LocationManager;
import org.eclipse.osgi.baseadaptor.BaseData;
import org.eclipse.osgi.baseadaptor.bundlefile.BundleEntry;
import org.eclipse.osgi.baseadaptor.bundlefile.BundleFile;
import org.eclipse.osgi.baseadaptor.hooks.BundleFileFactoryHook;

/**
 * 
 * Main cache class - handles all cache accesses, related information and worker threads.
**/

public class RDSCache implements Runnable
{
   //
   //  OSGi configuration properties
   //
   private static final String PROP_CHECK        = "osgi.checkConfiguration";              // OSGi prop
   private static final String PROP_CLEAN        = "osgi.clean";                           // OSGi prop
   private static final String PROP_CACHE        = "ibm.rds";                              // RDS property listing all cache options
   private static final String PROP_APP          = "ibm.rds.application";                  // RDS property listing all application specific options
   private static final String PROP_USER         = "ibm.rds.user";                         // RDS property listing all user specific options

   //
   //  Property file option keywords.
   //
   private static final String OPT_SIZE          = "size";                                 // RDS options
   private static final String OPT_BUFFER        = "buffer";
   private static final String OPT_MAXFILESIZE   = "maxFileSize";
   private static final String OPT_FILE          = "file";
   private static final String OPT_VERBOSE       = "verbose";
   private static final String OPT_VERBOSEFILE   = "verboseFile";
   private static final String OPT_STATS         = "stats";
   private static final String OPT_MINIMUMRUNTIME = "minimumRuntime";
   private static final String OPT_MAXIMUMRUNTIME = "maximumRuntime";
   private static final String OPT_CHANGETHRESHOLD = "changeThreshold";
   private static final String OPT_INITDONECLASS = "initDoneClass";
   private static final String OPT_COMPRESS      = "compress";
   private static final String OPT_CLEAN         = "clean";
   private static final String OPT_CHECKCONFIGURATION = "checkConfiguration";
   private static final String OPT_EXCLUDECLASSES ="excludeClasses";

   //
   //  Default configuration values. Configurable using runtime options.
   //
   private static final int DEFAULT_SIZE           = 4194304;                              // Default file size
   /**
    * 5242880 bytes is 5 MB.
    */
   private static final int DEFAULT_MAXSIZE        = 5242880;                              // Default maximum file size
   private static final int DEFAULT_DATABUFFER_SIZE = 1;                                   // Default data buffering
   private static final int DEFAULT_DATABUFFER_LIMIT = 3;                                  // Default data buffering limits
   /**
    * 196608 bytes is 192 KB. Larger resources get no cached data.
    */
   private static final int DEFAULT_MAXFILE_SIZE   = 196608;                               // Default maximum file size to cache
   private static final int DEFAULT_CHANGE_THRESHOLD = 10;                                 // Default change threshold
   private static final int DEFAULT_MINIMUM_RUNTIME = 15000;                               // Default minimum session runtime (15 seconds)
   private static final int DEFAULT_MAXIMUM_RUNTIME = 120000;                              // Default maximum JVM runtime (120 seconds)
   private static final int DEFAULT_INITDONE_WAIT = 3000;                                  // Default initDone wait time - 3 seconds

   private static final int DEFAULT_COMPRESS       = 0;                                     //   no compression
   private static final PrintStream DEFAULT_LOG    = null;                                  // Default log stream (none)

   //
   //  Verbosity levels for logging/trace.
   //
   private static final int VERBOSE_NONE          = -2;
   private static final int VERBOSE_ERROR         = -1;
   private static final int VERBOSE_WARNING       =  0;
   private static final int VERBOSE_INFO          =  1;
   private static final int VERBOSE_DETAILS       =  2;
   private static final int VERBOSE_DETAILS2      =  3;
   private static final int VERBOSE_DETAILS3      =  4;
   private static final int VERBOSE_TRACE         =  5;
   private static final int VERBOSE_TRACE2        =  6;
   private static final int VERBOSE_DUMP          =  7;
   private static final int VERBOSE_DUMP2         =  8;
   private static final int VERBOSE_DUMP3         =  9;
   private static final int VERBOSE_RUDE          = 15;
   private static final int VERBOSE_VULGAR        = 19;
   /**
    * The largest int, so every verbose check passes.
    */
   private static final int DEBUG                 = 0x7fffffff;                            // Full debug

   //
   //  Statistics levels for logging/trace.
   //
   private static final int STATS_INFO  = 1;                                               // Level 1 - basic stats
   private static final int STATS_DETAILS = 2;                                             // Level 2 - more detailed stats
   private static final int STATS_DUMP  = 3;                                               // Level 3 - dump all fields, displayed with details level
   private static final int STATS_DUMP2 = 4;                                               // Level 4 - dump all fields, displayed always

   private static final int FLAG_DATAFULL = 1;                                             // Flag indicating if data files exceeded cache size

   private static final String CLAZZ;                                                      // for logger

   private static final String CACHE_VERSION_STRING = "RDSCache";                          // cache id
   /**
    * Any change to the file layout needs a new version. A file with another version is rejected
    * and deleted at load.
    */
   private static final int CACHE_VERSION          = 0x101;                                // cache version
   private static final String CACHE_END_STRING    = "_RDS_end";                           // cache eof

   /**
    * Section ids are written in each section header and checked on read in this order.
    */
   private static final byte CACHE_ID_JARPATHS     = 1;                                    // cache stringlist id
   private static final byte CACHE_ID_JARNAMES     = 2;                                    // cache stringlist id
   private static final byte CACHE_ID_JARTABLE     = 3;                                    // cache jarlist id
   private static final byte CACHE_ID_PATHS        = 4;                                    // cache stringlist id
   private static final byte CACHE_ID_NAMES        = 5;                                    // cache stringlist id
   private static final byte CACHE_ID_CACHETABLE   = 6;                                    // cache table id
   private static final byte CACHE_ID_DATAFILES    = 7;                                    // cache data file id

   //
   //  Cache fields
   //
   private final long initTime = System.currentTimeMillis();                               // time of cache initialization - used for min/max stats
   /**
    * Set only once a cache has opened. Lookups lock on it.
    */
   private static RDSCache theCache;                                                       // the one and only cache object
   private int verboseLevel;                                                               // run time verbose/trace logging
   private int statsLevel;                                                                 // run time statistic logging
   private boolean clean;                                                                  // run time option - delete existing cache file

   private PrintStream log = DEFAULT_LOG;                                                  // no log stream by default
   private boolean logFile;
   private int flags;                                                                      // flags currently used for FLAG_DATAFULL

   private boolean cacheOpen;                                                              // if true, these fields are available and cache was initialized successfully
   private int cacheSize = DEFAULT_SIZE;                                                   // initial size of cache file, in bytes
   /**
    * Zero after a single-value size option; countDataFiles uses the larger of the two sizes.
    */
   private int cacheMaxSize = DEFAULT_MAXSIZE;                                             // maximum size of cache file, in bytes
   private int dataBufferSize = DEFAULT_DATABUFFER_SIZE;                                   // data buffering when loading cache, see DataBuffer.setDataEntries()
   private int dataBufferLimit = DEFAULT_DATABUFFER_LIMIT;                                 // maximum data entries to read ahead, see DataBuffer.setDataEntries()
   private int maxFileSize = DEFAULT_MAXFILE_SIZE;                                         // maximum single file size to cache
   private int cacheChangeThreshold = DEFAULT_CHANGE_THRESHOLD;                            // threshold of cache changes, above which cache will be saved on shutdown
   private int minimumSessionRuntime = DEFAULT_MINIMUM_RUNTIME;                            // minimum cache active runtime before save is considered
   private int maximumCacheRuntime = DEFAULT_MAXIMUM_RUNTIME;                              // if non-zero, maximum cache active runtime, after which worker thread will signal
                                                                                           // cache shutdown - for non-console environments
   private AbstractCollection initDoneClasses;                                             // list of class names that should be waited on to signify all
                                                                                           // preloading is complete, after which cache maximumCacheRuntime timer should begin
   private int initDoneWait = DEFAULT_INITDONE_WAIT;                                       // length of time to wait for final resources after initDone class completes
   private boolean waitForInitDoneOnly;                                                    // if true, only wait for initDone, ignoring maximumCacheRuntime

   private boolean checkConfig = Boolean.getBoolean(PROP_CHECK);                           // if true, do not cache data from jars that have changed - eclipse OSGi check
   private Hashtable cacheEntries;                                                         // cache key entries list
   private ArrayList listJars;                                                             // ArrayList of unique RDSCacheJar items
   private ArrayList listPaths;                                                            // ArrayList of unique path prefix names, unsorted
   private ArrayList listNames;                                                            // ArrayList of unique name suffix names, unsorted
   private ArrayList listDataFiles;                                                        // ArrayList of cached data byte arrays
   private DataBuffer dataBuffer;                                                          // buffering for cache data
   private File cacheFile;
   private int cacheRevision;                                                              // count of # of times cache xpd file has been saved
   private int cacheChanges;                                                               // count of changes to be used to determine if cache save is needed
   private int compressLevel = DEFAULT_COMPRESS;                                           // cache file zip compression level: 0 to 9
   private int useCounter;                                                                 // incremented for every entry added to the cache - gives a order of cache use
   private boolean excludeClasses;                                                         // if true, don't cache class files
   private boolean excludeClassesInitDone;                                                 // flag indicating whether excludeClasses default has been set



   //
   // Logging associated with -Dibm.rds.verbose/verboseFile options
   //
   private Logger logger;
   static Class classRef;                                                                  // reference to class


   //
   //  Static constructor/initializer used for logger initialization.
   //
   static
   {
      Class cls = classRef;
      if (cls == null)
      {
         try {
             cls = (classRef = Class.forName("com.ibm.rds.RDSCache"));
         } catch (ClassNotFoundException t) {
             throw new NoClassDefFoundError(t.getMessage());
         }
      }
      // The source class name passed to logger.logp.
      CLAZZ = cls.getName();
   }


   /**
    *  Create one an only RDSCache instance.
   **/

   private RDSCache()
   {
      try {
         logger = Logger.getLogger("com.ibm.rds");
         // Logger levels seed verboseLevel before options are read. CONFIG or finer turns on every
         // level, WARNING gives warnings, SEVERE gives errors only. The options parsed next can
         // override this.
         if (logger.isLoggable(Level.CONFIG))
            verboseLevel = DEBUG;
         else if (logger.isLoggable(Level.WARNING))
            verboseLevel = VERBOSE_WARNING;
         else if (logger.isLoggable(Level.SEVERE))
            verboseLevel = VERBOSE_ERROR;
      } catch (Throwable t) {
         logger = null;                                                                    // logger is optional, so ignore any failures
      }

      //
      //  Extract options from system properties
      //
      parseOptions(System.getProperty(PROP_CACHE));
      parseOptions(System.getProperty(PROP_APP));
      parseOptions(System.getProperty(PROP_USER));

      if (verbose(VERBOSE_INFO))
      {
         StringBuffer buffer = new StringBuffer();

         if (log != null)
         {
            log.println("\n\n");
            log.println(new Date().toString());
         }

         buffer.append("configuration:\n");
         buffer.append("     file=" + getCacheFile() + "\n");
         buffer.append("     size=" + cacheSize + "; " + cacheMaxSize + "\n");
         buffer.append("     buffer=" + dataBufferSize + "; " + dataBufferLimit + "\n");
         buffer.append("     changeThreshold=" + cacheChangeThreshold + "\n");
         buffer.append("     compress=" + compressLevel + "\n");
         buffer.append("     maxFileSize=" + maxFileSize + "\n");
         buffer.append("     minimumRuntime=" + minimumSessionRuntime + "\n");
         buffer.append("     maximumRuntime=" + maximumCacheRuntime + "\n");
         buffer.append("     excludeClasses=" + excludeClasses + "\n");
         buffer.append("     initDoneClass=" + initDoneClasses + "; " + initDoneWait + (waitForInitDoneOnly ? "; only" : "") + "\n");
         buffer.append("     checkConfiguration=" + checkConfig + "\n");
         buffer.append("     clean=" + clean + "\n");
         buffer.append("     verbose=" + verboseLevel + "\n");
         buffer.append("     stats=" + statsLevel + "\n");
         logPrintln(VERBOSE_INFO, "RDSCache", buffer.toString());
      }

      //
      //  If clean option selected, delete any existing cache from disk now.
      //
      if (clean)
      {
         // Deletion happens before loadCache, so this session starts with an empty cache.
         File file = getCacheFile();
         if (file != null)
            file.delete();                                                             // on clean option, ignore any failure to delete current file
      }

      //
      //  If cache size is non-zero, read current cache and start any worker threads.
      //
      if (cacheSize != 0)
      {
         loadCache();

         // With the "only" setting no timer starts here, and saving waits for initDoneShutdown.
         // The thread is a daemon so it does not keep the JVM running.
         if (waitForInitDoneOnly == false && maximumCacheRuntime > 0)
         {
            Thread thread = new Thread(this, "RDSShutdownTimer");
            thread.setDaemon(true);
            thread.start();
         }

         if (verbose(VERBOSE_DETAILS))
            logPrintln(VERBOSE_DETAILS, "RDSCache", "Initialization completed in " + (System.currentTimeMillis() - initTime) + " milliseconds");

         // Set last: getCache publishes the instance only when this is true.
         cacheOpen = true;
      }
   }


   /**
    *  Parse value following size, buffer or maxFileSize.
    *  Values are digits, optionally followed by the letter k for kilobyte, or m for megabyte.
    *  Returns -1 if the value is empty or invalid.
    *  Examples:
    *     "4096"     returns 4096
    *     "3m"       returns 3145728
    *     "23044k"   returns 23597056
    */

   private int getOptionValue(String val)
   {
      if (val.length() == 0)                                                           // if no value part, return error value
         return -1;

      // -1 doubles as the error value, so an explicit -1 reads as invalid. A lone "k" leaves an
      // empty number and also returns -1.
      int count = 1;                                                                   // default: no k/m modifier

      char ch = val.charAt(val.length()-1);                                            // get last character of value part
      if (Character.isDigit(ch) == false)                                              // if not a digit....
      {
         val = val.substring(0,val.length()-1);                                        // strip last character
         if (ch == 'm' || ch == 'M')                                                   // get multiplier for m/k
            count = 1024 * 1024;
         else if (ch == 'k' || ch == 'K')
            count = 1024;
         else
            return -1;                                                                 // if last character is not a k/m, return error
      }

      try {
         return Integer.parseInt(val) * count;                                         // parse value part
      } catch (NumberFormatException e) {
         return -1;
      }
   }


   /**
    *  Parse a comma-delimited option string and apply each option.
   **/

   private final void parseOptions(String optStr)
   {
      if (optStr == null)                                                              // if null string, nothing to do
         return;

      StringTokenizer optTokens = new StringTokenizer(optStr, ",");                    // parse the options string

      // statsSet is local, so an explicit stats option only shields stats from verbose options in
      // the same property string.
      int statsSet = 0;                                                                // non-zero when stats option was set explicitly

      while (optTokens.hasMoreElements())
      {
         String keyword, optVal = "";                                                  // keyword and value part of next token
         String optToken = optTokens.nextToken();
         keyword = optToken;

         int k = keyword.indexOf('=');                                                 // set piece before '=' to keyword
         if (k != -1)
         {
            if (keyword.length() > k+1)
               optVal = keyword.substring(k+1);

            keyword = keyword.substring(0,k);
         }

                                                                                       // ---------------  size option
         if (OPT_SIZE.equals(keyword))
         {
            StringTokenizer subTokens = new StringTokenizer(optVal, ";");
            if (subTokens.hasMoreTokens())
            {
               k = getOptionValue(subTokens.nextToken());                              // parse size value part for k/m modifier
               // The accepted range is 1048576 to 268435456 bytes.
               if (k < 1024*1024 || k > 256*1024*1024)
               {
                  if (verbose(VERBOSE_INFO))
                     logPrintln(VERBOSE_INFO, "parseOptions", "Invalid cache size \"" + k + "\", must be between 1M and 256M");
               }
               else
               {
                  cacheSize = k;
                  // A single size value clears the maximum, so growth room above cacheSize exists
                  // only when a second value is given. "size=8m;16m" gives 8388608 and 16777216.
                  cacheMaxSize = 0;
               }
            }
            if (subTokens.hasMoreTokens())
            {
               k = getOptionValue(subTokens.nextToken());
               if (k < 1024*1024 || k > 256*1024*1024)
               {
                  if (verbose(VERBOSE_INFO))
                     logPrintln(VERBOSE_INFO, "parseOptions", "Invalid cache size \"" + k + "\", must be between 1M and 256M");
               }
               else
               {
                  cacheMaxSize = k;
               }
            }
            continue;
         }

                                                                                       // ---------------  changeThreshold option
         if (OPT_CHANGETHRESHOLD.equals(keyword))
         {
            k = getOptionValue(optVal);
            if (k != -1)
               cacheChangeThreshold = k;
            continue;
         }

                                                                                       // ---------------  compression option
         if (OPT_COMPRESS.equals(keyword))
         {
            if (optVal.length() == 0)
            {
               compressLevel = 0;
            }
            else
            {
               k = getOptionValue(optVal);
               if (k < 0 || k > 9)
               {
                  if (verbose(VERBOSE_INFO))
                     logPrintln(VERBOSE_INFO, "parseOptions", "Invalid compressLevel \"" + k + "\", must be 0 to 9");
               }
               else
               {
                  compressLevel = k;
               }
            }
            continue;
         }

                                                                                       // ---------------  buffer option
         if (OPT_BUFFER.equals(keyword))
         {
            StringTokenizer subTokens = new StringTokenizer(optVal, ";");
            if (subTokens.hasMoreTokens())
            {
               // The first value clears the limit, so a limit applies only if a second value
               // follows. Invalid values are stored as -1.
               dataBufferSize = getOptionValue(subTokens.nextToken());
               dataBufferLimit = 0;
            }
            if (subTokens.hasMoreElements())
            {
               dataBufferLimit = getOptionValue(subTokens.nextToken());
            }
            continue;
         }

                                                                                       // ---------------  cache file option
         if (OPT_FILE.equals(keyword))
         {
            if (optVal.length() == 0)
               continue;

            cacheFile = new File(optVal);
            continue;
         }

                                                                                       // ---------------  maxFileSize option
         if (OPT_MAXFILESIZE.equals(keyword))
         {
            k = getOptionValue(optVal);
            // The accepted range is 1024 to 1048576 bytes.
            if (k < 1024 || k > 1024*1024)
            {
               if (verbose(VERBOSE_INFO))
                  logPrintln(VERBOSE_INFO, "parseOptions", "Invalid max file size \"" + k + "\", must be betwen 1K and 1M");
               continue;
            }
            maxFileSize = k;
            continue;
         }

                                                                                       // ---------------  minimumRuntime option
         if (OPT_MINIMUMRUNTIME.equals(keyword))
         {
            k = getOptionValue(optVal);
            if (k != -1)
               minimumSessionRuntime = k * 1000;
            continue;
         }

                                                                                       // ---------------  maximumRuntime option
         if (OPT_MAXIMUMRUNTIME.equals(keyword))
         {
            k = getOptionValue(optVal);
            if (k != -1)
               maximumCacheRuntime = k * 1000;
            continue;
         }

                                                                                       // ---------------  excludeClasses option
         if (OPT_EXCLUDECLASSES.equals(keyword))
         {
            excludeClassesInitDone = true;
            if (optVal.length() == 0)
               excludeClasses = true;
            else
               excludeClasses = Boolean.valueOf(optVal).booleanValue();
            continue;
         }

                                                                                       // ---------------  initDoneClass option
         if (OPT_INITDONECLASS.equals(keyword))
         {
            if (optVal.length() > 0)
            {
               StringTokenizer subTokens = new StringTokenizer(optVal, ";");
               while (subTokens.hasMoreElements())
               {
                  String val = subTokens.nextToken();
                  if (val.equals("only"))
                  {
                     waitForInitDoneOnly = true;
                     continue;
                  }

                  // Tokens: "only" skips the runtime timer, a number sets the wait in seconds,
                  // anything else is a class name. "a.b.C;5" waits for a/b/C.class, then 5000 ms.
                  if (Character.isDigit(val.charAt(0)))                                   // if digit, parse time value
                  {
                     try {
                         initDoneWait = Integer.parseInt(val) * 1000;
                     } catch (NumberFormatException e) {
                         if (verbose(VERBOSE_INFO))
                            logPrintln(VERBOSE_INFO, "parseOptions", "parseOptions: invalid initDoneClass wait time, " + val);
                     }
                     continue;
                  }
                  if (initDoneClasses == null)
                     initDoneClasses = new ArrayList(2);
                  val = val.replace('.','/');
                  if (val.endsWith(".class") == false)
                     val += ".class";
                  initDoneClasses.add(val);                                               // add jar classname to ArrayList
               }
            }
            continue;
         }

                                                                                       // ---------------  clean option
         if (OPT_CLEAN.equals(keyword))
         {
            if (optVal.length() == 0)
               clean = true;
            else
               clean = Boolean.valueOf(optVal).booleanValue();
            continue;
         }

                                                                                       // ---------------  checkConfig option
         if (OPT_CHECKCONFIGURATION.equals(keyword))
         {
            if (optVal.length() == 0)
               checkConfig = true;
            else
               checkConfig = Boolean.valueOf(optVal).booleanValue();
            continue;
         }

                                                                                       // ---------------  verbose option
         if (OPT_VERBOSE.equals(keyword))
         {
            if (optVal.length() == 0)
               ++verboseLevel;                                                         // null value increments level
            else
            {
               try {
                  verboseLevel = (int)  Integer.parseInt(optVal);                      // note parseInt returns signed number
               } catch (NumberFormatException e) {
                  if (verbose(VERBOSE_INFO))
                     logPrintln(VERBOSE_INFO, "parseOptions", "invalid verbose level " + optVal);
               }
            }

            // Without an explicit stats option, verbose 9 gives stats 4, 8 gives 3, 7 gives 2, and
            // 5 or 6 gives 1. Lower levels leave stats unchanged.
            if (statsSet == 0)                                                         // if stats option not set, set based on last
            {                                                                          // verbose option set
               if (verbose(VERBOSE_DUMP3))
                  statsLevel = STATS_DUMP2;
               else if (verbose(VERBOSE_DUMP2))
                  statsLevel = STATS_DUMP;
               else if (verbose(VERBOSE_DUMP))
                  statsLevel = STATS_DETAILS;
               else if (verbose(VERBOSE_TRACE))
                  statsLevel = STATS_INFO;
            }
            continue;
         }

                                                                                       // ---------------  stats option
         if (OPT_STATS.equals(keyword))
         {
            if (optVal.length() == 0)
            {
               statsLevel = 1;
               statsSet = 1;
            }
            else
            {
               try {
                  statsLevel = (int)  Integer.parseInt(optVal);
                  statsSet = 1;
               } catch (NumberFormatException e) {
                  if (verbose(VERBOSE_INFO))
                     logPrintln(VERBOSE_INFO, "parseOptions", "invalid stats level " + optVal);
               }
            }
            continue;
         }

                                                                                       // ---------------  verboseFile option
         if (OPT_VERBOSEFILE.equals(keyword))
         {                                                                             // setup new PrintStream for logging
            if (optVal.length() == 0)
               continue;

            StringTokenizer subTokens = new StringTokenizer(optVal, ";");              // parse file name, other flags delimited by semicolons
            String fname = null;
            if (subTokens.hasMoreTokens())
               fname = subTokens.nextToken();
            boolean append = false;
            while (subTokens.hasMoreTokens())
            {
               if (subTokens.nextToken().equals("append"))
                  append = true;
            }

            if (fname != null)
            {
               try {
                  File file = new File(fname);
                  // Without ";append", an existing log is kept as name.bak, replacing any older
                  // .bak.
                  if (append == false && file.exists())                                   // if "append" not set and file exists...
                  {                                                                       // rename current file as ".bak"
                     File bakfile = new File(fname + ".bak");
                     bakfile.delete();
                     file.renameTo(bakfile);
                  }
                  PrintStream nlog = new PrintStream(new BufferedOutputStream(new FileOutputStream(file, append)), true);
                  // A log file opened by an earlier option is closed once the new one is open.
                  if (logFile)
                     log.close();
                  logFile = true;
                  log = nlog;
               } catch (IOException e) {
                  logThrowable(VERBOSE_INFO, "parseOptions", e);
               }
            }
            continue;
         }

                                                                                       // ---------------  unknown option
         if (verbose(VERBOSE_INFO))
            logPrintln(VERBOSE_INFO, "parseOptions", "Invalid option \"" + optToken + "\"");
      }
   }

   /**
    *  Use hook from RDSHookConfigurator to determine if jxe adaptor is present.
    *  If we detect that jxe is also active, do not cache .class files.
   **/

   private final boolean jxePresent()
   {
      // A matching hook class among the bundle file factory hooks turns on class exclusion.
      BundleFileFactoryHook[] hooks = RDSHookConfigurator.getRegistry().getBundleFileFactoryHooks();
      if (hooks != null)
      {
         for (int k=0; k < hooks.length; ++k)
         {
            if (hooks[k] != null && "com.ibm.cds.jxes.JxeHooks".equals(hooks[k].getClass().getName()))
            {
               if (verbose(VERBOSE_INFO))
                  logPrintln(VERBOSE_INFO, "jxePresent", "jxe adaptor found in OSGi hooks, excluding class files");
               return true;
            }
         }
      }
      return false;
   }


   /**
    * Check if indicated flag is set.
   **/

   private final boolean isFlagSet(int flag)
   {                                                                                   // flags bits - returns true if bit is set
      if ((flags & flag) != 0)
         return true;
      return false;
   }



   /**
    *  Timer thread run method - simply sleeps for maximumCacheRuntime
    *  then calls shutdown.
   **/

   public void run()
   {
      try {
         Thread.sleep(maximumCacheRuntime);
         // The flag is cleared first, so saveCache, which skips saving while it is set, does save
         // when this timer fires.
         waitForInitDoneOnly = false;
         shutdown();
      }
      catch (InterruptedException e)
      {
         logThrowable(VERBOSE_INFO, "run", e);
      }
   }


   /**
    *  Return reference to cache (or create one if necessary).
   **/

   static RDSCache getCache()
   {
      if (theCache == null)
      {
         RDSCache cache = new RDSCache();
         // If the new instance did not open, null is returned and the next call builds another.
         if (cache.cacheOpen)
            theCache = cache;
      }
      return theCache;
   }


   /**
    *  Return initDoneClasses.
   **/

   AbstractCollection getInitDoneList()
   {
      return initDoneClasses;
   }


   /**
    *  Search for bundle entry data in cache, and if not found add it. Return a
    *  BundleEntry object which may reference cache data if available.
    *  Any exceptions thrown by this code are logged, then the bundleFile entry is returned.
    *  The cache is synchronized on during both the first search and the add.
   **/

   BundleEntry getEntry(BundleFile bundleFile, BaseData bundleData, String name)
   {
      try {
         // Decided once, on the first lookup, unless an excludeClasses option already set it.
         if (excludeClassesInitDone == false)
         {
            excludeClassesInitDone = true;
            if (jxePresent() == true)
               excludeClasses = true;
         }
         if (excludeClasses == true && name.endsWith(".class"))
         {
            if (verbose(VERBOSE_RUDE))
               logPrintln(VERBOSE_RUDE, "getEntry", "bundleFile.getEntry(" + name + ") skipping class: " + name);
            return bundleFile.getEntry(name);
         }

         // Leading slashes are dropped so "/a/b" and "a/b" share one entry.
         while (name.length() > 0 && name.charAt(0) == '/')                             // strip any beginning slashes
         {
             name = name.substring(1);
         }

         RDSCacheEntry entry;
         synchronized (theCache)
         {
            if (cacheOpen == false)                                                      // check if cache closed
               return bundleFile.getEntry(name);
            if (verbose(VERBOSE_RUDE))
            {
               logPrintln(VERBOSE_RUDE, "getEntry", "searching for cache entry: " + name + ",  from " + bundleFile.getBaseFile().getAbsolutePath());
               if (verbose(VERBOSE_VULGAR))
                  logThrowable(VERBOSE_VULGAR, "getEntry", new Throwable());
            }
                                                                                       // first search for cached resource
            entry = findRecord(bundleFile, bundleData.getBundleID(), name);
         }

         // A found entry needs no further locking. A missing marker answers null without opening
         // the jar.
         if (entry != null)                                                            // if cache entry found
         {
            if (verbose(VERBOSE_TRACE2))
               logPrintln(VERBOSE_TRACE2, "getEntry", "found entry for " + entry + "  missing=" + entry.isMissing());
            if (entry.isMissing() == true)
               return null;
            return new RDSBundleEntry(bundleFile, bundleData, name, entry);        // return cached resource info
         }
                                                                                       // note: to keep BundleEntry time/size active, get it now
         BundleEntry bundleEntry = bundleFile.getEntry(name);                        // retrieve info from BundleEntry
         if (verbose(VERBOSE_RUDE))
            logPrintln(VERBOSE_RUDE, "getEntry", "bundleFile.getEntry(" + name + ") found: " + bundleEntry);
         // Size and time are read outside the lock. The second block checks cacheOpen again,
         // because another thread may have closed the cache meanwhile.
         int size = 0;
         long time = 0;
         if (bundleEntry != null) {
            size = (int) bundleEntry.getSize();
            time = bundleEntry.getTime();
         }
                                                                                         // time to re-look for entry...
         synchronized (theCache)
         {
            if (cacheOpen == false)                                                    // check if cache has been closed
               return bundleEntry;

            if (bundleEntry == null)                                                   // if bundleEntry was not found
            {
               entry = addMissingCacheEntry(bundleFile.getBaseFile(), bundleData.getBundleID(), name);
               if (verbose(VERBOSE_TRACE))
                  logPrintln(VERBOSE_TRACE, "getEntry", "added new missing entry for " + entry);
               return null;                                                             // return not found
            }

            entry = addNewCacheEntry(bundleFile.getBaseFile(), bundleData.getBundleID(), name, bundleEntry, size, time);
            if (entry == null)
               return bundleEntry;                                                       // addNewCacheEntry failed - return non-cached bundleEntry
            if (verbose(VERBOSE_TRACE))
               logPrintln(VERBOSE_TRACE, "getEntry", "added new resource entry for " + entry);
            return new RDSBundleEntry(bundleFile, bundleData, name, entry);
         }
      }
      catch (Throwable t) {
         // Catching Throwable means any cache failure falls back to a plain jar lookup below.
         if (verbose(VERBOSE_WARNING))                                                 // catch Throwable so there is no chance we prevent jar entry loading
            logThrowable(VERBOSE_WARNING, "getEntry", t);                                 // and log exception for debugging
      }
      return bundleFile.getEntry(name);
   }


   /**
    *  Find entry for getFile(). Same as getEntry, but we return a File object instead.
   **/

   File getFile(BundleFile bundleFile, BaseData bundleData, String name, boolean nativeCode)
   {
      try {
         while (name.length() > 0 && name.charAt(0) == '/')                             // strip any beginning slashes
         {
             name = name.substring(1);
         }

         RDSCacheEntry entry;
         synchronized (theCache)
         {
            if (cacheOpen == false)                                                    // if cache is closed in another thread
               return bundleFile.getFile(name, nativeCode);                         // ...then bypass cache

            if (verbose(VERBOSE_RUDE))
            {
               logPrintln(VERBOSE_RUDE, "getFile", "searching for cache entry: " + name + ",  from " + bundleFile.getBaseFile().getAbsolutePath());
               if (verbose(VERBOSE_VULGAR))
                  logThrowable(VERBOSE_VULGAR, "getFile", new Throwable());
            }

            entry = findRecord(bundleFile, bundleData.getBundleID(), name);
         }

         if (entry != null)                                                            // if cache entry found
         {
            if (verbose(VERBOSE_TRACE2))
               logPrintln(VERBOSE_TRACE2, "getFile", "found File entry for " + entry + "  found=" + entry.isMissing());
            if (entry.isMissing())
               return null;
            RDSBundleEntry rdsBundleEntry = new RDSBundleEntry(bundleFile, bundleData, name, entry);
                                                                                       // check if the extracted file
            File cachedFile = rdsBundleEntry.getFile();                                // still exists
            // A cached entry is used only if its extracted file is still on disk. Otherwise the
            // stale entry is removed and replaced below.
            if (cachedFile != null)
               return cachedFile;
         }
                                                                                       // cache entry does not exist, or
         File file = bundleFile.getFile(name, nativeCode);                             // else need to get File object and add it
         if (verbose(VERBOSE_RUDE))
            logPrintln(VERBOSE_RUDE, "getFile", "bundleFile.getFile(" + name + ") found: " + file.getAbsolutePath());

         synchronized (theCache)
         {
            if (cacheOpen == false)                                                    // check if cache is closed now that we don't
               return file;                                                            // hold the cache lock anymore
            if (entry != null)                                                         // if RDSCacheEntry existed, remove it now
               cacheEntries.remove(entry);

            if (file == null)                                                          // cache miss: if File object was not found
            {
               entry = addMissingCacheEntry(bundleFile.getBaseFile(), bundleData.getBundleID(), name);
               if (verbose(VERBOSE_TRACE))
                  logPrintln(VERBOSE_TRACE, "getFile", "adding new File missing entry for " + entry);
               return null;                                                            // return not found
            }
            else
            {
               entry = addNewCacheEntry(bundleFile.getBaseFile(), bundleData.getBundleID(), name, file);
               if (verbose(VERBOSE_TRACE))
                  logPrintln(VERBOSE_TRACE, "getFile", "adding File new resource entry for " + entry);
            }
         }
         return file;
      }
      catch (Throwable t) {
         if (verbose(VERBOSE_WARNING))                                                 // catch Throwable so there is no chance we prevent
            logThrowable(VERBOSE_WARNING, "getFile", t);                                  // jar entry loading and log exception for debugging
      }
      return bundleFile.getFile(name, nativeCode);
   }


   /**
    *  Start a shutdown timer that closes the cache after the given time.
    *  This method may be called multiple times; nothing is done if the cache is already closed.
   **/

   final synchronized void initDoneShutdown(int time)
   {
      // Each call while the cache is open starts another timer. saveCache lets only the first one
      // through.
      if (cacheOpen == false)
         return;
      maximumCacheRuntime = time;
      new Thread(this, "RDSShutdownTimer").start();
   }

   final void initDoneShutdown()
   {
      initDoneShutdown(initDoneWait);
   }


   /**
    *  Save and close the cache, then notify registered callbacks.
   **/

   final void shutdown()
   {
      try {
         boolean isOpen;
         // cacheOpen is read before saveCache clears it. Callbacks run whenever the cache was open
         // on entry, even if saveCache then returned without closing it.
         synchronized (this) {
            isOpen = cacheOpen;                                                          // remember if cache was open
          }
          saveCache();
          if (isOpen) {
             RDSCallback[] callbacks = API.getCallbacks();
             if (callbacks != null) {
                for (int i = 0; i < callbacks.length; ++i) {
                   try {
                      callbacks[i].cacheShutdown();
                   } catch (Throwable t) {
                      if (verbose(VERBOSE_WARNING)) {
                         logThrowable(VERBOSE_WARNING, "shutdown", t);
                      }
                   }
                }
             }
             API.removeCallbacks();
          }
      }
      catch (Throwable t) {
         if (verbose(VERBOSE_WARNING))
            logThrowable(VERBOSE_WARNING, "shutdown", t);
      }
   }


   /**
    *  Determine if level is less than 'verbose' level, indicating whether caller should generate verbose.
   **/

   private final boolean verbose(int lvl)
   {
      // Larger levels print more. DEBUG, the largest int, passes every check.
      if (lvl <= verboseLevel)
         return true;
      return false;
   }


   /**
    *   Determine if level is less than 'stats' option level.
   **/

   private final boolean stats(int lvl)
   {
      if (lvl <= statsLevel)
         return true;
      return false;
   }


   /**
    *  Convert old level to higher resolution levels.
   **/

   private final Level levelFromVerbose(int level)
   {
      // Maps verbose levels to logger levels, for example VERBOSE_INFO to CONFIG and
      // VERBOSE_WARNING to INFO. -2 and below map to OFF.
      if (level >= VERBOSE_DUMP3)
         return Level.ALL;
      if (level >= VERBOSE_DUMP2)
         return Level.FINEST;
      if (level >= VERBOSE_DETAILS3)
         return Level.FINER;
      if (level >= VERBOSE_DETAILS)
         return Level.FINE;
      if (level >= VERBOSE_INFO)
         return Level.CONFIG;
      if (level >= VERBOSE_WARNING)
         return Level.INFO;
      if (level >= VERBOSE_ERROR)
         return Level.WARNING;
      return Level.OFF;
   }


   /**
    *  Convert old stats level to higher resolution levels.
   **/

   private final Level levelFromStats(int level)
   {
      // Stats levels map one step finer than their matching verbose level; 0 and below map to OFF.
      if (level >= STATS_DUMP2)
         return Level.FINEST;
      if (level >= STATS_DUMP)
         return Level.FINER;
      if (level >= STATS_DETAILS)
         return Level.FINE;
      if (level >= STATS_INFO)
         return Level.CONFIG;
      return Level.OFF;
   }


   /**
    *  Log throwable to output file and/or logger.
   **/

   private final void logThrowable(int level, String method, Throwable ex)
   {
      if (log != null)
      {
         log.print(method + ": ");
         ex.printStackTrace(log);
      }
      if (logger != null)
      {
         logger.logp(levelFromVerbose(level), CLAZZ, method, "", ex);
      }
   }


   /**
    *  Log message to output file and/or logger.
   **/

   private final void logPrintln(int level, String method, String str)
   {
      if (log != null)
      {
         log.println(method + ": " + str);
      }
      if (logger != null)
      {
         logger.logp(levelFromVerbose(level), CLAZZ, method, str);
      }
   }


   /**
    *  Log statistics message to output file and/or logger.
   **/

   private final void statPrintln(int level, String method, String str)
   {
      if (log != null)
      {
         log.println(method + ": " + str);
      }
      if (logger != null)
      {
         logger.logp(levelFromStats(level), CLAZZ, method, str);
      }
   }


   /**
    *  Search for key entry, which contains bundle name and osgi bundleID.
    *  Caller must verify that bundle file time matches entry before using to determine cache validity.
   **/

   private RDSCacheEntry findRecord(BundleFile bundleFile, long bundleID, String name)
   {
      if (cacheEntries == null)
         return null;

      // "a/b/c.txt" splits into path "a/b" and name "c.txt". A bare "c.txt" has a null parent,
      // stored as "".
      File file = new File(name);                                                      // factor out file part of resource name
      String path = file.getParent();
      name = file.getName();
      if (path == null)
         path = "";

      // The key parts must match how addMissingCacheEntry splits names: absolute jar path, bundle
      // ID, parent path from File (empty at top level) and file name. Where the platform separator
      // is a backslash the path part holds backslashes, which getEntryName converts.
      RDSSearchEntry entry = new RDSSearchEntry(bundleFile.getBaseFile().getAbsolutePath(), bundleID, path, name);
      RDSCacheEntry result = (RDSCacheEntry) cacheEntries.get(entry);                  // get SearchEntry - cast result to real entry

      // A jar that fails verification resets this entry's size, time and data index before it is
      // returned.
      if (result != null)
         result.verify(bundleFile, bundleID);                                          // check if jar has changed since cache was made

      return result;
   }


   /**
    *  Add an entry for a resource that is known to be missing from the jar.
    *  Caller must verify that bundle file time matches entry before using to determine cache validity.
    *  Return reference to new entry.
   **/

   private RDSCacheEntry addMissingCacheEntry(File bundleFile, long bundleID, String name)
   {
      File file = new File(name);                                                      // factor out file part of resource name
      String path = file.getParent();
      name = file.getName();
      if (path == null)
         path = "";

      // Jars, paths and names are interned in lists, and entries refer to them by index. These
      // lists must only grow while entries exist. Each indexOf is a linear scan.
      if (listJars == null)                                                            // if jars list is null, create it now
         listJars = new ArrayList(128);
      int idxJar;                                                                      // look for existing jar
      String jarname = bundleFile.getAbsolutePath();
      // A jar matches on bundle ID and path; the -1 time is replaced by setTime only when the jar
      // is new.
      RDSCacheJar rdsCacheJar = new RDSCacheJar(jarname, bundleID, -1);
      idxJar = listJars.indexOf(rdsCacheJar);
      if (idxJar == -1)
      {
         idxJar = listJars.size();
         rdsCacheJar.setTime(bundleFile);                                              // set jar time - for success on subsequent looks for same jar
         listJars.add(rdsCacheJar);
      }

      if (listPaths == null)                                                           // if path list is null, create it now
         listPaths = new ArrayList(256);
      int idxPath = listPaths.indexOf(path);
      if (idxPath == -1)
      {
         idxPath = listPaths.size();
         listPaths.add(path);
      }

      if (listNames == null)                                                           // if resource list is null, create it now
         listNames = new ArrayList(256);
      int idxName = listNames.indexOf(name);
      if (idxName == -1)
      {
         idxName = listNames.size();
         listNames.add(name);
      }

      if (cacheEntries == null)                                                        // if entries list is null, create it now
         cacheEntries = new Hashtable(512);

      RDSCacheEntry entry = new RDSCacheEntry(idxJar, idxPath, idxName);               // add new entry for resource
      // Marks the entry used and gives it the next use order, which decides its place when saving.
      entry.setUsed();
      // Putting an equal key replaces any entry another thread added for the same resource between
      // getEntry's two locked blocks.
      cacheEntries.put(entry,entry);
      ++cacheChanges;
      return entry;
   }


   /**
    *  Add an entry for a resource which has a valid bundleEntry from the jar.
    *  Caller must verify that bundle file time matches entry before using to determine cache validity.
    *  Return reference to new entry, or null on failure.
   **/

   private RDSCacheEntry addNewCacheEntry(File bundleFile, long bundleID, String name, BundleEntry bundleEntry, int size, long time)
   {
      RDSCacheEntry ret = addMissingCacheEntry(bundleFile, bundleID, name);           // get entry
      try {                                                                           // set entry size/time
          ret.setEntryInfo(size, time);
          return ret;
      } catch (Throwable t) {
          // The interned strings stay in the lists; only the entry is withdrawn.
          cacheEntries.remove(ret);
          logThrowable(VERBOSE_WARNING, "addNewCacheEntry:1", t);
          return null;
      }
   }


   /**
    *  Add an entry for a resource which has a valid File object from getFile().
    *  Caller must verify that bundle file time matches entry before using to determine cache validity.
    *  Return reference to new entry, or null on failure.
   **/

   private RDSCacheEntry addNewCacheEntry(File bundleFile, long bundleID, String name, File file)
   {
      RDSCacheEntry ret = addMissingCacheEntry(bundleFile, bundleID, name);           // get entry
      try {                                                                           // set entry size/time
          ret.setEntryInfo(file);
          return ret;
      } catch (Throwable t) {
          cacheEntries.remove(ret);
          logThrowable(VERBOSE_WARNING, "addNewCacheEntry:2", t);
          return null;
      }
   }



   /**
    *  Read StringList and store strings into list
   **/

   private ArrayList readStringList(ArrayList list, DataInputStream ds, byte searchID) throws IOException
   {
      // Every section starts with the 0xAE10 marker and its section id. A mismatch throws
      // IllegalStateException, which loadCache treats as a corrupt file.
      if (ds.readInt() != 0xAE10)
          throw new IllegalStateException("readStringList out of sync");
      byte id = ds.readByte();
      if (id != searchID)
          throw new IllegalStateException("readStringList invalid id, expected id=" + searchID);

      int count = ds.readInt();
      if (list == null)                                                                // if list is null, create it now
         list = new ArrayList(count+5);
      if (stats(STATS_INFO))                                                           // debug testing
         statPrintln(STATS_INFO, "readStringList", "id=" + searchID + "  size=" + count);

      for (int i = 0; i < count; ++i)
      {
         String str = ds.readUTF();
         list.add(str);
         if (stats(STATS_DETAILS))                                                      // debug testing
            statPrintln(STATS_DETAILS, "readStringList", "  " + i + "  " + "\"" + str + "\"");
      }
      return list;
   }


   /**
    *  Read in a certain number of cache data files, based on dataBufferSize, dataBufferLimit.
   **/

   private final int partialReadDataFiles(ArrayList list, DataBuffer dataBuffer, int waitForIdx) throws IOException
   {
      if (verbose(VERBOSE_DETAILS2))
         logPrintln(VERBOSE_DETAILS2, "partialReadDataFiles", "loading next " + dataBuffer.bufferEntriesCount + " or " + dataBuffer.bufferEntriesLimit + " entries, or next " + dataBuffer.bufferDataSize + " or " + dataBuffer.bufferDataLimit + " data bytes");

      DataInputStream ds = dataBuffer.in;
      int entryCount = 0;
      int dataCount = 0;
      int i = dataBuffer.entriesRead;
      // At least one record is always read, so callers must check hasMore first. Reading stops at
      // the last entry, and at bufferEntriesLimit or bufferDataLimit even before waitForIdx is
      // reached. bufferEntriesCount and bufferDataSize stop it only once waitForIdx has been read.
      // With a count of 10, no limits and waitForIdx 25 from the start, records 0 to 25 are read,
      // 26 in all.
      do {
         // Each record is a 0xaabb marker, an int length and that many bytes, as written by
         // saveDataFiles.
         if (ds.readShort() != (short)0xaabb)
            throw new IllegalStateException("partialReadDataFiles data out of sync");
         int size = ds.readInt();
         byte[] b = new byte[size];
         int count, len;
         // read may return fewer bytes than asked for, so this keeps reading until the whole
         // record is in. A zero-length record reads nothing and still adds an empty array.
         for (count = 0; count < size; count += len) {
            len = ds.read(b, count, size-count);
            if (len == -1)
               throw new IllegalStateException("partialReadDataFiles unexpected eof");
         }
         if (count != size)
            throw new IllegalStateException("partialReadDataFiles unable to read expected size");

         if (stats(STATS_DETAILS)) {                                                   // debug testing
            statPrintln(STATS_DETAILS, "partialReadDataFiles", "  " + entryCount + "  len=" + size);
         }

         list.add(b);                                                                  // add cache data entry to list
         ++i;
         dataCount += count;
         ++entryCount;
      } while (i < dataBuffer.numEntries &&
               (dataBuffer.bufferEntriesCount <= 0 || entryCount < dataBuffer.bufferEntriesCount || i <= waitForIdx) &&
               (dataBuffer.bufferEntriesLimit <= 0 || entryCount < dataBuffer.bufferEntriesLimit) &&
               (dataBuffer.bufferDataSize <= 0 || dataCount < dataBuffer.bufferDataSize || i <= waitForIdx) &&
               (dataBuffer.bufferDataLimit <= 0 || dataCount < dataBuffer.bufferDataLimit));

      if (verbose(VERBOSE_DETAILS))
         logPrintln(VERBOSE_DETAILS, "partialReadDataFiles", "loaded " + entryCount + " entries with " + dataCount + " data bytes");

      return entryCount;
   }


   /**
    *  Read DataFiles table header. Count of entries written is included, but actual data not loaded.
   **/

   private ArrayList readDataFilesHeader(ArrayList list, DataBuffer dataBuffer, byte searchID) throws IOException
   {
      DataInputStream ds = dataBuffer.in;
      if (ds.readInt() != 0xAE10)
          throw new IllegalStateException("readDataFilesHeader out of sync");
      byte id = ds.readByte();
      if (id != searchID)
          throw new IllegalStateException("readDataFilesHeader invalid id");
      // The saved data-full bit decides what needsDataSaved keeps, and whether unused entries are
      // dropped, at the next save.
      int i = ds.readInt();
      if ((i & FLAG_DATAFULL) != 0)
         flags |= FLAG_DATAFULL;
      else
         flags &= ~FLAG_DATAFULL;
      int count = ds.readInt();
      if (list == null)                                                                // if list is null, create it now
         list = new ArrayList(count+cacheChangeThreshold);
      if (stats(STATS_INFO))                                                           // debug testing
         statPrintln(STATS_INFO, "readDataFilesHeader", "readDataFiles count=" + count + "  dataFull=" + isFlagSet(FLAG_DATAFULL));
                                                                                       // note: data body read later
      dataBuffer.setDataEntries(count);
      return list;
   }


   /**
    *  Read an integer based on entry size.
   **/

   private int readInt(DataInputStream ds, int size) throws IOException
   {
      // Reads are signed, matching writers that use 1 byte only up to 127 and 2 bytes only up to
      // 32767. A data index of -1 written as one byte reads back as -1.
      if (size == 2)
         return (int)  ds.readShort();
      if (size == 1)
         return (int)  ds.readByte();
      if (size == 4)
         return ds.readInt();
      throw new IllegalStateException("readInt invalid size=" + size);
   }


   /**
    *  Read CacheTable entries into hashtable
   **/

   private Hashtable readCacheTable(Hashtable hash, DataInputStream ds, byte searchID) throws IOException
   {
      if (ds.readInt() != 0xAE10)
         throw new IllegalStateException("readCacheTable out of sync");
      byte id = ds.readByte();
      if (id != searchID)
         throw new IllegalStateException("readCacheTable invalid id");
      int count = ds.readInt();
      if (hash == null)                                                                // if list is null, create it now
         hash = new Hashtable(count + cacheChangeThreshold*4);
      int jsize = (int) ds.readByte();
      int psize = (int) ds.readByte();
      int nsize = (int) ds.readByte();
      int dsize = (int) ds.readByte();
      if (stats(STATS_INFO))                                                           // debug
         statPrintln(STATS_INFO, "readCacheTable", "count=" + count);

      // Loaded entries take use orders starting at a third of their count. Entries touched this
      // session are renumbered from useCounter, which starts at 0. With 300 loaded entries the old
      // ones hold 100 to 399, so the first 100 entries touched this session sort ahead of every
      // untouched loaded entry when saving.
      int z = (count + 2) / 3;                                                         // loaded entries get use order starting at a third of the count
      for (int i = 0; i < count; ++i)
      {
         int idxJar = readInt(ds, jsize);
         int idxPath = readInt(ds, psize);
         int idxName = readInt(ds, nsize);
         int size = ds.readInt();
         RDSCacheEntry entry;
         if (size != -1)
         {
            long time = ds.readLong();                                                 // read entry time
            int idxDataFile = readInt(ds, dsize);                                      // index of data in separate table following all entries
            // dataFreeCount holds how often the data was used in the session that saved it.
            // getDataFile frees the buffered bytes once this session's use count reaches it.
            int dataFreeCount = ds.readByte();
            if (dataFreeCount == -1)
                dataFreeCount = ds.readInt();
            entry = new RDSCacheEntry(idxJar, idxPath, idxName, idxDataFile, time, size, dataFreeCount);
         } else {
            entry = new RDSCacheEntry(idxJar, idxPath, idxName);
         }

         entry.useOrder = z++;

         if (stats(STATS_DETAILS))                                                     // debug testing
         {
            statPrintln(STATS_DETAILS, "readCacheTable", "  " + i + ", " + entry.useOrder + ", " + entry.getNamePart() + ", " + entry.getPathPart().replace('\\','/') + "/" + entry.getNamePart() + ", " + entry.getJarName());
            if (size != -1)
            {
               statPrintln(STATS_DETAILS, "readCacheTable", "     size=" + size + ", hasData=" + ((entry.idxDataFile==-1) ? "false" : "true") + ", time=" + entry.getTime() + ", used=" + entry.dataFreeCount);
            }
            if (stats(STATS_DUMP))
               statPrintln(STATS_DUMP, "readCacheTable", "     idxJar=" + idxJar + ", idxPath=" + idxPath + ", idxName=" + idxName + ", idxDataFile=" + entry.idxDataFile);
         }

         hash.put(entry,entry);
      }

      return hash;
   }


   /**
    *  Read JarList into list
   **/

   private ArrayList readJarList(ArrayList list, DataInputStream ds) throws IOException
   {
      ArrayList listp = readStringList(null, ds, CACHE_ID_JARPATHS);
      ArrayList listn = readStringList(null, ds, CACHE_ID_JARNAMES);
      int i = ds.readInt();
      if (i != 0xAE10)
          throw new IllegalStateException("readJarList out of sync");
      byte id = ds.readByte();
      if (id != CACHE_ID_JARTABLE)
          throw new IllegalStateException("readJarList invalid id");
      int count = ds.readInt();
      if (list == null)                                                                // if list is null, create it now
         list = new ArrayList(count+2);
      int psize = ds.readByte();
      int nsize = ds.readByte();

      if (stats(STATS_INFO))                                                           // debug testing
         statPrintln(STATS_INFO, "readJarList", "count=" + count);

      for (i = 0; i < count; ++i)
      {
         int idxPath = readInt(ds, psize);                                             // read in path/name indexes
         int idxName = readInt(ds, nsize);
         long bundleID = ds.readLong();                                                // read in bundleID
         long time = ds.readLong();                                                    // read in time of jar file (before loading)
         // Path and name are rejoined with the platform separator, undoing the split in
         // saveJarList.
         String name = listp.get(idxPath) + File.separator + listn.get(idxName);
         list.add(new RDSCacheJar(name, bundleID, time));
         if (stats(STATS_DETAILS))                                                     // debug testing
         {
            StringBuffer buf = new StringBuffer();
            buf.append("  " + i + ", " + name + ", time=" + time + ", bundleID=" + bundleID);
            if (stats(STATS_DUMP))
               buf.append(",  " + idxPath + ", " + idxName);
            statPrintln(STATS_DETAILS, "readJarList", buf.toString());
         }
      }
      return list;
   }


   /**
    *  Called from constructor.
    *  If cache file corrupted, log error then assume no cache exists so that we avoid using corrupt file.
   **/

   private void loadCache()
   {
      DataInputStream ds = null;
      int errCase = 0;
      File file = null;
      ZipFile zipFile = null;
      try {
         file = getCacheFile();
         if (file == null)                                                             // if no cache file available
            return;

         if (verbose(VERBOSE_TRACE))
            logPrintln(VERBOSE_TRACE, "loadCache", "...");

         if (Boolean.getBoolean(PROP_CLEAN) == true)                                   // check osgi clean property - delete current cache file
         {
            file.delete();
            return;                                                                    // if clean in progress, don't reload
         }

         if (verbose(VERBOSE_DETAILS))
         {
            int fsize = (int) file.length();
            logPrintln(VERBOSE_DETAILS, "loadCache", "file size=" + fsize + ",  available=" + (cacheSize-fsize));
         }

         if (compressLevel > 0)                                                        // if file is compressed, open zipfile
         {                                                                             // and extract first file for inputstream
            zipFile = new ZipFile(file);                                               // get ZIP containing name "cache"
            ZipEntry zipEntry = zipFile.getEntry("cache");
            InputStream is = zipFile.getInputStream(zipEntry);
            ds = new DataInputStream(new BufferedInputStream(is, 65536));
         } else {
            ds = new DataInputStream(new BufferedInputStream(new FileInputStream(file), 65536));
         }
         if (ds.readUTF().equals(CACHE_VERSION_STRING) == false)                       // verify cache id
            throw new IllegalStateException("cache id invalid");
         if (ds.readInt() != CACHE_VERSION)                                            // verify cache version
            throw new IllegalStateException("cache version invalid");
         // The header flags are always saved as 0. The data-full bit is set afterwards from the
         // data files header.
         flags = ds.readInt();
         cacheRevision = ds.readInt() + 1;                                             // increase revision counter every load/save
         if (verbose(VERBOSE_DETAILS))
            logPrintln(VERBOSE_DETAILS, "loadCache", "revision count=" + cacheRevision);
                                                                                       // read stringlists and tables
         listJars = readJarList(listJars, ds);                                         // list of jar names
         listPaths = readStringList(listPaths, ds, CACHE_ID_PATHS);                    // read jar paths list
         listNames = readStringList(listNames, ds, CACHE_ID_NAMES);                    // read jar names list
         // Order matters here. Cache table entries look up listJars while being built and read the
         // path and name lists when logging, so those lists must be loaded first.
         cacheEntries = readCacheTable(cacheEntries, ds, CACHE_ID_CACHETABLE);

         dataBuffer = new DataBuffer(ds, zipFile);
         listDataFiles = readDataFilesHeader(listDataFiles, dataBuffer, CACHE_ID_DATAFILES);// read data files header table
         // With the defaults (size 1, limit 3) nothing is read here, and the worker started below
         // reads the data in chunks of a third. With size 0 the first chunk is read on this
         // thread. No worker is started in that case, so the rest is read only when lookups ask
         // for it.
         if (dataBufferSize == 0)                                                      // if reading data entries as needed
            dataBuffer.loadIndex(0);                                                   // load first data segment now
         if (dataBuffer != null && dataBuffer.hasMore())                               // if database buffer already has any data remaining,
         {
            if (dataBufferSize > 0)                                                    // then finish it from a worker thread
            {
               Thread thread = new Thread(dataBuffer, "RDS worker thread");
               thread.setDaemon(true);
               thread.start();
            }
         }
         else                                                                          // else all data entries were read...
         {
            // The end marker is checked only when every data record was read here. When a worker,
            // later lookups or the first segment load finish the reading, close() releases the
            // stream without reading it.
            if (dataBuffer != null)
            {
               String eof = ds.readUTF();
               if (eof.equals(CACHE_END_STRING) == false)
                  throw new IllegalStateException("cache eof invalid");
               ds.close();                                                             // when buffering all data, we can close file now
               if (zipFile != null)
                  zipFile.close();
            }
            // A null buffer tells RDSCacheEntry.isAvailable that all data is already in
            // listDataFiles.
            dataBuffer = null;

            if (stats(STATS_DUMP2))                                                     // hidden testing - force listing of all cached data files
            {
               logPrintln(VERBOSE_DUMP2, "loadCache", "Cached data files:");
               logPrintln(VERBOSE_DUMP2, "loadCache", "cacheEntries.size=" + cacheEntries.size());
               TreeSet entryList = new TreeSet(new RDSComparator());
               entryList.addAll(cacheEntries.keySet());
               for (Object keyo : entryList) {
                  RDSCacheEntry entry = (RDSCacheEntry)keyo;
                  if (entry.getDataIdx() != -1)
                  {
                     logPrintln(VERBOSE_DUMP2, "loadCache", "   " + entry.useOrder + ", " + entry.getSize() + ", " + entry.dataFreeCount + ", " + entry.getEntryName().replace('\\', '/') + ", " + entry.getJarName());
                  }
               }
            }
         }
      }
      catch (Throwable t)
      {
         // Any failure leaves the cache empty but usable. The tables are cleared and the file is
         // deleted below, and the constructor still marks the cache open.
         errCase = 1;
         cacheEntries = null;                                                          // if a failure occurs, clear all tables
         listDataFiles = null;
         listNames = null;
         listPaths = null;
         listJars = null;
         dataBuffer = null;

         if (t instanceof FileNotFoundException) {
            if (verbose(VERBOSE_INFO))
               logPrintln(VERBOSE_INFO, "loadCache", "cache file not found, starting new cache");
         } else if (t instanceof IllegalStateException) {
            if (verbose(VERBOSE_WARNING))
               logThrowable(VERBOSE_WARNING, "loadCache", t);
         } else {                                                                      // else IOException or runtime exception occurred, so log it
            if (verbose(VERBOSE_ERROR))
               logThrowable(VERBOSE_ERROR, "loadCache", t);
         }

         try {
            if (ds != null)
               ds.close();
            if (zipFile != null)
               zipFile.close();
         }
         catch (IOException e) {}                                                      // always ignore close exception
      }

      if (errCase != 0 && file != null)
         file.delete();                                                                // if cache not usable, delete cache file now
   }


   /**
    * Write out a StringList.
   **/

   private int saveStringList(ArrayList list, DataOutputStream os, byte searchID) throws IOException
   {
      // Size estimate for countDataFiles: 9 header bytes plus length + 1 per string.
      int ret = 9;
      int size = list.size();

      os.writeInt(0xAE10);                                                             // write header and size of list
      os.writeByte(searchID);
      os.writeInt(size);
      if (verbose(VERBOSE_TRACE))
         logPrintln(VERBOSE_TRACE, "saveStringList", "id=" + searchID + ", count=" + size);

      for (int i = 0; i < size; ++i)                                                   // write strings from list
      {
         String str = list.get(i).toString();
         os.writeUTF(str);
         ret += str.length() + 1;
         if (verbose(VERBOSE_DUMP))
            logPrintln(VERBOSE_DUMP, "saveStringList", "   " + i + " " + "\"" + str + "\"");
      }
      return ret;
   }


   /**
    * Count number of cache entries that need data files included, assigning data indexes.
    * The value returned will be positive if there is room for all cached data, or negative
    * if the number of data files exceeds current cache size.
   **/

   private int countDataFiles(ArrayList list, int fileSize)
   {
      // This local copy shadows the field: the budget is the larger of the initial and maximum
      // sizes. With the defaults of 4194304 and 5242880, the budget is 5242880 bytes, less the
      // bytes already written and fixed overheads.
      int cacheSize = this.cacheSize;
      if (cacheMaxSize > cacheSize)
         cacheSize = cacheMaxSize;
      int remaining = cacheSize - (fileSize + 9 + 17);                                 // get remaining available size
      Iterator iterator = list.iterator();
      int dataIdx = 0;
      boolean dataFull = false;
      while (iterator.hasNext())
      {
         // The budget is checked before each entry, so the last entry taken may run past it. Once
         // the budget is spent, the loop stops even if later entries need no data.
         if (remaining > 0)
         {
            RDSCacheEntry entry = (RDSCacheEntry) iterator.next();
            if (entry.needsDataSaved() == false)
            {
               if (verbose(VERBOSE_DUMP2))
                  logPrintln(VERBOSE_DUMP2, "countDataFiles", "  skipping entry, useCount=" + entry.getDataUsedCount() + ", size=" + entry.getSize() + ", hasBF=" + (entry.getCacheJar().getBundleFile() == null) + ", idxData=" + entry.getDataIdx() + ", " + entry.getJarURL());
               continue;
            }
            remaining -= entry.getSize() + 6 + 21;                                     // subtract entry size and per-entry overhead
            // Data indexes run 0, 1, 2 in list order, over the entries that need data.
            // saveDataFiles walks the same list with the same needsDataSaved test and throws if
            // the indexes do not line up. needsDataSaved reads FLAG_DATAFULL, so that flag must
            // not change between the two calls.
            entry.setDataFileIndex(dataIdx++);                                         // give entry new index
         }
         else
         {
            if (verbose(VERBOSE_DETAILS))
               logPrintln(VERBOSE_DETAILS, "countDataFiles", "cache size limit reached after " + dataIdx + " files");
            dataFull = true;
            break;
         }
      }
      // Data is marked full once usage grows into the room between the initial and maximum size.
      // With the defaults that room is 1048576 bytes, so fewer than 1048576 bytes remaining sets
      // the flag. With cacheMaxSize 0, as after a single-value size option, this test is skipped.
      if (cacheMaxSize > 0 && cacheMaxSize - this.cacheSize > remaining)               // if usage has grown into the extra room above the initial size
         dataFull = true;
      if (verbose(VERBOSE_DETAILS))
         logPrintln(VERBOSE_DETAILS, "countDataFiles", "count=" + dataIdx + ", remaining bytes=" + remaining + ", dataSize=" + (cacheSize-remaining) + ", full=" + dataFull);
      if (dataFull == true)
         return dataIdx*-1;                                                            // negate the # to indicate over-run
      return dataIdx;
   }


   /**
    * Write out data files for entries that need their data saved.
    * A negative count indicates the cache data is full.
   **/

   private void saveDataFiles(ArrayList fullIncludes, ArrayList includeP, ArrayList includeN, ArrayList list, DataOutputStream os, byte searchID, int count) throws IOException
   {
      int ifull = 0;
      if (count < 0)
      {
         count *= -1;                                                                  // negative count means data full
         ifull |= FLAG_DATAFULL;
      }

      if (verbose(VERBOSE_DETAILS2))
         logPrintln(VERBOSE_DETAILS2, "saveDataFiles", "id=" + searchID + ", count=" + count);
      os.writeInt(0xAE10);                                                             // write header and size of list
      os.writeByte(searchID);
      os.writeInt(ifull);
      os.writeInt(count);

      int entryCount = 0;
      Iterator iterator = list.iterator();
      while (entryCount < count && iterator.hasNext())
      {
         RDSCacheEntry entry = (RDSCacheEntry) iterator.next();
         if (entry.needsDataSaved() == false)                                          // skip entries without data to save
            continue;

         // The record layout matches partialReadDataFiles: 0xaabb marker, int length, bytes. The
         // length comes from the bundle entry rather than the size recorded earlier, and a
         // mismatch is only logged.
         os.writeShort((short)0xaabb);
         int guessedSize = entry.getSize();
         RDSCacheJar cacheJar = (RDSCacheJar) fullIncludes.get(entry.getJarIdx());
         // needsDataSaved guarantees a bundle file for every entry written here.
         BundleFile bundleFile = cacheJar.getBundleFile();

         StringBuffer filename = new StringBuffer((String) includeP.get(entry.idxPath));
         if (filename.length() != 0)
            filename.append('/');
         filename.append((String) includeN.get(entry.idxName));
         String name = filename.toString().replace('\\','/');

         // Bundle entry names use forward slashes, so backslashes from the path part are
         // converted.
         BundleEntry bundleEntry = bundleFile.getEntry(name);                          // get bundle entry file
         if (bundleEntry == null)
            throw new IllegalStateException("data not found");
         int size = (int) bundleEntry.getSize();                                       // compare # read with predicted size
         os.writeInt(size);
         InputStream is = bundleEntry.getInputStream();
         byte[] b = new byte[0x1000];
         int count2 = 0;

         int len;
         while ((len = is.read(b)) != -1)
         {
            os.write(b,0,len);
            count2 += len;
            if (count2 >= size)
               break;
         }

         if (verbose(VERBOSE_DUMP))
            logPrintln(VERBOSE_DUMP, "saveDataFiles", "  " + entryCount + " len=" + size + ", " + name + ", " + cacheJar);
         if (verbose(VERBOSE_WARNING))
         {
            if (count2 != size || count2 != guessedSize)
               logPrintln(VERBOSE_WARNING, "saveDataFiles", " data size out of sync, " + name + ", " + cacheJar + ", " + count2 + ", " + size + ", " + guessedSize);
         }
         if (entry.getDataIdx() != entryCount++)
            throw new IllegalStateException("saveDataFiles data index out of sync");
      }
   }


   /**
    *  Write an integer using the given # of bytes
   **/

   private void writeInt(DataOutputStream os, int val, int size) throws IOException
   {
      if (size == 2)
         os.writeShort((short) val);
      else if (size == 1)
         os.writeByte((byte) val);
      else
         os.writeInt(val);
   }


   /**
    * Write out CacheTable.
   **/

   private void saveCacheTable(ArrayList list, DataOutputStream os, byte searchID, int dataCount) throws IOException
   {
      if (verbose(VERBOSE_TRACE))
         logPrintln(VERBOSE_TRACE, "saveCacheTable", "id=" + searchID + ", count=" + list.size());

      if (dataCount < 0)
         dataCount *= -1;                                                              // number to use for size generation

      os.writeInt(0xAE10);                                                             // write header and size of list
      os.writeByte(searchID);
      os.writeInt(list.size());
      // Lists of at most 127 items use 1-byte indexes, at most 32767 use 2 bytes, larger ones 4.
      // For example, 200 names give 2-byte name indexes. The limits stay within signed ranges
      // because readInt sign-extends and -1 must survive the round trip.
      int jsize = (listJars.size()>32767) ? 4 : ((listJars.size()>127) ? 2 : 1);   // determine size of jar index
      int psize = (listPaths.size()>32767) ? 4 : ((listPaths.size()>127) ? 2 : 1);      //  and other indexes - 1, 2 or 4 bytes
      int nsize = (listNames.size()>32767) ? 4 : ((listNames.size()>127) ? 2 : 1);
      int dsize = (dataCount>32767) ? 4 : ((dataCount>127) ? 2 : 1);
      os.writeByte((byte)jsize);
      os.writeByte((byte)psize);
      os.writeByte((byte)nsize);
      os.writeByte((byte)dsize);

      for (int i = 0; i < list.size(); ++i)
      {
         RDSCacheEntry entry = (RDSCacheEntry)list.get(i);

         writeInt(os, entry.getJarIdx(), jsize);
         writeInt(os, entry.getPathIdx(), psize);
         writeInt(os, entry.getNameIdx(), nsize);
         int size = entry.getSize();                                                   // write entry size
         os.writeInt(size);
         StringBuffer buf = null;
         if (verbose(VERBOSE_DUMP))
         {
            buf = new StringBuffer();
            buf.append("  " + i + ", " + entry.getJarIdx() + ", " + entry.getPathIdx() + ", " + entry.getNameIdx() + ", size=" + size);
         }
         if (size != -1)                                                               // if entry is not missing...
         {
            os.writeLong(entry.getTime());                                             // write time in ms
            writeInt(os, entry.getDataIdx(), dsize);
            int dataUsedCount = entry.getDataUsedCount();                              // if entry not in data file list, record used count=0
            if (entry.getDataIdx() == -1)
               dataUsedCount = 0;
            // Counts above 127 are written as a -1 marker byte followed by the full int.
            // readCacheTable reads the byte and, on -1, the int after it. The count saved here
            // becomes the entry's dataFreeCount at the next load.
            if (dataUsedCount > 127)                                                   // write dataused, as byte or integer
            {
                os.writeByte(-1);
                os.writeInt(dataUsedCount);
            }
            else
                os.writeByte((byte)dataUsedCount);
            if (verbose(VERBOSE_DUMP))
               buf.append(", time=" + entry.getTime() + ", dataIdx=" + entry.getDataIdx() + ", used=" + dataUsedCount );
         }
         if (verbose(VERBOSE_DUMP))
            logPrintln(VERBOSE_DUMP, "saveCacheTable", buf.toString());
      }
   }


   /**
    * Write out JarList.
   **/

   private int saveJarList(ArrayList list, DataOutputStream os) throws IOException
   {
      int ret = 0;                                                                     // return size

      Iterator iterj = list.iterator();                                                // iterate through list of jars
      ArrayList listp = new ArrayList();                                               //  and generate list of unique path names
      ArrayList listn = new ArrayList();                                               //  and generate list of unique jar names
      int[] idxp = new int[list.size()];
      int[] idxn = new int[list.size()];
      int i = 0;

      while (iterj.hasNext())
      {
         RDSCacheJar cacheJar = (RDSCacheJar)iterj.next();                             // convert jar names to path/name entries
         String jn = cacheJar.toString();
         String pname;
         String dname;
         // Jar paths split at the last plugins or osgi bundles directory, so jars share one path
         // string. "/a/plugins/x.jar" gives path "/a/plugins" and name "x.jar".
         String keyword = File.separator + "plugins" + File.separator;                 // find keyword (eg, /plugins/)
         int j = jn.lastIndexOf(keyword);
         if (j == -1)
         {
            keyword = File.separator + "org.eclipse.osgi" + File.separator + "bundles" + File.separator;
            j = jn.lastIndexOf(keyword);
         }

         if (j == -1)
         {
            File file = new File(jn);
            pname = file.getParent();
            dname = file.getName();
         }
         else
         {
            pname = jn.substring(0, j+keyword.length()-1);                             // take prefix up to keyword
            dname = jn.substring(pname.length()+1);                                    // rest is suffix name
         }

         int idx;                                                                      // factor path and name lists
         idx = listp.indexOf(pname);
         if (idx == -1)
         {
            idx = listp.size();
            listp.add(pname);
         }
         idxp[i] = idx;

         idx = listn.indexOf(dname);
         if (idx == -1)
         {
            idx = listn.size();
            listn.add(dname);
         }
         idxn[i] = idx;
         ++i;
      }

      ret += saveStringList(listp, os, CACHE_ID_JARPATHS);                             // write jarpath list
      ret += saveStringList(listn, os, CACHE_ID_JARNAMES);                             // write jarnames list
      int count = list.size();
      if (verbose(VERBOSE_TRACE))
         logPrintln(VERBOSE_TRACE, "saveJarList", "id=3, count=" + count);

      os.writeInt(0xAE10);                                                             // write header and size of list
      os.writeByte(CACHE_ID_JARTABLE);
      os.writeInt(count);
      int psize = (listp.size() > 32767) ? 4 : ((listp.size() > 127) ? 2 : 1);             // determine size of indexes - 1, 2 or 4 bytes
      int nsize = (listn.size() > 32767) ? 4 : ((listn.size() > 127) ? 2 : 1);
      os.writeByte((byte)psize);
      os.writeByte((byte)nsize);
      ret += 11;

      for (i = 0; i < count; ++i)
      {
         writeInt(os, idxp[i], psize);                                                 // write jar entries from list
         writeInt(os, idxn[i], nsize);
         RDSCacheJar entry = (RDSCacheJar)list.get(i);
         os.writeLong(entry.getID());
         os.writeLong(entry.getTime());
         if (verbose(VERBOSE_DUMP))
            logPrintln(VERBOSE_DUMP, "saveJarList", "  " + i + " " + idxp[i] + ", " + idxn[i] + ", bundleID=" + entry.getID() + ", time=" + entry.getTime());
      }
      ret += count * (24 + psize + nsize);
      return ret;
   }


   /**
    *  Close the cache and write it to file if enough has changed.
    *  Entries are sorted by use order; entries whose jar changed on disk are dropped,
    *  and unused entries are dropped when the data is full.
   **/

   private final void saveCache()
   {
      synchronized (this) {
         if (cacheOpen == false)                                                       // if cache is being saved and/or closed in another thread...
            return;                                                                    // ...then bypass save for now
         // With the "only" setting the cache stays open and unsaved until the initDone timer
         // clears this flag.
         if (waitForInitDoneOnly)
            return;
         // Closing under the lock makes a single caller the saver. Lookups that then see cacheOpen
         // false go straight to the jar.
         cacheOpen = false;                                                            // close cache
      }
      DataOutputStream os = null;
      try {
         DataBuffer db = dataBuffer;
         // The worker is stopped before writing, because it appends to listDataFiles and holds the
         // old file open.
         if (db != null)                                                               // kill the worker thread when closing cache,
            db.shutdown();                                                             // even if we don't actually save it

         boolean timeToSave = true;
         long time = System.currentTimeMillis() - initTime;
         if (time < minimumSessionRuntime)                                             // test if application has been active long enough to be "stable"
            timeToSave = false;

         boolean saving = false;
         int openCount = 0;
         if (timeToSave == true || verbose(VERBOSE_INFO))                              // optimization: if not close to min time or not verbose logging, skip next step
         {
            Iterator iteratorJars = listJars.iterator();                               // check number of jars opened
            while (iteratorJars.hasNext())
            {
               RDSCacheJar cacheJar = (RDSCacheJar) iteratorJars.next();
               if (cacheJar.jarOpened())
                  ++openCount;
            }
            // Saving needs enough jars actually opened for data, counted against changeThreshold:
            // with the default of 10, that is ten jars. When data is already full, the next two
            // tests decide instead.
            if (openCount >= cacheChangeThreshold && isFlagSet(FLAG_DATAFULL) == false)// if number of jars opened exceed threshold and data has not filled cache....
               saving = true;                                                             // then save cache
         }

         int noUse = 0;
         int dataNoUse = 0;
         int dataMultiLoad = 0;
         if ((timeToSave == true && saving == false) || verbose(VERBOSE_INFO))         // optimization: if not close to min time or not verbose logging, skip next step
         {                                                                             // check # of entries that were never used
            for (Object entryo : cacheEntries.keySet()) {
               RDSCacheEntry entry = (RDSCacheEntry)entryo;
               if (entry.entryUsed() == false)
                  ++noUse;
               if (entry.dataFreeCount > 0 && entry.dataUsedCount == 0)                    // count unused data entries
                  ++dataNoUse;
               else if (entry.dataUsedCount > 0 && entry.dataUsedCount < entry.dataFreeCount)
                  ++dataMultiLoad;                                                         // count entries used fewer times than their free count
            }

            // With data full, the cache saves if at least a fifth of entries went unused (100 of
            // 500) and enough jars were opened. It also saves if unused data entries reach twice
            // the threshold. cacheChanges is only reported and never enters this decision.
            if (isFlagSet(FLAG_DATAFULL) == true &&                                    // if data full && if 20%+ of entries were unused...
                noUse >= cacheEntries.size()/5 && openCount >= cacheChangeThreshold)   // (and enough jars were opened)
               saving = true;

            if (isFlagSet(FLAG_DATAFULL) == true &&                                    // or if data full && many data entries had no use...
                dataNoUse >= cacheChangeThreshold * 2 && openCount >= cacheChangeThreshold)// (and enough jars were opened)
               saving = true;                                                                // then save cache
         }

         if (verbose(VERBOSE_INFO))                                                    // summary stats of current state before save
         {
            StringBuffer buf = new StringBuffer();
            buf.append("cache save stats:\n");
            buf.append("    time to save = " + timeToSave + "\n");
            buf.append("    threshold exceeded = " + saving + "\n");
            buf.append("    cache session runtime = " + time + " milliseconds\n");
            buf.append("    cache change count = " + cacheChanges + "\n");
            buf.append("    entries count = " + cacheEntries.size() + "\n");
            buf.append("    unused entries = " + noUse + "\n");
            buf.append("    jar count = " + listJars.size() + "\n");
            buf.append("    opened jars = " + openCount + "\n");
            buf.append("    data file count = " + ((listDataFiles==null) ? "null" : ""+listDataFiles.size()) + "\n");
            buf.append("    unused data = " + dataNoUse + "\n");
            buf.append("    unfreed data = " + dataMultiLoad + "\n");
            buf.append("    data full = " + isFlagSet(FLAG_DATAFULL) + "\n");
            logPrintln(VERBOSE_INFO, "saveCache", buf.toString());
         }

         if (timeToSave == true && saving == true)                                        // check if it is time and worth saving cache
         {
            if (verbose(VERBOSE_INFO))
               logPrintln(VERBOSE_INFO, "saveCache", "saving new cache....");

            File file = getCacheFile();
            if (file == null)                                                          // if no cache file available
               return;

            // The old file is removed only once saving is decided. A failure below deletes the
            // partial file.
            file.delete();                                                             // delete older cache

            FileOutputStream fos = new FileOutputStream(file);
            OutputStream os1 = fos;
            ZipOutputStream zipOut = null;
            if (compressLevel > 0)                                                     // if file is compressed, open zipfile entry
            {
               zipOut = new ZipOutputStream(fos);
               zipOut.putNextEntry(new ZipEntry("cache"));
               zipOut.setLevel(compressLevel);
               os1 = zipOut;
            }
            os = new DataOutputStream(new BufferedOutputStream(os1, 65536));
            os.writeUTF(CACHE_VERSION_STRING);
            os.writeInt(CACHE_VERSION);
            os.writeInt(0);                                                            // flags
            os.writeInt(cacheRevision);                                                // revision count

            int fileSize = 26;                                                         // header, version, flags, revision
            ArrayList includeJ = new ArrayList(listJars.size());                   // include list of bundleFiles
            ArrayList includeP = new ArrayList(listPaths.size());                 // include list of entry paths
            ArrayList includeN = new ArrayList(listNames.size());                 // include list of entry names
            ArrayList list = new ArrayList(cacheEntries.size());                 // translated entries to save
            TreeSet entries = new TreeSet(new RDSComparator());             // sort entries by use order
            entries.addAll(cacheEntries.keySet());
            Iterator iterator = entries.iterator();

            if (verbose(VERBOSE_INFO) && cacheEntries.size() != entries.size())
               logPrintln(VERBOSE_INFO, "saveCache", "WARNING!! lost " + (cacheEntries.size()-entries.size()) + " entries after sorting...");
            if (verbose(VERBOSE_DETAILS2))
               logPrintln(VERBOSE_DETAILS2, "saveCache", "cacheEntries size=" + cacheEntries.size() + ",  sorted entries size=" + entries.size());

            if (verbose(VERBOSE_DUMP2))
               logPrintln(VERBOSE_DUMP2, "saveCache", "saving entries:");
            while (iterator.hasNext())
            {
               RDSCacheEntry entry = (RDSCacheEntry) iterator.next();
               // When data is full, entries not used this session are dropped. Excluded class
               // files are dropped unless they are missing-resource markers.
               if ((isFlagSet(FLAG_DATAFULL) && entry.entryUsed() == false) ||         // if flags says data full and entry has not been used...
                   (excludeClasses && entry.getNamePart().endsWith(".class") && entry.isMissing() == false ))// or an existing class file is excluded
               {
                  if (verbose(VERBOSE_DUMP3))
                     logPrintln(VERBOSE_DUMP3, "saveCache", "    SKIPPING entry for: " + entry.getSize() + ", " + entry.getDataUsedCount() + ", " + entry.getID() + ", " + entry.getTime() + ", " + entry.getEntryName() + ", " + entry.getJarName());
                  continue;
               }
               if (verbose(VERBOSE_DUMP2))
                  logPrintln(VERBOSE_DUMP2, "saveCache", "    " + entry.getSize() + ", " + entry.useOrder + ", " + entry.getDataUsedCount() + ", " +  entry.getID() + ", " + entry.getTime() + ", " + entry.getEntryName() + ", " + entry.getJarName());
               RDSCacheJar cacheJar = entry.getCacheJar();
               // A jar is checked only when first added to includeJ. A jar whose disk time changed
               // is never added, so each of its entries is checked again and skipped.
               int idxJar = includeJ.indexOf(cacheJar);
               if (idxJar == -1)
               {
                  File srcFile = new File(cacheJar.toString());
                  if (cacheJar.timeStamp != srcFile.lastModified())                    // skip entries whose jar changed on disk
                     continue;
                  idxJar = includeJ.size();
                  includeJ.add(cacheJar);
               }

               String pname = entry.getPathPart();
               int idxPath = includeP.indexOf(pname);
               if (idxPath == -1)
               {
                  idxPath = includeP.size();
                  includeP.add(pname);
               }

               String dname = entry.getNamePart();
               int idxName = includeN.indexOf(dname);
               if (idxName == -1)
               {
                  idxName = includeN.size();
                  includeN.add(dname);
               }

               // Translated entries index the include lists, so the file holds only strings that
               // are still referenced. The data index starts at -1 and countDataFiles assigns it.
               RDSCacheEntry pentry = new RDSCacheEntry(idxJar, idxPath, idxName, -1, entry.getTime(), entry.getSize(), entry.dataFreeCount);
               pentry.dataUsedCount = entry.getDataUsedCount();
               pentry.cacheJar = cacheJar;

               list.add(pentry);                                                            // add translated entry to list
            }

            // The three writes inside this argument run left to right, because Java evaluates
            // operands in that order. They produce the jar list, then the path list, then the name
            // list. loadCache reads the sections in that same order, so these calls must not be
            // split apart or reordered. The byte counts they return, plus the 26 header bytes,
            // tell countDataFiles how much room is left for data.
            int dataFiles = countDataFiles(list, fileSize + saveJarList(includeJ, os) + saveStringList(includeP, os, CACHE_ID_PATHS) + saveStringList(includeN, os, CACHE_ID_NAMES));
                                                                                       // determine how many data files to include, negative count if cache full
            saveCacheTable(list, os, CACHE_ID_CACHETABLE, dataFiles);
            // This must run after countDataFiles. That call assigns each entry's data index and
            // fixes the index width that saveCacheTable writes. The data records then follow in
            // that same index order, and the end marker closes the file.
            saveDataFiles(includeJ, includeP, includeN, list, os, CACHE_ID_DATAFILES, dataFiles);
            os.writeUTF(CACHE_END_STRING);
            os.flush();
            if (compressLevel > 0)
               zipOut.closeEntry();

            // Flushing and closing the zip entry before the sync pushes the written bytes to the
            // file descriptor first.
            fos.getFD().sync();                                                        // sync() in an attempt to insure cache file doesn't get corrupted
            os.close();
         }
      } catch (Throwable t) {
         if (os != null) {
            try {os.close();} catch (IOException e1) {}
         }
         // The partial or stale file is removed so the next load starts a fresh cache.
         cacheFile.delete();
         if (t instanceof IllegalStateException) {
            if (verbose(VERBOSE_WARNING))
               logThrowable(VERBOSE_WARNING, "saveCache", t);
            return;
         }
         if (verbose(VERBOSE_ERROR))
            logThrowable(VERBOSE_ERROR, "saveCache", t);
      } finally {
         // This block runs even after the early return above. It clears all tables and closes the
         // log file. Nothing reopens the cache after this point.
         cacheEntries = null;
         listDataFiles = null;
         listNames = null;
         listPaths = null;
         listJars = null;
         cacheFile = null;
         if (logFile)
             log.close();
         log = DEFAULT_LOG;
      }
   }


   /**
    * Returns location of cache file, of form
    *   <installLocation>/configuration/org.eclipse.osgi/RDSCache.xpd
    * If that directory does not exist, use <configurationLocation>/org.eclipse.osgi.
    * Returns null if neither exists.
   **/

   private File getCacheFile()
   {
      if (cacheFile != null)                                                           // return result from previous call
         return cacheFile;

      File file = null;
      String installLocation = LocationManager.getInstallLocation().getURL().getFile();
      file = new File(installLocation, "configuration/org.eclipse.osgi");
      if (file.exists() == false) {
         installLocation = LocationManager.getConfigurationLocation().getURL().getFile();
         file = new File(installLocation, "org.eclipse.osgi");
         if (file.exists() == false)                                                  // if unavailable, no cache file
            return null;
      }

      cacheFile = new File(file,"RDSCache.xpd");                                    // add cache file name
      return cacheFile;
   }


   /**
    *  Comparator for use in TreeSet.
   **/

   private final class RDSComparator implements Comparator {
      public int compare(Object o1, Object o2)
      {
         // Sorts by ascending use order. Equal use orders return 1 instead of 0, so the TreeSet
         // never treats two entries as duplicates and keeps every entry of the cache table.
         int ret = (((RDSCacheEntry)o1).useOrder - ((RDSCacheEntry)o2).useOrder) * 2;
         if (ret == 0)
            return 1;
         return ret;
      }
   }


   /**
    *  Data buffer class.
    *  Cache data files are read in here, either at once or in segments by a worker thread.
   **/

   private class DataBuffer implements Runnable
   {
      private boolean shutdown;
      private int nextReadCountdown;                                                   // # of entries left to deque before waking worker thread to read more
      private int numEntries;                                                          // total entries to read
      private int entriesRead;                                                         // entries processed so far
      private int bufferEntriesCount;                                                // values from dataBufferSize and dataBufferLimit
      private int bufferDataSize;
      private int bufferEntriesLimit;
      private int bufferDataLimit;
      private DataInputStream in;
      private ZipFile zipFile;
      private Object loadLock;                                                         // shared lock so shutdown thread can wait on worker thread read-to-completion
      private boolean initCountdownDone = false;

      DataBuffer(DataInputStream ds, ZipFile zip)
      {
         in = ds;
         zipFile = zip;
         loadLock = new Object();
      }

      final void setDataEntries(int num)
      {
         numEntries = num;
         // dataBufferSize picks one pacing rule. At least 65536 is a byte amount per read, 21 and
         // up is an entry count, 2 to 20 is a fraction of all entries, and 1 takes every entry.
         // For 90 entries, 4 gives (90+3)/4 = 23 entries per read. Zero or a negative value sets
         // no pacing count.
         if (dataBufferSize >= 64 * 1024) {                                            // if buffer size >= 64K => limit in bytes
            bufferDataSize = dataBufferSize;
         } else if (dataBufferSize > 20) {                                             // if buffer size > 20 => limit in entries
            bufferEntriesCount = dataBufferSize;
         } else if (dataBufferSize > 1) {                                              // if buffer size in 2..20 => entries limit = total/fraction
            bufferEntriesCount = (numEntries+dataBufferSize-1) / dataBufferSize;       // divide total entries by #
         } else if (dataBufferSize == 1) {                                             // if buffer size 1 => read all
            bufferEntriesCount = num;
         }

         // The limit uses the same bands, except that a byte limit needs more than 65536, so
         // exactly 65536 counts as an entry limit. With the default limit of 3 and 90 entries, no
         // single read takes more than 30 entries, even when a caller waits for a later index.
         if (dataBufferLimit > 64 * 1024) {                                              // if buffer limit > 64K => limit in bytes
            bufferDataLimit = dataBufferLimit;
         } else if (dataBufferLimit > 20) {                                              // if buffer limit > 20 => limit in entries
            bufferEntriesLimit = dataBufferLimit;
         } else if (dataBufferLimit > 1) {                                               // if buffer limit in 2..20 => entries limit = total/fraction
            bufferEntriesLimit = (numEntries+dataBufferLimit-1) / dataBufferLimit;       // divide total entries by #
         }
      }

      /**
       *  Shutdown buffer - called from saveCache().
      **/

      final void shutdown()
      {
         // shutdown takes loadLock and then this, the same order as loadIndex. It therefore waits
         // for a read in progress to finish rather than closing the stream under it.
         Object lock = loadLock;
         if (lock != null) {
            synchronized (lock) {
               synchronized (this) {
                  shutdown = true;
                  close();
               }
            }
         }
      }

      /**
       *  Check if there are more data entries.
      **/

      private final boolean hasMore()
      {
         if (in == null || shutdown == true)
            return false;
         if (numEntries != entriesRead)
            return true;
         return false;
      }


      /**
       *  Called by entry objects to determine if data is available, loading it if needed.
      **/

      final boolean isAvailable(int idx, boolean newRemove)
      {
         if (verbose(VERBOSE_TRACE))
         {
            logPrintln(VERBOSE_TRACE, "DataBuffer#isAvailable", "idx=" + idx + ", check=" + newRemove);
         }
         synchronized (this) {
            // newRemove is true on an entry's first data use. Each first use counts the countdown
            // down. At zero, the worker, which waits while the countdown is positive, is woken to
            // read the next chunk.
            if (newRemove == true && hasMore() == true)
            {
               --nextReadCountdown;
               if (nextReadCountdown <= 0)                                               // if worker is waiting for a dequeue
               {
                  if (verbose(VERBOSE_DETAILS3))
                     logPrintln(VERBOSE_DETAILS3, "DataBuffer#isAvailable", "WAKEUP worker thread!");
                  notifyAll();                                                           // wake up worker thread
               }
            }
            if (idx < entriesRead)                                                     // if entry data is already available
               return true;
         }

         if (verbose(VERBOSE_DETAILS2))
            logPrintln(VERBOSE_DETAILS2, "DataBuffer#isAvailable", "loading next cache segment for idx=" + idx);

         // The index is still unread, so it is read on this thread. loadIndex blocks on loadLock
         // while the worker is mid-read.
         loadIndex(idx);                                                               // load buffer

         synchronized (this) {
            if (idx < entriesRead)                                                     // if entry data is now available
               return true;
         }
         if (verbose(VERBOSE_DETAILS))
            logPrintln(VERBOSE_DETAILS, "DataBuffer#isAvailable", "data index " + idx + " is not available from cache due to buffer limits");
         // false makes the caller read the resource from the jar instead.
         return false;                                                                 // entry data is not available due to specified buffering limits
      }


      /**
       *  Load buffer of data - common code called by both worker thread, and by client thread trying to dequeue data.
       *  idx is the data index that should be loaded.
      **/

      private final void loadIndex(int idx)
      {
         Object lock = loadLock;
         if (lock == null)
            return;
         synchronized (lock) {
            synchronized (this) {
               if (idx < entriesRead || hasMore() == false)                             // already loaded or nothing left
                  return;
               // An index at or beyond bufferEntriesLimit past the read position is never loaded.
               // With 30 entries read and a limit of 30, index 60 stays unloaded and isAvailable
               // answers false.
               if (bufferEntriesLimit > 0 && idx >= (entriesRead+bufferEntriesLimit))   // buffering limit prevents loading this index
                  return;
            }
            try {
               int num;
               if (verbose(VERBOSE_DETAILS))
                  logPrintln(VERBOSE_DETAILS, "DataBuffer#loadIndex", "loading next data segment for index=" + idx + ", entries read=" + entriesRead);
               ArrayList list = listDataFiles;
               // saveCache nulls listDataFiles, so a read attempted after close stops here.
               if (list == null)
                  return;
               num = partialReadDataFiles(list, this, idx);                                      // read more cache data

               synchronized (this) {
                   entriesRead += num;
                   if (hasMore() == false)                                               // check if more data remains
                   {
                      close();
                   }
                   else if (initCountdownDone == false)                                      // if this is first time through this method
                   {
                      initCountdownDone = true;
                      // After the first chunk, the worker wakes after half as many first uses as
                      // entries were read: 30 entries read means 15 first uses. Each later chunk
                      // adds its own count to the countdown.
                      nextReadCountdown = entriesRead/2;                                     // determine when to wake up worker thread the next time
                   }
                   else                                                                      // else increase readCountdown by amount read above..
                      nextReadCountdown += num;
               }
            }
            catch (Throwable t) {
               if (t instanceof IllegalStateException) {
                  if (verbose(VERBOSE_WARNING))
                      logThrowable(VERBOSE_WARNING, "DataBuffer#loadIndex", t);
               } else {
                   if (verbose(VERBOSE_ERROR))
                      logThrowable(VERBOSE_ERROR, "DataBuffer#loadIndex", t);
               }
               synchronized (this) {
                   close();                                                              // critical error - close stream
               }
               return;
            }
         }
      }


      /**
       *  Close stream.
       *  Also, pad listDataFiles to the full entry count so data indexes stay valid.
      **/

      private final void close()
      {
          if (in != null)
          {
              try {
                 in.close();
              } catch (IOException e) { }                                                   // close failure doesn't matter, just release stream object
              in = null;
              if (zipFile != null) {
                 try { zipFile.close(); } catch (IOException e) { }
                 zipFile = null;
              }
          }                                                                            // update entry count for all remaining entries
          // Padding with null lets getDataFile index any data slot after an early stop. A null
          // slot sends the lookup back to the jar.
          ArrayList list = listDataFiles;
          if (list != null)
          {
              while (list.size() < numEntries)
                 list.add(null);
          }
          // With the outer dataBuffer null, RDSCacheEntry.isAvailable returns true at once. With
          // loadLock null, further loadIndex and shutdown calls do nothing. notifyAll needs this
          // monitor, and every caller of close holds it.
          dataBuffer = null;
          loadLock = null;
          notifyAll();                                                                   // wake any waiting threads
      }


      /**
       * Run method - called by worker thread to read in remaining data entries.
      **/

      public final void run()
      {
         int idx = 0;
         while (true)                                                                  // read data from cache file
         {
            if (verbose(VERBOSE_DETAILS2))
              logPrintln(VERBOSE_DETAILS, "DataBuffer#run", "worker thread loading next cache segment for idx=" + idx);

            loadIndex(idx);                                                            // check buffer limits, and read data entries

            synchronized (this) {
               if (hasMore() == true)
               {
                  idx = entriesRead;
                  try {
                     // In read-all mode (buffer size 1) the worker never waits. Otherwise it
                     // sleeps until first uses drain the countdown. An interrupt just starts the
                     // next read.
                     if (nextReadCountdown > 0 && dataBufferSize != 1)                       // if cache buffer is not empty enough, wait
                     {
                        if (verbose(VERBOSE_DETAILS3))
                           logPrintln(VERBOSE_DETAILS3, "DataBuffer#run", "worker going to sleep");
                        wait();
                        if (verbose(VERBOSE_DETAILS3))
                           logPrintln(VERBOSE_DETAILS3, "DataBuffer#run", "worker waking up...");
                     }
                  } catch (InterruptedException e) {
                  }
               }
               else                                                                        // else no data entries remain
               {
                  if (verbose(VERBOSE_DETAILS3))
                     logPrintln(VERBOSE_DETAILS3, "DataBuffer#run", "worker thread ending...");
                  return;
               }
            }
         }
      }
   }                                                                               // End class DataBuffer


   /**
    *  Inner class used to store modified time and flags associated with a single bundleFile jar.
    *  Entries are verified against timestamp in file on disk when checkConfig is set.
   **/

   private final class RDSCacheJar
   {
      private static final int FLAG_VERIFIED = 1;
      private static final int FLAG_JAROPENED = 2;
      private String path;
      private long id;
      private long timeStamp;
      private int flags;
      private BundleFile bundleFile;

      /**
       * Constructor called before verifying against bundleFile File object.
      **/

      RDSCacheJar(String path, long id, long time)
      {
         this.path = path;
         this.id = id;
         this.timeStamp = time;
      }

      /**
       * Set time of jar file.
      **/

      void setTime(File jarFile)
      {
         // Jars first seen this session take the current disk time and count as verified.
         timeStamp = jarFile.lastModified();
         flags |= FLAG_VERIFIED;
      }

      /**
       * Return jar id.
      **/

      long getID()
      {
         return id;
      }

      /**
       * Return time of original jar file.
      **/

      long getTime()
      {
         return timeStamp;
      }

      /**
       * Check if jar is still valid by comparing id and, if checkConfig is set, time.
      **/

      boolean verify(long id2)
      {
         if (this.id != id2)
            return false;                                                                // compare osgi bundleID's
         // The verified flag caches a pass, so the disk time is compared at most once per jar per
         // session. When checkConfig is off, any jar with a matching bundle ID passes. A jar that
         // fails stays unverified and is compared again on each lookup.
         if ((flags & FLAG_VERIFIED) != 0)                                                 // if jar has already been verified, skip time check
            return true;
         File jarFile = new File(path);
         if (checkConfig)
         {
            if (jarFile.lastModified() == timeStamp)
            {
               flags |= FLAG_VERIFIED;
               return true;
            }
            return false;
         }
         else
         {
            flags |= FLAG_VERIFIED;                                                      // mark jar as verified
            return true;
         }
      }

      /**
       * Equals method.
       * Compares bundleIDs and names
      **/

      public boolean equals(Object o)
      {
         // Two jars match on bundle ID and path. hashCode uses the path alone, which stays
         // consistent with this.
         RDSCacheJar cacheJar = (RDSCacheJar)o;
         if (this.id != cacheJar.id)
            return false;
         if (this.path.equals(o.toString()))
            return true;
         return false;
      }

      /**
       * Override hashCode to allow use of Hashtable.
      **/

      public int hashCode()
      {
         return path.hashCode();
      }

      /**
       * Return path and name of this jar.
      **/

      public String toString()
      {
         return path;
      }


      /**
       *  Set flag to indicate this jar was opened to get resource data.
       *  Used in decision to update cache on shutdown.
      **/

      private void openJar()
      {
         flags |= FLAG_JAROPENED;
      }

      /**
       *  Return true if this jar was opened and resource data was used.
      **/

      boolean jarOpened()
      {
         if ((flags & FLAG_JAROPENED) != 0)
            return true;
         return false;
      }


      /**
       *  Set associated bundleFile.
      **/

      void setBundleFile(BundleFile bundleFile)
      {
         this.bundleFile = bundleFile;
      }

      /**
       *  Get bundleFile.
      **/

      BundleFile getBundleFile()
      {
         return bundleFile;
      }
   }                                                                               // end class CacheJar



   /**
    *  Inner class used to store a cache entry.
   **/

   private class RDSCacheEntry
   {
      static final int FLAG_ENTRYUSED = 1;
      private int entryFlags;
      private int hashcode;
      private int idxJar;
      private int idxPath;
      private int idxName;
      private int idxDataFile;
      private int size;
      private long time;
      private int useOrder;
      private int dataUsedCount;
      private int dataFreeCount;                                                    // use count after which the data can be freed
      private RDSCacheJar cacheJar;

      /**
       * Constructor for an entry without size/time information.
      **/

      RDSCacheEntry(int idxJar, int idxPath, int idxName)
      {
         size = -1;
         time = -1;
         idxDataFile = -1;
         this.idxJar = idxJar;
         this.idxPath = idxPath;
         this.idxName = idxName;
         // Search keys pass -1 and compute their hash after setting their own fields.
         if (this.idxJar != -1)                                                      // search entries pass -1 and set their own hash code
         {
            cacheJar = (RDSCacheJar)listJars.get(this.idxJar);
            initHashCode(getJarName(), getID(), getPathPart(), getNamePart());
         }
      }

      /**
       * Constructor for an entry with size/time information.
      **/

      RDSCacheEntry(int idxJar, int idxPath, int idxName, int idxDataFile, long time, int size, int dataFreeCount)
      {
         this.dataFreeCount = dataFreeCount;
         this.size = size;
         this.time = time;
         this.idxDataFile = idxDataFile;
         this.idxJar = idxJar;
         this.idxPath = idxPath;
         this.idxName = idxName;
         cacheJar = (RDSCacheJar)listJars.get(this.idxJar);
         initHashCode(getJarName(), getID(), getPathPart(), getNamePart());
      }

      /**
       * Set size/time from a bundleEntry.
      **/

      final void setEntryInfo(int size, long time)
      {
         this.size = size;
         this.time = time;
      }

      /**
       * Set size/time from file returned by getFile()
      **/

      final void setEntryInfo(File file)
      {
         this.size = (int) file.length();
         this.time = file.lastModified();
      }

      /**
       * Called when counting data files before saving cache.
      **/

      final void setDataFileIndex(int dataFileIdx)
      {
         idxDataFile = dataFileIdx;
      }

      /**
       * Set up hashCode.
      **/

      final void initHashCode(String jarName, long id, String path, String name)
      {
         // Hash and equals both use jar name, bundle ID, path and name through the getters. An
         // RDSSearchEntry therefore matches a stored entry with the same four parts, though it
         // holds no indexes.
         hashcode =  jarName.hashCode() + ((int) (id ^ (id >>> 32))) + path.hashCode() + name.hashCode();
      }

      /**
       * Return precomputed hash code.
      **/

      public int hashCode()
      {
         return hashcode;
      }

      /**
       * Compares bundleID, path, name and jarName of 2 RDSCacheEntry objects.
      **/

      public boolean equals(Object o)
      {
         RDSCacheEntry entry = (RDSCacheEntry) o;
         if (this.getNamePart().equals(entry.getNamePart()) &&
             this.getPathPart().equals(entry.getPathPart()) &&
             this.getJarName().equals(entry.getJarName()) &&
             this.getID() == entry.getID())
            return true;
         return false;
      }

      /**
       * Return index of jar used for this entry.
      **/

      final int getJarIdx()
      {
         return idxJar;
      }

      /**
       * Return index of path used for this entry.
      **/

      final int getPathIdx()
      {
         return idxPath;
      }

      /**
       * Return index of name used for this entry.
      **/

      final int getNameIdx()
      {
         return idxName;
      }

      /**
       * Return index of data used for this entry.
      **/

      final int getDataIdx()
      {
         return idxDataFile;
      }

      /**
       * Return reference to RDSCacheJar associated with this entry.
      **/

      RDSCacheJar getCacheJar()
      {
         return cacheJar;
      }

      /**
       * Return jar name used for this entry.
      **/

      String getJarName()
      {
         return getCacheJar().toString();
      }

      /**
       * Return path used for this entry.
      **/

      String getPathPart()
      {
         return (String)listPaths.get(idxPath);
      }

      /**
       * Return name used for this entry.
      **/

      String getNamePart()
      {
         return (String)listNames.get(idxName);
      }

      /**
       * Return entry name built from path and name parts, with forward slashes.
      **/

      final String getEntryName()
      {
         // Path parts may hold backslashes from File.getParent. The entry name is returned with
         // forward slashes.
         String path = getPathPart();
         if (path.length() == 0)
            return getNamePart();
         return (path + '/' + getNamePart()).replace('\\','/');
      }

      /**
       * Derived convenience method used to return full jar URL.
      **/

      final String getJarURL()
      {
         return "jar:file:" + getJarName() + "!/" + getEntryName();
      }

      /**
       * Return cached size of original entry (or -1 if unknown).
      **/

      final int getSize()
      {
         return size;
      }

      /**
       * Return bundle id of this entry.
      **/

      long getID()
      {
         return getCacheJar().getID();
      }

      /**
       * Return time of this entry.
      **/

      final long getTime()
      {
         return time;
      }

      /**
       * Return number of getInputStream() lookups performed for this resource.
      **/

      final int getDataUsedCount()
      {
         return dataUsedCount;
      }

      /**
       * Increment number of getInputStream() uses for this entry.
      **/

      final void dataUsed()
      {
         ++dataUsedCount;
         return;
      }

      /**
       *  Determine if data is available for use.
      **/

      final boolean isAvailable()
      {
         DataBuffer db = dataBuffer;
         // Once the buffer is gone, every record has either been read or padded with null.
         if (db == null)                                                               // if no data buffer was created, data is always available
            return true;
         return db.isAvailable(this.idxDataFile, dataUsedCount == 0);
      }

      /**
       * Return data saved by cache, freeing it once the use count reaches the free count.
      **/

      final byte[] getDataFile()
      {
         if (idxDataFile == -1)
            return null;
         byte[] b = (byte[]) listDataFiles.get(idxDataFile);
         // dataUsed runs before this in getInputStream, so the first read already counts as 1.
         // With a free count of 2, the bytes stay for the first read and the slot is nulled on the
         // second. Later reads find null and fall back to the jar.
         if (dataUsedCount >= dataFreeCount)
            listDataFiles.set(idxDataFile, null);                                  // by nulling out entry, we will be able to free data faster
         if (verbose(VERBOSE_TRACE))
            logPrintln(VERBOSE_TRACE, "RDSCacheEntry#getDataFile", "  freeing cache data entry, count=" + dataUsedCount + ", size=" + size + ", " + getJarURL());
         return b;
      }

      /**
       *  Derived convenience method used to return jar file.
      **/

      final File getJarFile()
      {
         return new File(getJarName());
      }

      /**
       * Return true if requested resource has previously been determined not to exist in jar.
       * Marks the entry as used.
      **/

      final boolean isMissing()
      {
         // Any missing check marks the entry used, giving it a fresh use order on its first call
         // this session.
         if (entryUsed() == false)
            setUsed();
         // A time of -1 marks a resource known to be absent from the jar.
         if (time == -1)
            return true;
         return false;
      }


      /**
       *  Return true if data file should be added to cache.
      **/

      final boolean needsDataSaved()
      {
         // Data is kept only for existing entries within maxFileSize whose jar supplied a bundle
         // file. Used data is always kept. When data is full only used data is kept. Otherwise
         // data with a free count above 0 is kept, except the manifest and plugin.xml.
         if (size == -1 || size > maxFileSize || getCacheJar().getBundleFile() == null)// if entry does not exist or is too big
            return false;
         if (dataUsedCount > 0)                                                        // if data was used, save it
            return true;
         if (isFlagSet(FLAG_DATAFULL))                                                 // if cache is full, only save data that was used
            return false;
         if (dataFreeCount > 0)
         {                                                                             // save data for everything except manifest and plugin.xml files
            String name = getEntryName();
            if (name.equals("META-INF/MANIFEST.MF") || name.equals("plugin.xml"))
               return false;
            return true;
         }
         return false;
      }


      /**
       * Return true if requested resources has previously been used in a session.
      **/

      final boolean entryUsed()
      {
         if ((entryFlags & FLAG_ENTRYUSED) != 0)
            return true;
         return false;
      }


      /**
       * Mark entry as being used this session and record its use order.
      **/

      final void setUsed()
      {
         entryFlags |= FLAG_ENTRYUSED;
         useOrder = useCounter++;
      }


      /**
       * Verify that the entry's jar has not changed. If it has, refresh size/time
       * from the bundle file and disable cached data for this entry.
      **/

      final void verify(BundleFile bundleFile, long bundleID)
      {
         if (getCacheJar().verify(bundleID))                                           // check if jar entry file matches
            return;
         ++cacheChanges;                                                            // increment cache changes for use by cache save function
         // A changed jar loses cached data for this entry. The entry takes fresh size and time, or
         // becomes a missing marker.
         idxDataFile = -1;                                                             // disable retrieval of data for this entry
         BundleEntry bundleEntry = bundleFile.getEntry(getEntryName());
         if (bundleEntry == null)
         {                                                                             // entry not found in jar, mark missing
            time = -1;
            size = -1;
         }
         else
         {                                                                             // else update time and size
            time = bundleEntry.getTime();
            size = (int) bundleEntry.getSize();
         }
         if (verbose(VERBOSE_DETAILS))
            logPrintln(VERBOSE_DETAILS, "RDSCacheEntry#verify", "failed on resource, " + getJarURL());
      }

      /**
       * Returns jar URL for entry - use to display entry in debug
      **/

      public String toString()
      {
         return getJarURL();
      }
   }                                                                               // end class CacheEntry




   /**
    *  Search key class derived from cache entry.
   **/

   private final class RDSSearchEntry extends RDSCacheEntry
   {
      private String jar;
      private String path;
      private String name;
      private long id;

      RDSSearchEntry(String jar, long id, String path, String name)
      {
         // super runs before these fields are set, and idxJar -1 keeps it from calling the
         // overridden getters. The hash is computed here once the fields are set.
         super(-1,-1,-1);
         this.jar = jar;
         this.id = id;
         this.path = path;
         this.name = name;
         initHashCode(getJarName(), getID(), getPathPart(), getNamePart());
      }

      String getJarName()
      {
         return jar;
      }

      String getPathPart()
      {
         return path;
      }

      String getNamePart()
      {
         return name;
      }

      long getID()
      {
         return id;
      }
   }                                                                               // end class RDSSearchEntry



   /**
    *  BundleEntry returned for cached resources.
   **/

   private class RDSBundleEntry extends BundleEntry
   {
      private BundleFile bundleFile;
      private RDSCacheEntry cacheEntry;
      private String fullName;
      private BundleEntry jarEntry;
      private BaseData bundleData;

      /**
       * Construct bundle entry for a cache entry.
      **/

      RDSBundleEntry(BundleFile bundleFile, BaseData bundleData, String name, RDSCacheEntry cacheEntry)
      {
         this.bundleFile = bundleFile;
         this.bundleData = bundleData;
         this.cacheEntry = cacheEntry;
         this.fullName = name;
      }

      /**
       *   Returns internal bundleEntry object from bundleFile.
       *   Avoid creating bundleEntry if at all possible.
      **/

      private BundleEntry getEntry()
      {
         // A cached resource opens its jar entry only on demand, and each first open counts as a
         // cache change.
         if (jarEntry == null) {
            ++cacheChanges;                                            // this entry was used, so indicate that cache is worth re-saving.
            jarEntry = bundleFile.getEntry(fullName);
         }
         return jarEntry;
      }

      /**
       *  Returns extracted File object if it exists, otherwise null.
      **/

      File getFile()
      {
         String prefix = ".cp";

         // Extracted files live under ".cp" in the bundle's extract area: "a/b.txt" maps to
         // ".cp/a/b.txt" with platform separators.
         String file = fullName.replace('/',File.separatorChar);
         String fullCP;
         if (file.length() > 1 && file.charAt(0) == File.separatorChar)
             fullCP = prefix + file;
         else
             fullCP = prefix + File.separator + file;
         File rsp = bundleData.getExtractFile(fullCP);
         if (rsp.exists())
            return rsp;
         return null;
      }

      /**
       *  Returns URL object derived from File culled from getFile(),
       *  or the URL of the jar entry.
      **/

      public URL getFileURL()
      {
         File file = getFile();
         if (file != null)
         {
            try {
               return file.toURL();
            } catch (MalformedURLException e) {
               return null;
            }
         }

         if (verbose(VERBOSE_DETAILS2))
            logPrintln(VERBOSE_DETAILS2, "RDSBundleEntry#getFileURL", "opening jar for resource fileURL, " + cacheEntry.getJarName() + ", for resource:" + this.toString());
         return getEntry().getFileURL();                                                   // set up and return bundleEntry
      }


      /**
       *  Returns InputStream object ready for reading.
       *  If entry exists in data buffer, an inputstream object wrapping this data
       *  is returned. Otherwise the jar is opened and a new stream is made.
      **/

      public InputStream getInputStream() throws IOException
      {
         // Called outside the cache lock because it may block while data loads.
         boolean check = cacheEntry.isAvailable();                                     // wait for data for this entry to be loaded
         synchronized (theCache)
         {
            if (cacheOpen == false)
               return getEntry().getInputStream();                                     // return inputstream

            RDSCacheJar cacheJar = cacheEntry.getCacheJar();                           // get jar
            // Remembering the bundle file lets saveDataFiles read this entry's bytes at the next
            // save. Without it, needsDataSaved refuses the entry.
            cacheJar.setBundleFile(bundleFile);                                         // remember bundlefile for saving data

            cacheEntry.dataUsed();

            if (check == true)                                                         // if data is available...
            {
               byte[] b = cacheEntry.getDataFile();                                    // retrieve byte[] saved by cache
               if (b != null)                                                          // if data for entry exists
               {
                  // The data is used only if its length equals the recorded size; otherwise the
                  // jar is read.
                  if (b.length == cacheEntry.getSize())                                // make sure size matches before we use the data...
                     return new ByteArrayInputStream(b);                              //  return inputstream
                  if (verbose(VERBOSE_ERROR))
                     logPrintln(VERBOSE_ERROR, "RDSBundleEntry#getFileURL", " data length does not match size, " + fullName + ", " + cacheEntry.getJarName() + ", " + cacheEntry.getSize() + ", " + b.length);
               }
            }
            // Only resources within maxFileSize count as opened jars for the save decision.
            if (getSize() <= maxFileSize)
               cacheJar.openJar();                                                        // only flag jar open for files within maxFileSize
            if (verbose(VERBOSE_DETAILS2))
               logPrintln(VERBOSE_DETAILS2, "RDSBundleEntry#getFileURL", "opening jar for resource input stream, size=" + getSize() + ", " + cacheEntry.getJarName() + ", for resource:" + this.toString());
         }                                                                             // continue for missing data files, >maxFileSize
         return getEntry().getInputStream();                                           // return inputstream
      }


      public URL getLocalURL()
      {
         try {
            // Gives a form such as "jar:file:/x/a.jar!/a/b.txt".
            return new URL("jar:file:" + bundleFile.getBaseFile().getAbsolutePath() + "!/" + fullName);
         } catch (MalformedURLException e) {
            return null;
         }
      }

      public String getName()
      {
         return fullName;
      }

      public long getSize()
      {
         return cacheEntry.getSize();
      }

      public long getTime()
      {
         return cacheEntry.getTime();
      }
   }
}                                                                                  // End class RDSCache
