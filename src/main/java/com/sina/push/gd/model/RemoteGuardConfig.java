/*
 * Container for one remote config: a version string, a fetch interval and optional daemon, union
 * and account parts. Every field is set through its setter and starts as null or 0; nothing here
 * fills in the createDefault values of the parts, so a getter returns null for any part never set.
 * toString nests each part's own toString and prints null for an absent part.
 */
package com.sina.push.gd.model;

/**
 * 服务器内容的实体对象
 */
public class RemoteGuardConfig {

    private String version;

    private long fetchInterval;

    private RemoteDaemonConfig daemonConfig;

    private RemoteUnionConfig unionConfig;

    private RemoteAccountConfig accountConfig;

    public RemoteDaemonConfig getDaemonConfig() {
        return daemonConfig;
    }

    public void setFetchInterval(long mFetchInterval) {
        this.fetchInterval = mFetchInterval;
    }

    public void setAccountConfig(RemoteAccountConfig mAccountConfig) {
        this.accountConfig = mAccountConfig;
    }

    public void setDaemonConfig(RemoteDaemonConfig mDaemonConfig) {
        this.daemonConfig = mDaemonConfig;
    }

    public void setUnionConfig(RemoteUnionConfig mUionConfig) {
        this.unionConfig = mUionConfig;
    }

    public void setVersion(String apkVersion) {
        this.version = apkVersion;
    }

    public RemoteUnionConfig getUnionConfig() {
        return unionConfig;
    }

    public RemoteAccountConfig getAccountConfig() {
        return accountConfig;
    }

    public long getFetchInterval() {
        return fetchInterval;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "RGuardConfig:" + "{" + "\n" +
                "    mVersion:" + version + "\n" +
                "    mFetchInterval:" + fetchInterval + "\n" +
                "    mDaemonConfig:" + daemonConfig + "\n" +
                "    mUnionConfig:" + unionConfig + "\n" +
                "    mAccountConfig:" + accountConfig + "\n" +
                "}";
    }
}
