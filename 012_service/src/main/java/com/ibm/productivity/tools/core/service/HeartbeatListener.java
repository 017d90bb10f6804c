package com.ibm.productivity.tools.core.service;

/**
 * UNO Heartbeat listener
 *
 */
public interface HeartbeatListener {
    /**
     * Called when the heartbeat finds the connection disposed unexpectedly.
     */
    public void unexpectedDisposed();
}
