/*
 * Parcelable creator for DaemonConfiguration. createFromParcel and newArray delegate to fromParcel
 * and newConfigurationArray, and fromParcel uses the Parcel constructor, which reads the three
 * strings in the order writeToParcel wrote them.
 */
package com.sina.push.gd.daemon;

import android.os.Parcel;
import android.os.Parcelable;

final class DaemonConfigurationCreator implements Parcelable.Creator<DaemonConfigurations.DaemonConfiguration> {

    public DaemonConfigurations.DaemonConfiguration fromParcel(Parcel in) {
        return new DaemonConfigurations.DaemonConfiguration(in);
    }

    public DaemonConfigurations.DaemonConfiguration[] newConfigurationArray(int size) {
        return new DaemonConfigurations.DaemonConfiguration[size];
    }

    @Override
    public DaemonConfigurations.DaemonConfiguration createFromParcel(Parcel in) {
        return fromParcel(in);
    }

    @Override
    public DaemonConfigurations.DaemonConfiguration[] newArray(int size) {
        return newConfigurationArray(size);
    }

}
