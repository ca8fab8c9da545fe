/*
 * Holds the parsed settings response and applies it to the running app. prepareAppConfig reads the
 * nested SettingData and hands each present section to its manager or preference, so absent
 * sections leave earlier state alone. The nested classes only carry parsed fields; a few, such as
 * TestServerAddress and InterestTag, add validation or equality rules. A static friends cache,
 * shared by all instances, is built from a WeiboFriends object on demand.
 */
package com.sina.app.weiboheadline.response;

import android.text.TextUtils;

import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.dns.DnsUtils;
import com.sina.app.weiboheadline.daemon.PushHelper;
import com.sina.app.weiboheadline.manager.ArticleDownloadManager;
import com.sina.app.weiboheadline.manager.InterestTagManager;
import com.sina.app.weiboheadline.manager.LaunchManager;
import com.sina.app.weiboheadline.manager.OfflineActionManager;
import com.sina.app.weiboheadline.manager.WeiboContactsManager;
import com.sina.app.weiboheadline.operation.AdPicture;
import com.sina.app.weiboheadline.selectcity.model.City;
import com.sina.app.weiboheadline.ui.model.ArticleGrade;
import com.sina.app.weiboheadline.ui.model.ArticleImage;
import com.sina.app.weiboheadline.ui.model.WeiboContact;
import com.sina.app.weiboheadline.utils.AppState;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import java.util.List;

public class SettingsResult {

    /**
     * Starts non-null so prepareAppConfig can read its fields even when the response had no data
     * section.
     */
    public SettingData data = new SettingData();

    /**
     * Static, so the cached array outlives any single SettingsResult and is shared by every caller
     * of getFriendsArray.
     */
    public static List<WeiboContact>[] friendsArray;

