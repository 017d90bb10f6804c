/*
 * Logging contract for plain messages at three levels and for trace events tagged with their
 * source.
 */
package com.ibm.productivity.tools.core.util;

/**
 * The program's logger: error, warning and info messages, and trace events that are written only
 * when tracing is switched on for the logger.
 */
public interface ILogger
{
    void error(String message);

    void warning(String message);

    void info(String message);

    /**
     * Lets callers skip building trace messages while tracing is off.
     */
    boolean isTraceEventEnabled();

    void traceEvent(Object source, String event, String message);

    void traceEvent(Object source, String event, String message, Throwable thrown);
}
