/*
 * When the main screen is created, this makes sure a sync account exists, then has the system sync
 * it on a schedule. The account's user data holds the proxy service name as JSON. The account is
 * marked syncable, set to sync automatically and given a periodic sync at the interval from the
 * server config. BaseGuard decides whether onMainCreate runs at all; this class only picks the
 * account section of the server config and does the work.
 */
package com.sina.push.guard;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.sina.push.gd.json.ProxyConfigConverter;
import com.sina.push.gd.model.AccountConfig;
import com.sina.push.gd.model.AccountUserData;
import com.sina.push.gd.model.GuardConfig;
import com.sina.push.gd.model.GuardFlags;
import com.sina.push.gd.model.RemoteAccountConfig;
import com.sina.push.gd.model.RemoteGuardConfig;

/**
 * 主界面创建时建好守护帐号，并打开它的定期同步；帐号数据里记着要拉起的代理服务
 */
public class AccountGuard extends BaseGuard<AccountConfig, RemoteAccountConfig> {

    /**
     * Package-private key for the account's JSON user data. It is used both when the account is
     * added and when it is updated.
     */
    static final String KEY_USER_DATA = "guard_user_data";

    private AccountGuard(GuardConfig config, GuardFlags flags) {
        super(config, config.getAccountConfig(), flags);
    }

    public static AccountGuard create(GuardConfig config, GuardFlags flags) {
        return new AccountGuard(config, flags);
    }

    @Override
    protected RemoteAccountConfig remoteOf(RemoteGuardConfig config) {
        return config.getAccountConfig();
    }

    @Override
    protected void onMainCreate(Context context, RemoteAccountConfig remote) {
        // If the local account config is incomplete, the whole setup is skipped and no account or
        // sync is touched.
        if (!localConfig.isComplete()) {
            return;
        }
        AccountManager manager = AccountManager.get(context);
        Account account = new Account(localConfig.getAccountName(), localConfig.getAccountType());
        String userData = ProxyConfigConverter.INSTANCE.toJsonString(new AccountUserData(true, guardConfig.getProxyService()));
        Bundle data = new Bundle();
        data.putString(KEY_USER_DATA, userData);
        // addAccountExplicitly returns false when the account cannot be added, for example when it
        // already exists. The user data is then written separately, so an existing account still
        // carries the current proxy service.
        if (!manager.addAccountExplicitly(account, null, data)) {
            manager.setUserData(account, KEY_USER_DATA, userData);
        }
        String authority = localConfig.getAccountAuthority();
        // With no server section the sync period falls back to 3600 seconds, one hour.
        // addPeriodicSync takes its period in seconds.
        long interval = remote == null ? 3600L : remote.getInterval();
        // The account is made syncable first, then automatic sync is enabled, and only then is the
        // periodic sync added. All three use the same authority.
        ContentResolver.setIsSyncable(account, authority, 1);
        ContentResolver.setSyncAutomatically(account, authority, true);
        ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, interval);
    }
}
