/*
 * Immutable set of five flags that say in which lifecycle callbacks a guard acts.
 */
package com.sina.push.gd.model;

/**
 * 一个守护在哪些生命周期回调里工作：attachBaseContext、Application.onCreate、Application.onTerminate、
 * 主界面创建、主界面销毁
 */
public class GuardFlags {
    public final boolean onAttach;
    public final boolean onAppCreate;
    public final boolean onAppTerminate;
    public final boolean onMainCreate;
    public final boolean onMainDestroy;

    public GuardFlags(boolean onAttach, boolean onAppCreate, boolean onAppTerminate, boolean onMainCreate,
            boolean onMainDestroy) {
        this.onAttach = onAttach;
        this.onAppCreate = onAppCreate;
        this.onAppTerminate = onAppTerminate;
        this.onMainCreate = onMainCreate;
        this.onMainDestroy = onMainDestroy;
    }
}
