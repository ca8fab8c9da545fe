/*
 * Holds the process, service and receiver names for two cooperating processes, a persistent one
 * and an assistant, plus an optional lifecycle callback. ProcessLaunchGuard matches the running
 * process name against each config's processName to choose which DaemonStrategy start method to
 * call. Each DaemonConfiguration can travel through a Parcel, with its fields written and read in
 * the fixed order process, service, receiver.
 */
package com.sina.push.gd.daemon;

import android.os.Parcel;
import android.os.Parcelable;

public class DaemonConfigurations {

    public final DaemonConfiguration persistentConfig;
    public final DaemonConfiguration assistantConfig;
    /**
     * Null after construction until assigned; it is the only field here that is not final.
     */
    public DaemonLifecycle callback;

    public DaemonConfigurations(DaemonConfiguration persistentConfig, DaemonConfiguration assistantConfig) {
        this.persistentConfig = persistentConfig;
        this.assistantConfig = assistantConfig;
        this.callback = null;
    }

    public String toString() {
        return "DaemonConfigurations:{" + "\n" +
                "PERSISTENT_CONFIG:" + persistentConfig + "\n" +
                "DAEMON_ASSISTANT_CONFIG:" + assistantConfig + "\n" + "}";
    }

    public static class DaemonConfiguration implements Parcelable {

        public final String processName;
        public final String serviceName;
        public final String receiverName;

        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }

        /**
         * Must read in the same order that writeToParcel writes; reordering either side swaps the
         * names.
         */
        protected DaemonConfiguration(Parcel in) {
            processName = in.readString();
            serviceName = in.readString();
            receiverName = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(processName);
            dest.writeString(serviceName);
            dest.writeString(receiverName);
        }

        public String toString() {
            return "DaemonConfiguration:{" + "\n" +
                    "    PROCESS_NAME:" + processName + "\n" +
                    "    SERVICE_NAME:" + serviceName + "\n" +
                    "    RECEIVER_NAME:" + receiverName + "\n" + "}";
        }

        /**
         * Android looks up a public static field named CREATOR when unparceling, so the field must
         * keep this name and these modifiers.
         */
        public final static Creator<DaemonConfiguration> CREATOR = new DaemonConfigurationCreator();
    }
}
