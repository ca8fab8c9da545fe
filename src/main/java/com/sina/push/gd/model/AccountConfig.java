/*
 * Holds the local account settings: a name, type and authority fixed in the constructor, plus an
 * integer type tag. The constructor starts the inherited state at 0 rather than BaseConfig's
 * default of 1, so a new instance reports isOff() as true until setState is called.
 */
package com.sina.push.gd.model;

import android.text.TextUtils;

public class AccountConfig extends BaseConfig {
    private String accountName;

    private String accountType;

    private String accountAuthority;

    private int type;

    public AccountConfig(int type, String accountName, String accountType,
                         String accountAuthority) {
        super(0);
        this.accountName = accountName;
        this.accountType = accountType;
        this.accountAuthority = accountAuthority;
        this.type = type;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAccountAuthority() {
        return accountAuthority;
    }

    public String getAccountName() {
        return accountName;
    }

    public int getType() {
        return type;
    }

    /**
     * 判断帐号信息是否完整
     *
     * @return boolean
     */
    public boolean isComplete() {
        // True only when all three strings are non-null and non-empty; the integer type and the
        // inherited state play no part in the check.
        return !TextUtils.isEmpty(accountName)
                && !TextUtils.isEmpty(accountType)
                && !TextUtils.isEmpty(accountAuthority);
    }

    @Override
    public String toString() {
        return "LAccountConfig:" + "{\n" +
                "    type:" + type + "\n" +
                "    state:" + state + "\n" +
                "    accountName:" + accountName + "\n" +
                "    accountType:" + accountType + "\n" +
                "    accountAuthority:" + accountAuthority + "\n" +
                "}";
    }
}
