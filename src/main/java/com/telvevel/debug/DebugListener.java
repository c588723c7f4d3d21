/*
 * Callback that DebugLog.notifyListeners calls after log stores each new line.
 */
package com.telvevel.debug;

public interface DebugListener
{
    void onLogChanged();
}
