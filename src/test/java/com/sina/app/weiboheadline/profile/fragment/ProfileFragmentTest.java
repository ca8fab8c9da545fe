package com.sina.app.weiboheadline.profile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ScreenTest;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.net.JsonObjRequest;
import com.sina.app.weiboheadline.manager.RequestManager;
import com.sina.app.weiboheadline.ui.activity.PersonalActivity;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The my page and the free-data card binding it starts. */
public class ProfileFragmentTest extends ScreenTest {

    /** After sign-in the my page shows the account's profile from the server. */
    @Test
    public void aSignedInUserSeesTheirProfile() throws Exception {
        Activity main = signIn();
        final TextView name = (TextView) main.findViewById(R.id.profile_user_name);
        assertTrue(waitFor(() -> "本地读者".contentEquals(name.getText())));
        assertEquals("3", ((TextView) main.findViewById(R.id.profile_follow_num)).getText().toString());
        assertTrue(serverLog().contains("GET /2/profile {uid=" + server.account().get("uid")));
    }

    /** With the Weibo client, the row opens its binding page, whose back link stores the binding. */
    @Test
    public void theFreeDataRowBindsThroughTheWeiboClient() throws Exception {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        Activity main = open("weiboheadlines://my");
        main.findViewById(R.id.ll_profile_unicom_free).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("sinaweibo://browser?url="));
        assertTrue(browser.getData().getQueryParameter("url").endsWith("backscheme=weiboheadlines://unicomfree"));

        deliver(main, "weiboheadlines://unicomfree?isUnicomFree=1");
        assertTrue(SettingsUtils.getSettingsPrefs().isUnicomFree.get());
    }

    /** The binding's back link may start the app anew: the my page stores it there too. */
    @Test
    public void theFreeDataBackLinkStoresTheBindingInANewStart() throws Exception {
        open("weiboheadlines://unicomfree?isUnicomFree=1");
        assertTrue(SettingsUtils.getSettingsPrefs().isUnicomFree.get());
    }

    private static final String API = "http://headline-api.example/apidb/";
    private static final String STATE = "{state_time:'0',weibo_info:{reposts_count:'0',comments_count:'0',attitudes_count:'0'},state_id:";

    /** Another user's page, opened with that user's uid. */
    private static ActivityController<PersonalActivity> page(String uid) {
        return start(PersonalActivity.class, new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("uid", uid));
    }

    /** The page's requests once done (its server is not reached here), the latest for each address. */
    private static Map<String, Request<?>> requests() {
        final Map<String, Request<?>> made = new ConcurrentHashMap<>();
        RequestQueue queue = ReflectionHelpers.callInstanceMethod(RequestManager.getInstance(), "getQueue");
        queue.addRequestFinishedListener(request -> made.put(request.getUrl(), request));
        return made;
    }

    /** The body the request sent. */
    private static String body(Request<?> request) throws Exception {
        return new String(request.getBody(), "UTF-8");
    }

    /** Hands the request's listener the server's answer. */
    private static void answer(Request<?> request, String json) throws Exception {
        ReflectionHelpers.callInstanceMethod(JsonObjRequest.class, request, "deliverResponse", ClassParameter.from(JSONObject.class, new JSONObject(json)));
        settle();
    }

    /** Signed in as at the app's next start, which reads the login state. */
    private static void signedIn() throws Exception {
        signIn();
        HeadlineApplication.isLogin = true;
    }

    /** Another user's page, opened with their uid, shows and asks for that user, the friendship from the signed-in one. */
    @Test
    public void anotherUsersPageAsksForThatUser() throws Exception {
        signIn();
        Map<String, Request<?>> made = requests();
        page("5001");
        assertTrue(waitFor(() -> made.containsKey(API + "user") && made.containsKey(API + "states") && made.containsKey(API + "friendship")));
        assertTrue(made.toString(), body(made.get(API + "user")).contains("uid=5001"));
        assertTrue(made.toString(), body(made.get(API + "states")).contains("uid=5001"));
        String friendship = body(made.get(API + "friendship"));
        assertTrue(friendship, friendship.contains("target_id=5001") && friendship.contains("source_id=" + server.account().get("uid")));
    }

    /** Load more asks for the states after the last one shown. */
    @Test
    public void loadMoreAsksAfterTheLastState() throws Exception {
        Map<String, Request<?>> made = requests();
        PersonalActivity page = page("5001").get();
        assertTrue(waitFor(() -> made.containsKey(API + "states")));
        answer(made.remove(API + "states"), "{status:'1',data:[" + STATE + "'11'}," + STATE + "'12'}]}");
        page.findViewById(R.id.rlFragmentSelfLoadmore).performClick();
        assertTrue(waitFor(() -> made.containsKey(API + "states")));
        assertTrue(body(made.get(API + "states")).contains("max_id=12"));
    }

    /** A user the signed-in one does not follow shows the follow icon, not the followed one. */
    @Test
    public void anUnfollowedUserShowsTheFollowIcon() throws Exception {
        signedIn();
        Map<String, Request<?>> made = requests();
        PersonalActivity page = page("5001").get();
        assertTrue(waitFor(() -> made.containsKey(API + "user") && made.containsKey(API + "friendship")));
        answer(made.get(API + "user"), "{status:'1',data:{screen_name:'Ann'}}");
        answer(made.get(API + "friendship"), "{status:'0'}");
        assertTrue(shows(page, "Ann"));
        ImageView icon = (ImageView) page.findViewById(R.id.ivAttention);
        assertEquals(R.drawable.fragment_self_attent, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** The follow tap sends the signed-in user's token. */
    @Test
    public void followSendsTheToken() throws Exception {
        signedIn();
        Map<String, Request<?>> made = requests();
        page("5001").get().findViewById(R.id.ivAttention).performClick();
        assertTrue(waitFor(() -> made.containsKey(API + "friendship_create")));
        assertTrue(body(made.get(API + "friendship_create")).contains("token=" + URLEncoder.encode(BaseConfig.token, "UTF-8")));
    }

    /** A second user's page leaves the first page's states in place. */
    @Test
    public void aSecondPageKeepsTheFirstPagesStates() throws Exception {
        Map<String, Request<?>> made = requests();
        ListView list = (ListView) page("5001").get().findViewById(R.id.lvSelf);
        assertTrue(waitFor(() -> made.containsKey(API + "states")));
        answer(made.remove(API + "states"), "{status:'1',data:[" + STATE + "'11'}]}");
        int shown = list.getAdapter().getCount();
        page("5002");
        assertTrue(waitFor(() -> made.containsKey(API + "states")));
        assertEquals(shown, list.getAdapter().getCount());
    }

    /** A follow answer that comes after the page has closed is dropped. */
    @Test
    public void aFollowAnswerAfterThePageClosedIsDropped() throws Exception {
        signedIn();
        Map<String, Request<?>> made = requests();
        ActivityController<PersonalActivity> page = page("5001");
        page.get().findViewById(R.id.ivAttention).performClick();
        assertTrue(waitFor(() -> made.containsKey(API + "friendship_create")));
        page.pause().stop().destroy();
        answer(made.get(API + "friendship_create"), "{status:'1'}");
    }
}
