/*
 * Heartbeat contract for an office's UNO component context: ConnectionImpl checks
 * isHeartbeatEnabled on each new context, starts the heartbeat when it is off, and stops it on
 * disconnect.
 */
package com.ibm.productivity.tools.core.service;

import com.sun.star.uno.XComponentContext;

/**
 * UNO Heartbeat service
 *
 */
public interface HeartbeatService {
    public boolean isHeartbeatEnabled(XComponentContext ctx);
    public void startHeartbeat(XComponentContext ctx);
    public void stopHeartbeat();
    public void addHeartbeatEvent(HeartbeatListener listener);
    public void removeHeartbeatEvent(HeartbeatListener listener);
    public void euthanatize();
}
