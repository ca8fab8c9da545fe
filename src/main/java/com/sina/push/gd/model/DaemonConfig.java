/*
 * Derives two daemon process descriptions from one process name and bundles them into a
 * DaemonConfigurations object. The public constructor and create both start the state at 0. Each
 * description pairs a process-name suffix with the canonical class names of a service and a
 * receiver, which the static fields compute once per class load.
 */
package com.sina.push.gd.model;

import com.sina.push.gd.components.DataReceiver;
import com.sina.push.gd.components.DataService;
import com.sina.push.gd.components.RemoteReceiver;
import com.sina.push.gd.daemon.DaemonConfigurations;
import com.sina.push.service.SinaPushService;

public class DaemonConfig extends BaseConfig {
    private DaemonConfigurations.DaemonConfiguration remoteConfiguration;
    private DaemonConfigurations.DaemonConfiguration dataConfiguration;
    private DaemonConfigurations daemonConfigurations;
    public static final String pushServiceName = SinaPushService.class.getCanonicalName();
    public static final String remoteReceiverName = RemoteReceiver.class.getCanonicalName();
    public static final String dataServiceName = DataService.class.getCanonicalName();
    public static final String dataReceiverName = DataReceiver.class.getCanonicalName();

    public DaemonConfig(String processName) {
        this(processName, 0);
    }

    private DaemonConfig(String processName, int state) {
        super(state);

        // For a process name of "com.example.app" this yields "com.example.app:remote", paired
        // with the push service and remote receiver class names.
        remoteConfiguration = new DaemonConfigurations.DaemonConfiguration(processName + ":remote",
                pushServiceName, remoteReceiverName);

        dataConfiguration = new DaemonConfigurations.DaemonConfiguration(
                processName + ":data", dataServiceName, dataReceiverName);

        // Only this combined object is exposed through a getter; the two parts are kept in fields
        // but have no accessor here.
        daemonConfigurations = new DaemonConfigurations(remoteConfiguration, dataConfiguration);
    }

    public static DaemonConfig create(String processName) {
        return new DaemonConfig(processName);
    }

    public DaemonConfigurations getDaemonConfigurations() {
        return daemonConfigurations;
    }

    @Override
    public String toString() {
        return "LDaemonConfig:" + "{\n" +
                "state:" + state + "\n" +
                "daemonConfigurations:" + daemonConfigurations + "\n" +
                "}";
    }
}
