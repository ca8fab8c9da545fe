/*
 * Records one component launch attempt: the target package, component name and action used, plus
 * an integer result of the start. All fields are set through setters and start as null or 0.
 * toString builds a single-line form in which each string field is wrapped in single quotes, for
 * example GuardComponent{packageName='a', componentName='b', action='c', result=0}; a null field
 * prints as 'null'.
 */
package com.sina.push.gd.model;

public class GuardComponent {
    /**
     * The Package name of the component
     */
    private String packageName;
    /**
     * The Component name of the component
     */
    private String componentName;
    /**
     * The Action of the launch param
     */
    private String action;
    /**
     * The result of launch(start)
     */
    private int result;

    public String getPackageName() {
        return packageName;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getComponentName() {
        return componentName;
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

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        // The text is assembled piece by piece so the quoting stays uniform; result is appended
        // without quotes because it is an int.
        StringBuilder builder = new StringBuilder();
        builder.append("GuardComponent");
        builder.append("{");
        builder.append("packageName=");
        builder.append('\'');
        builder.append(packageName);
        builder.append('\'');
        builder.append(", componentName=");
        builder.append('\'');
        builder.append(componentName);
        builder.append('\'');
        builder.append(", action=");
        builder.append('\'');
        builder.append(action);
        builder.append('\'');
        builder.append(", result=");
        builder.append(result);
        builder.append("}");
        return builder.toString();
    }
}
