/*
 * Wraps java.util.logging behind ILogger. Each getLogger call makes a new wrapper, but
 * java.util.logging shares loggers by name, so levels set on a logger apply to all of its
 * wrappers. Errors go out as SEVERE, and tracing counts as enabled whenever FINER is loggable.
 */
package com.ibm.productivity.tools.core.internal.core.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import com.ibm.productivity.tools.core.util.ILogger;

/**
 * Hands out ILogger instances that write to java.util.logging, one logger per class name (the
 * package's logger for a null class). Trace events go out at level FINER.
 */
public class LoggerAdvisor
{
    public static ILogger getLogger(Class clazz)
    {
        final Logger logger = Logger.getLogger(clazz == null ? LoggerAdvisor.class.getPackage().getName() : clazz.getName());
        return new ILogger()
        {
            public void error(String message)
            {
                logger.severe(message);
            }

            public void warning(String message)
            {
                logger.warning(message);
            }

            public void info(String message)
            {
                logger.info(message);
            }

            public boolean isTraceEventEnabled()
            {
                return logger.isLoggable(Level.FINER);
            }

            public void traceEvent(Object source, String event, String message)
            {
                // The source's string form is logged as the source class and the event as the
                // source method; a null source gives "null".
                logger.logp(Level.FINER, String.valueOf(source), event, message);
            }

            public void traceEvent(Object source, String event, String message, Throwable thrown)
            {
                logger.logp(Level.FINER, String.valueOf(source), event, message, thrown);
            }
        };
    }
}
