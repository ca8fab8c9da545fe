/*
 * Immutable bundle of the guard's local settings, assembled only through the nested Builder
 * because both constructors are private. Callers set the proxy service name and the config
 * settings, optionally add account, union and daemon parts, then call build, which copies every
 * Builder field and validates the result. The union and daemon parts are created only when their
 * enabled flag is true, so a disabled part stays null and its getter returns null.
 */
package com.sina.push.gd.model;

import android.text.TextUtils;

import com.sina.push.gd.util.LogConfig;

import java.security.InvalidParameterException;

public class GuardConfig {
    private AccountConfig accountConfig;
    private UnionConfig unionConfig;
    private DaemonConfig daemonConfig;
    private ConfigConfig configConfig;
    private String proxyService;

    private GuardConfig() {

    }

    private GuardConfig(Builder builder) {
        accountConfig = builder.accountConfig;
        unionConfig = builder.unionConfig;
        daemonConfig = builder.daemonConfig;
        proxyService = builder.proxyService;
        configConfig = builder.configConfig;
        // build fails with a RuntimeException unless proxyService is non-empty and setConfigConfig
        // created a ConfigConfig; the account, union and daemon parts may all stay null.
        if (TextUtils.isEmpty(proxyService) || configConfig == null) {
            throw new RuntimeException("CustomManageConfig & proxyService has to be set and realized.");
        }
    }

    public AccountConfig getAccountConfig() {
        return accountConfig;
    }

    public UnionConfig getUnionConfig() {
        return unionConfig;
    }

    public DaemonConfig getDaemonConfig() {
        return daemonConfig;
    }

    public ConfigConfig getConfigConfig() {
        return configConfig;
    }

    public String getProxyService() {
        return proxyService;
    }

    public boolean isAnyEnabled() {
        return isAccountEnabled() || isUnionEnabled() || isDaemonEnabled();
    }

    public boolean isAccountEnabled() {
        return accountConfig == null ? false : accountConfig.isOff();
    }

    public boolean isUnionEnabled() {
        return unionConfig == null ? false : unionConfig.isOff();
    }

    public boolean isDaemonEnabled() {
        return daemonConfig == null ? false : daemonConfig.isOff();
    }

    @Override
    public String toString() {
        return "GuardConfig:" + "{\n" +
                "    proxyService:" + proxyService + "\n" +
                "    accountConfig:" + accountConfig + "\n" +
                "    unionConfig:" + unionConfig + "\n" +
                "    daemonConfig:" + daemonConfig + "\n" +
                "    configConfig:" + configConfig + "\n" +
                "}";
    }

    public static class Builder {
        private AccountConfig accountConfig;
        private UnionConfig unionConfig;
        private DaemonConfig daemonConfig;
        private ConfigConfig configConfig;
        private String proxyService;

        public Builder setProxyService(String proxyService) {
            this.proxyService = proxyService;
            return this;
        }

        /**
         * 设置帐号配置,只能设置一次
         *
         * @param accountName  帐号名
         * @param accountType  帐户类型
         * @param accountAuthority 帐号的authority
         * @return Builder
         */
        public Builder setAccount(String accountName, String accountType,
                String accountAuthority) {
            // A second call fails even with different values, so each Builder accepts at most one
            // account.
            if (accountConfig != null) {
                throw new RuntimeException("Account Exist may have been set.");
            }
            // All three strings must be non-empty; otherwise InvalidParameterException is thrown
            // and accountConfig stays null. The new AccountConfig gets type 0 and starts with
            // state 0.
            if ((!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountType) && !TextUtils
                    .isEmpty(accountAuthority))) {
                accountConfig = new AccountConfig(0, accountName,
                        accountType, accountAuthority);
            } else {
                throw new InvalidParameterException();
            }

            return this;
        }

        /**
         * Passing enabled as false leaves any union part set by an earlier call in place rather
         * than clearing it.
         */
        public Builder setUnionConfig(boolean enabled, String name) {
            if (enabled) {
                unionConfig = UnionConfig.create(name);
            }
            return this;
        }

        public GuardConfig build() {
            return new GuardConfig(this);
        }

        /**
         * Same rule as setUnionConfig: false never clears a daemon part set by an earlier call.
         */
        public Builder setDaemonConfig(boolean enabled, String name) {
            if (enabled) {
                daemonConfig = DaemonConfig.create(name);
            }
            return this;
        }

        /**
         * Enabled true builds a ConfigConfig with state 1 and ignores configUrl. Enabled false is
         * accepted only while LogConfig reports debug logging on and configUrl is non-empty,
         * giving state 0 with that URL; otherwise it throws, so outside debug logging only true
         * can be passed.
         */
        public Builder setConfigConfig(boolean enabled, String configUrl) {
            if (enabled) {
                configConfig = new ConfigConfig(enabled);
            } else {
                if (LogConfig.isDebugEnabled()) {
                    if (!TextUtils.isEmpty(configUrl)) {
                        configConfig = new ConfigConfig(enabled, configUrl);
                    } else {
                        throw new IllegalArgumentException("Invalid ConfigUrl");
                    }
                } else {
                    throw new RuntimeException("Only debug state can set CustomManageConfig false.");
                }
            }
            return this;
        }
    }
}
