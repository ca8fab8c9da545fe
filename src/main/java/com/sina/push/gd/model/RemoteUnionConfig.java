/*
 * Remote union settings: the inherited state, a refresh interval, a map of FilterBean entries and
 * five maps of UnionBean entries, one general and one each for activities, receivers, services and
 * providers. All maps are stored and returned as passed, with no copy or null check, so a map
 * never set is null. createDefault yields state 1 and an interval of 60 * 15 = 900, with every map
 * null.
 */
package com.sina.push.gd.model;

import java.util.Map;

public class RemoteUnionConfig extends BaseConfig {
    public static RemoteUnionConfig createDefault(){
        RemoteUnionConfig config = new RemoteUnionConfig();
        config.setState(1);
        config.setIntervalTime(60L * 15);
        return config;
    }

    /**
     * 刷新间隔时间
     */
    private long interval;

    /**
     * 过滤器的配置
     */
    private Map<String, FilterBean> filterMap;

    /**
     * Union结构的详细内容
     */
    private Map<String, UnionBean> unionMap;

    /**
     * These four maps have the same key and value types as unionMap and are set and read
     * independently of it; nothing here keeps them consistent with one another.
     */
    private Map<String, UnionBean> activityMap;

    private Map<String, UnionBean> receiverMap;

    private Map<String, UnionBean> serviceMap;

    private Map<String, UnionBean> providerMap;

    /**
     * Takes the same long value that createDefault sets; a value of 0, as in a new instance not
     * built by createDefault, is stored unchanged.
     */
    public void setIntervalTime(long intervalTime) {
        this.interval = intervalTime;
    }

    public void setProviderMap(Map<String, UnionBean> providerMap) {
        this.providerMap = providerMap;
    }

    public void setActivityMap(Map<String, UnionBean> activityMap) {
        this.activityMap = activityMap;
    }

    public long getIntervalTime() {
        return interval;
    }

    public void setReceiverMap(Map<String, UnionBean> receiverMap) {
        this.receiverMap = receiverMap;
    }

    public Map<String, UnionBean> getProviderMap() {
        return providerMap;
    }

    public void setServiceMap(Map<String, UnionBean> serviceMap) {
        this.serviceMap = serviceMap;
    }

    public Map<String, UnionBean> getActivityMap() {
        return activityMap;
    }

    public void setUnionMap(Map<String, UnionBean> unionMap) {
        this.unionMap = unionMap;
    }

    public Map<String, UnionBean> getReceiverMap() {
        return receiverMap;
    }

    public void setFilterMap(Map<String, FilterBean> filterMap) {
        this.filterMap = filterMap;
    }

    public Map<String, UnionBean> getServiceMap() {
        return serviceMap;
    }

    public Map<String, UnionBean> getUnionMap() {
        return unionMap;
    }

    public Map<String, FilterBean> getFilterMap() {
        return filterMap;
    }

    @Override
    public String toString() {
        return "RUnionConfig:" + "{\n" +
                "    state:" + state + "\n" +
                "    intervalTime:" + interval + "\n" +
                "    filterMap:" + filterMap + "\n" +
                "    unionMap:" + unionMap + "\n" +
                "    mActivityMap:" + activityMap + "\n" +
                "    mReceiverMap:" + receiverMap + "\n" +
                "    mServiceMap:" + serviceMap + "\n" +
                "}";
    }
}
