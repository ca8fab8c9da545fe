/*
 * Fetches the signed-in user's profile with ProfileInfoRequest. When the status is "1", it builds
 * a User, posts it as a UserHolder event, saves the username to settings and caches it in UserDao.
 * A null body, a JSON parse failure or a network error re-sends the request while no user is
 * loaded and retryCount is at most 3. Each loadUserInfo call increments retryCount first: counts
 * 1, 2 and 3 each allow one more call, and 4 stops, so one instance sends at most four requests.
 */
package com.sina.app.weiboheadline.login;

import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.dao.cache.UserDao;
import com.sina.app.weiboheadline.event.UserHolder;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.request.ProfileInfoRequest;
import com.sina.app.weiboheadline.ui.model.SelfData;
import com.sina.app.weiboheadline.ui.model.User;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class UserInfoLoader {
    /**
     * Counts requests sent; it is never reset, so it spans every call on this instance.
     */
    private int retryCount;
    /**
     * Set on the first successful parse; once it is non-null, no error path retries.
     */
    private User user;

    public void loadUserInfo() {
        retryCount++;
        new ProfileInfoRequest().enqueue("UserInfoLoader", createSuccessListener(), createErrorListener());
    }

    private HttpSuccessListener<JSONObject> createSuccessListener() {
        return new HttpSuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                handleResponse(jsonObject);
            }

            public void handleResponse(JSONObject json) {
                try {
                    if (json != null) {
                        SelfData myintro = new SelfData(json);
                        String status = myintro.getStatus();

                        // A response with any other status is dropped without retry.
                        if ("1".equals(status)) {
                            user = new User(json);
                            if (user != null) {
                                EventBus.getDefault().post(new UserHolder(user));
                                SettingsUtils.getSettingsPrefs().userName.set(user.getUsername()).commit();
                                UserDao.getInstance().insertUser(user);
                            } else if (user == null && retryCount <= 3) {
                                loadUserInfo();
                            }
                        }
                    } else if (user == null && retryCount <= 3) {
                        loadUserInfo();
                    }

                } catch (JSONException e) {
                    // Same retry rule as the null-body and network-error branches.
                    if (user == null && retryCount <= 3) {
                        loadUserInfo();
                    }
                    LogPrinter.logError("UserInfoLoader", "loaduserinfo error");
                }
            }

        };
    }

    private HttpErrorListener createErrorListener() {
        return new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                if (user == null && retryCount <= 3) {
                    loadUserInfo();
                }

                LogPrinter.logVerbose("UserInfoLoader", "loadUserinfo error2");
            }
        };
    }
}
