/*
 * Mutable record describing one guard event: a type and name, a client id, an integer result, the
 * package, action and component it concerns, a list of GuardComponent launch records, a JSON extra
 * and a free-form data string. Every field is set through its setter and starts as null or 0.
 * toString prints only the type, result, name, client id and component list, so package, action,
 * component name, extra and data have to be read through their getters.
 */
package com.sina.push.gd.model;

import java.util.List;

import org.json.JSONObject;

public class GuardLog {

    /**
     * The Log type
     */
    private int type;
    /**
     * The Log name
     */
    private String name;
    /**
     * The Client id
     */
    private String clientId;
    /**
     * The Res.
     */
    private int result;
    /**
     * The Package name
     */
    private String packageName;
    /**
     * 与该事件相关的组件列表
     */
    private List<GuardComponent> components;
    /**
     * 与该事件相关的组件动作
     */
    private String action;
    /**
     * 与该事件相关的组件名
     */
    private String componentName;

    private JSONObject extra;
    private String data;

    public String getPackageName() {
        return packageName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show up in
     * getComponents and toString.
     */
    public void setComponents(List<GuardComponent> components) {
        this.components = components;
    }

    /**
     * The field holds the same JSONObject that was passed in, and may be null.
     */
    public void setExtra(JSONObject jsonObject) {
        this.extra = jsonObject;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResult() {
        return result;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getName() {
        return name;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getClientId() {
        return clientId;
    }

    public List<GuardComponent> getComponents() {
        return components;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GuardLog");
        builder.append("{");
        builder.append("type=");
        builder.append(type);
        builder.append(", result=");
        builder.append(result);
        builder.append(", name=");
        builder.append('\'');
        builder.append(name);
        builder.append('\'');
        builder.append(", client_id=");
        builder.append('\'');
        builder.append(clientId);
        builder.append('\'');
        builder.append(", componentses=");
        // List.toString calls each GuardComponent's toString, so every launch record appears
        // inline; a null list prints as null.
        builder.append(components);
        builder.append('}');
        return builder.toString();
    }
}
