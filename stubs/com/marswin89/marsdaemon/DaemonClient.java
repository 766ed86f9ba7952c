package com.marswin89.marsdaemon;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in replacement for com.marswin89.marsdaemon.DaemonClient of the MarsDaemon library (not served by the Maven
 * registry). Members the app calls: DaemonClient(DaemonConfigurations) and onAttachBaseContext(Context). The real
 * one starts the services its configurations name, each in its own process, and native watchers that restart
 * them; this one does the starting (through the context's startService) and has no watchers.
 */
public class DaemonClient {

    private final DaemonConfigurations configurations;

    public DaemonClient(DaemonConfigurations configurations) {
        this.configurations = configurations;
    }

    /** Called from Application.attachBaseContext: starts the persistent and the assistant service. */
    public void onAttachBaseContext(Context base) {
        base.startService(new Intent().setClassName(base, configurations.PERSISTENT_CONFIG.SERVICE_NAME));
        base.startService(new Intent().setClassName(base, configurations.DAEMON_ASSISTANT_CONFIG.SERVICE_NAME));
    }
}
