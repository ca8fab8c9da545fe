/*
 * Local union setting: a name plus the inherited state, which the constructor and create both
 * start at 0, so isOff() is true until setState changes it. setUnionName can replace the name
 * later.
 */
package com.sina.push.gd.model;

public class UnionConfig extends BaseConfig {
    private String unionName;

    public UnionConfig(String unionName) {
        super(0);
        setUnionName(unionName);
    }

    public static UnionConfig create(String unionName) {
        return new UnionConfig(unionName);
    }

    public void setUnionName(String unionName) {
        this.unionName = unionName;
    }

    public String getUnionName() {
        return unionName;
    }

    @Override
    public String toString() {
        return "LUnionConfig:" + "{\n" +
                "    state:" + state + "\n" +
                "}";
    }
}
