/*
 * Gives a single yes/no answer to whether a network connection is currently available.
 */
package io.selmelor.wovnkt.report;

public interface NetworkMonitor {
    boolean isConnected();
}
