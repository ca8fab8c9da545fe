/*
 * Describes one union entry: a priority, a bit-flag word, and the component, action, cpUri and
 * package name it may target, plus a JSON extra. The has* methods each test one flag bit, and most
 * also require the matching string to be non-empty, so a set bit with an empty field does not
 * count. resolveTargetType combines these checks into one code, picking the first match in a fixed
 * order.
 */
package com.sina.push.gd.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class UnionBean {

    private int priority;
    private int flag;

    private String component;
    private String action;
    private String cpUri;
    private String packageName;

    private JSONObject extra;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public String getAction() {
        return action;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getComponent() {
        return component;
    }

    public void setCpUri(String mCpUri) {
        this.cpUri = mCpUri;
    }

    public String getCpUri() {
        return cpUri;
    }

    public void setPackageName(String mPackageName) {
        this.packageName = mPackageName;
    }

    public int getFlag() {
        return flag;
    }

    public String getPackageName() {
        return packageName;
    }

    public JSONObject getExtra() {
        return extra;
    }

    /**
     * True when any bit is set, including bits that no method here reads.
     */
    public boolean hasFlags(){
        return flag !=0;
    }

    /**
     * 是否有指定的目标包名
     *
     * @return boolean
     */
    public boolean hasPackageTarget() {
        // Bit 0x1 plus a non-empty packageName; hasUriTarget also depends on this check.
        return ((flag & 0x1) == 0x1) && !TextUtils
                .isEmpty(packageName);
    }

    /**
     * 第二个标识位
     *
     * @return boolean
     */
    public boolean hasFlag2(){
        // Tests bit 0x2 alone, with no field check.
        return (flag & 0x2) == 0x2;
    }

    /**
     * 是否带有action
     *
     * @return boolean
     */
    public boolean hasActionTarget() {
        return ((flag & 0x4) == 0x4) && !TextUtils
                .isEmpty(action);
    }

    /**
     * 是否带有完整组件名
     *
     * @return boolean
     */
    public boolean hasComponentTarget() {
        return ((flag & 0x8) == 0x8) && !TextUtils
                .isEmpty(component);
    }

    /**
     * 是否有服务组件
     *
     * @return boolean
     */
    public boolean hasServiceTarget() {
        // Bits 0x8, 0x10 and 0x20 all read the same component field, so one component string can
        // satisfy several of these checks at once.
        return ((flag & 0x10) == 0x10) && !TextUtils
                .isEmpty(component);
    }

    /**
     * 是否有广播组件
     *
     * @return boolean
     */
    public boolean hasReceiverTarget() {
        return ((flag & 0x20) == 0x20) && !TextUtils
                .isEmpty(component);
    }

    /**
     * 检查URI目标
     *
     * @return boolean
     */
    public boolean hasUriTarget() {
        // Needs four things together: bit 0x40, a non-empty cpUri, at least one of the kind bits
        // 0x100 to 0x800, and a package target (bit 0x1 with a non-empty packageName). For
        // example, flag 0x141 with cpUri and packageName set passes, while 0x140 fails for lack of
        // bit 0x1.
        return ((flag & 0x40) == 0x40)
                && !TextUtils.isEmpty(getCpUri())
                && (hasActivityFlag() || hasReceiverFlag() || hasServiceFlag()
                || hasProviderFlag()) && hasPackageTarget();
    }

    /**
     * 检查间接目标
     *
     * @return boolean
     */
    public boolean hasIndirectTarget() {
        // Bit 0x80 with a non-empty component and at least one kind bit; unlike hasUriTarget it
        // needs no package target.
        return ((flag & 0x80) == 0x80)
                && !TextUtils.isEmpty(component)
                && (hasActivityFlag() || hasReceiverFlag() || hasServiceFlag()
                || hasProviderFlag());
    }

    public boolean hasActivityFlag() {
        return (flag & 0x100) == 0x100;
    }

    public boolean hasReceiverFlag() {
        return (flag & 0x200) == 0x200;
    }

    public boolean hasServiceFlag() {
        return (flag & 0x400) == 0x400;
    }

    public boolean hasProviderFlag() {
        return (flag & 0x800) == 0x800;
    }

    @Override
    public String toString() {
        return "RUnionBean:" + "{" + "\n" +
                "    mPriority:" + priority + "\n" +
                "    mFlag:" + flag + "\n" +
                "    mComponent:" + component + "\n" +
                "    mAction:" + action + "\n" +
                "    mCPUri:" + cpUri + "\n" +
                "    mPackageName:" + packageName + "\n" +
                "    mExtra:" + extra + "\n" +
                "}";
    }

    /**
     * 获取当前的目标类型
     *
     * @return int 0:无 1:组件 2:服务 3:URI 4:间接 5:广播
     */
    public int resolveTargetType() {
        int targetType = 0;
        boolean hasComponent = hasComponentTarget();
        boolean hasService = hasServiceTarget();
        boolean hasUri = hasUriTarget();
        boolean hasIndirect = hasIndirectTarget();
        boolean hasReceiver = hasReceiverTarget();
        // Order settles overlaps: component (1) wins over service (2), URI (3), indirect (4) and
        // receiver (5). For flag 0x18 with a non-empty component, both the component and service
        // checks pass and the result is 1; with flag 0x10 alone it is 2. When no check passes the
        // result stays 0.
        if(hasFlags() && (hasComponent || hasService || hasUri || hasIndirect || hasReceiver)){
            if (hasComponent) {
                targetType = 1;
            } else if (hasService) {
                targetType = 2;
            } else if (hasUri) {
                targetType = 3;
            } else if (hasIndirect) {
                targetType = 4;
            } else if (hasReceiver) {
                targetType = 5;
            }
        }
        return targetType;
    }
}
