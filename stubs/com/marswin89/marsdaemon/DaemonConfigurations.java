package com.marswin89.marsdaemon;

import android.content.Context;

/**
 * Stand-in replacement for com.marswin89.marsdaemon.DaemonConfigurations of the MarsDaemon library (not served by
 * the Maven registry). Members the app uses: DaemonConfigurations(persistent, assistant, listener), the nested
 * DaemonConfiguration(processName, serviceName, receiverName) and DaemonListener. It only holds the values.
 */
public class DaemonConfigurations {

    public final DaemonConfiguration PERSISTENT_CONFIG;

    public final DaemonConfiguration DAEMON_ASSISTANT_CONFIG;

    public final DaemonListener LISTENER;

    public DaemonConfigurations(DaemonConfiguration persistentConfig, DaemonConfiguration daemonAssistantConfig,
        DaemonListener listener) {
        this.PERSISTENT_CONFIG = persistentConfig;
        this.DAEMON_ASSISTANT_CONFIG = daemonAssistantConfig;
        this.LISTENER = listener;
    }

    /** One daemon process: its name and the service and receiver that run in it. */
    public static class DaemonConfiguration {

        public final String PROCESS_NAME;

        public final String SERVICE_NAME;

        public final String RECEIVER_NAME;

        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
            this.PROCESS_NAME = processName;
            this.SERVICE_NAME = serviceName;
            this.RECEIVER_NAME = receiverName;
        }
    }

    /** Daemon events. */
    public interface DaemonListener {

        void onPersistentStart(Context context);

        void onDaemonAssistantStart(Context context);

        void onWatchDaemonDaed();
    }
}