    /**
     * Each step is guarded on its own, so one missing section does not stop the later ones; only
     * the keep-alive step catches exceptions.
     */
    public void prepareAppConfig() {
        HeadlineApplication mContext = HeadlineApplication.getInstance();

        // Intervals of 10 or less are ignored and the current one is kept: 5 leaves it unchanged,
        // while 30 sets it to 30 seconds.
        if (data.frequent != null && data.frequent.report_frequent > 10) {
            OfflineActionManager.getInstance().setIntervalSeconds(data.frequent.report_frequent);
        }

        if (data.h5_templates != null) {
            ArticleDownloadManager.pendingGrade = data.h5_templates;
        }

        if (data.launchAd != null) {
            LaunchManager.getInstance().setLaunches(data.launchAd);
            LaunchManager.getInstance().preloadImages();
        }

        if (data.preload != null) {
            SettingsUtils.getInstance().videoPreLoadPref.set(data.preload.is_preload);
        }

        // Runs on every call, so DNS initialisation happens each time settings are applied while
        // the switch is open.
        if (isHttpDnsOpen()) {
            DnsUtils.init(mContext);
        }

        // Passed even when null, so a response without suggest_tags still reaches the tag manager.
        InterestTagManager.getInstance().setTags(data.suggest_tags);

        // Any exception in this block, including one from a missing keep_alive section, is printed
        // and the remaining steps still run.
        try {
            if (!TextUtils.isEmpty(data.keep_alive.config)) {
                if (AppState.isEmulator) {
                    //ignore for emulator, prevent daemon initialise
                } else {
                    PushHelper.setAlias(mContext, data.keep_alive.config);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Three outcomes: a valid address is stored and the test server enabled; a present but
        // incomplete one stores an empty string and disables it; an absent one leaves both
        // settings as they were.
        TestServerAddress testServerAddress = data.testServerAddress;
        if (testServerAddress != null) {
            if (testServerAddress.isValid()) {
                SettingsUtils.getInstance().testServerAddressPref.put(testServerAddress.assembServerAddress()).commit();
                AppState.sessionManager.setTestServerEnabled(true);
            } else {
                SettingsUtils.getInstance().testServerAddressPref.put("").commit();
                AppState.sessionManager.setTestServerEnabled(false);
            }

        }

    }

    /**
     * Only the exact value 1 turns DNS off; the default 0, or any other value such as 2, keeps it
     * open.
     */
    private boolean isHttpDnsOpen() {
        return data.httpDnsShutdown != 1;
    }

    /**
     * A null weiboFriends returns the cache as is, which may be null. Otherwise the 27-entry array
     * is rebuilt when isForce is true or nothing is cached, so later calls with isForce false
     * reuse the first array built.
     */
    public static List<WeiboContact>[] getFriendsArray(boolean isForce, WeiboContactsManager.WeiboFriends weiboFriends) {
        if (weiboFriends == null) {
            return friendsArray;
        }
        if (isForce || friendsArray == null) {
            friendsArray = new List[]{weiboFriends.a, weiboFriends.b, weiboFriends.c,
                    weiboFriends.d, weiboFriends.e, weiboFriends.f,
                    weiboFriends.g, weiboFriends.h, weiboFriends.i,
                    weiboFriends.j, weiboFriends.k, weiboFriends.l,
                    weiboFriends.m, weiboFriends.n, weiboFriends.o,
                    weiboFriends.p, weiboFriends.q, weiboFriends.r,
                    weiboFriends.s, weiboFriends.t, weiboFriends.u,
                    weiboFriends.v, weiboFriends.w, weiboFriends.x,
                    weiboFriends.y, weiboFriends.z, weiboFriends.A};
        }
        return friendsArray;
    }

    @Override
    public String toString() {
        return "SettingsResult{data=" + data + "}";
    }

    public static class SettingData {

        public ProcessDaemon keep_alive;
        public VideoPreload preload;
        public Welfare welfare;
        public UploadActionLog frequent;
        public OperationAds ads;
        public LocalCity citys;
        public ServershareText slogan_text;

        public ArticleGrade h5_templates;

        /**
         * Read by isHttpDnsOpen; only 1 disables DNS initialisation.
         */
        public int httpDnsShutdown;

        public List<InterestTag> suggest_tags;
        public List<Launch> launchAd;
        public TestServerAddress testServerAddress;
        public String topic;

        /**
         * Prints only suggest_tags, so the other settings never appear in logs built from
         * toString.
         */
        @Override
        public String toString() {
            return "SettingsResult{" +
                    "suggest_tags=" + suggest_tags +
                    '}';
        }
    }

    public static class Launch {

        public List<ArticleImage> images;
        public int interact;
        public String title;
        public int skip;
        public int adtime;
        public int start_time;
        public int end_time;

        public String url;
    }


    /**
     * Both fields must be non-empty for the address to be stored; see isValid.
     */
    public static class TestServerAddress {
        public String test_server_address;
        public String test_server_port;

        public boolean isValid() {
            return !TextUtils.isEmpty(test_server_address) && !TextUtils.isEmpty(test_server_port);
        }

        public String assembServerAddress() {
            if (!isValid()) return null;
            if (test_server_address.startsWith("http://")) {
                return test_server_address + ":" + test_server_port;
            }
            return "http://" + test_server_address + ":" + test_server_port;
        }
    }

    public static class LocalCity {

        public List<City> A;
        public List<City> B;
        public List<City> C;
        public List<City> D;
        public List<City> E;
        public List<City> F;
        public List<City> G;
        public List<City> H;
        public List<City> I;
        public List<City> J;
        public List<City> K;
        public List<City> L;
        public List<City> M;
        public List<City> N;
        public List<City> O;
        public List<City> P;
        public List<City> Q;
        public List<City> R;
        public List<City> S;
        public List<City> T;
        public List<City> U;
        public List<City> V;
        public List<City> W;
        public List<City> X;
        public List<City> Y;
        public List<City> Z;

    }

    public static class ServershareText {
        public String text;
    }

    public static class OperationAds {
        public List<AdPicture> data;
        public int float_time;
        public String icon;
        public long time;
    }

    public static class UploadActionLog {
        /**
         * Used as seconds for the action upload interval, and only when above 10.
         */
        public int report_frequent;
    }

    public static class Welfare {
        public String title;
        public String href;
    }

    public static class VideoPreload {
        /**
         * Stored as is into the video preload preference.
         */
        public int is_preload;
    }

    /**
     * 接口测速的配置：测速地址、次数、间隔（秒），服务器时间与测速起止时间（秒）
     */
    public static class SpeedTest {
        public String url;
        public int count;
        public int interval;
        public long server_time;
        public long start_time;
        public long stop_time;
    }

    /**
     * Two tags are equal when their ids match; name and isSelected are ignored, so a selected and
     * an unselected tag with the same id are the same tag in collections.
     */
    public static class InterestTag {

        public String id;
        public String name;
        public boolean isSelected;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            InterestTag that = (InterestTag) o;

            // Treats two null ids as equal and a null id as unequal to any non-null one.
            return !(id != null ? !id.equals(that.id) : that.id != null);

        }

        @Override
        public int hashCode() {
            // Matches equals: null ids hash to 0, others to the id's hash, so equal tags always
            // share a hash.
            return id != null ? id.hashCode() : 0;
        }
    }

    public static class ProcessDaemon {
        public int should_daemon;
        /**
         * Used as the push alias when non-empty, except on emulators.
         */
        public String config;
    }
}
