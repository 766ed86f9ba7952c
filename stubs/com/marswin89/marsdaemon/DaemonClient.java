package com.marswin89.marsdaemon;

import android.content.Context;

/**
 * Stand-in replacement for com.marswin89.marsdaemon.DaemonClient of the MarsDaemon library (not served by the Maven
 * registry). Members the app calls: DaemonClient(DaemonConfigurations) and onAttachBaseContext(Context). The real
 * one starts native watcher processes that restart the app's services; this one only lets the code run: it keeps
 * the configurations and starts nothing.
 */
public class DaemonClient {

    private final DaemonConfigurations configurations;

    public DaemonClient(DaemonConfigurations configurations) {
        this.configurations = configurations;
    }

    /** Called from Application.attachBaseContext; does nothing here. */
    public void onAttachBaseContext(Context base) {
    }
}
