/*
 * Keeps push counters and the locally scheduled push list in the private "push_data_prefs" store;
 * the inner LocalPushState holds that list both as a stored JSON string and as an in-memory list
 * of PushData. needGetLocalPushResult chooses among doing nothing, fetching with
 * getLocalPushDataFromServer, or handing out stored items with getLocalPushData. The server
 * callback stamps the response with a save time and passes it to updateLocalPushInfor, which
 * parses and persists it. Each item handed out is removed from both the list and the stored
 * string, and a failed request holds back fetch advice for an hour.
 */
package com.sina.app.weiboheadline.dao.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.RequestManager;
import com.sina.app.weiboheadline.ui.model.PushData;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送的sp数据（服务器推送 + 本地推送）
 */
public class PrefsPush extends CachedPrefs {
    public static final String PUSH_PREFS = "push_data_prefs";

    /**
     * Format is "HH:mm", parsed by isOverTargetTime; also the fallback when the stored start_time
     * is empty.
     */
    private static final String TARGET_GET_LOCAL_PUSH_TIME = "11:00"; //获取本地push的时间（当到这个时间点仍没有拿到localpush的信息时，执行一次）

    public CachedPrefs.IntVal area_notify_count = new IntVal("area_notify_count", 0);
    public CachedPrefs.IntVal channel_notify_count = new IntVal("channel_notify_count", 0);
    public CachedPrefs.IntVal hobby_notify_count = new IntVal("hobby_notify_count", 0);

    //本地push的信息（访问接口接到的）
    private CachedPrefs.StringVal local_notify_list = new CachedPrefs.StringVal("local_notify_list", "");

    /**
     * Field initializers run after the super constructor and in textual order, so
     * local_notify_list already exists here; moving this line above it would call getVal on null.
     */
    public LocalPushState lpState = new LocalPushState(local_notify_list.getVal());

    /**
     * Non-static inner class, so it can write the outer local_notify_list when items are removed
     * or replaced.
     */
    public class LocalPushState {
        private static final String TAG = "LocalPushState";

        private static final String ARTICLES = "articles";
        private static final String ARTICLE = "article";
        private static final String OID = "oid";
        private static final String START_TIME = "start_time";
        private static final String SAVE_TIME = "save_time";
        private static final String PUSH_ICON_URL = "icon_url";
        private static final String PUSH_PIC_URL = "pic_url";
        private static final String PUSH_TITLE = "title";
        private static final String PUSH_TS = "ts";
        private static final String PUSH_CONTENT = "content";


        private List<PushData> dataList = new ArrayList<PushData>(); //保存收到的本地推送的dataList，根据local_notify_list构造
        /**
         * Index of the next item getLocalPushData returns; the removal that follows each hand-out
         * steps it back.
         */
        private int pushPosition = 0; //记录push信息的位置

        /**
         * Starts at 0, so the one-hour wait is passed until a request has failed.
         */
        private long localPushFailedTime; //记录本地push请求失败的时间

        /**
         * Parsed copy of the stored JSON, kept so deletions can rewrite the stored string; null
         * until a non-empty string parses.
         */
        private JSONObject localPushObj;
        private String start_time; //本地到时间，需要获取push数据
        /**
         * Milliseconds as a decimal string, written by the server callback.
         */
        private String save_time; //保存数据的时间

        public LocalPushState(String localNotifyList) {
            initFileds(localNotifyList);

        }

        /**
         * Each element of "articles" becomes a PushData of type 32; optString gives empty strings
         * for missing keys. Empty or null input changes nothing. If "articles" is missing, the
         * list is already cleared and localPushObj replaced, while start_time and save_time keep
         * their earlier values.
         */
        private void initFileds(String localPushInfor) {
            if(!TextUtils.isEmpty(localPushInfor))
                try {

                    localPushObj = new JSONObject(localPushInfor);

                    dataList.clear();
                    JSONArray jArray = localPushObj.getJSONArray(ARTICLES);
                    for (int i=0; i<jArray.length(); i++){
                        JSONObject pDataObj = jArray.getJSONObject(i);
                        LogPrinter.i(TAG, "构造pushData对象:" + pDataObj);
                        PushData pData = new PushData();
                        pData.setPush_data_type(32);
                        pData.setTitle(pDataObj.optString(PUSH_TITLE));
                        pData.setContent(pDataObj.optString(PUSH_CONTENT));
                        pData.setObjectid(pDataObj.optString(OID));
                        pData.setPush_icon_url(pDataObj.optString(PUSH_ICON_URL));
                        pData.setPush_pic_url(pDataObj.optString(PUSH_PIC_URL));
                        pData.setTs(pDataObj.optString(PUSH_TS));
                        dataList.add(pData);
                    }

                    start_time = localPushObj.optString(START_TIME);
                    // optString returns the text "null" for a JSON null, hence the extra check.
                    if(TextUtils.isEmpty(start_time) || start_time.equals("null")) {
                        start_time = TARGET_GET_LOCAL_PUSH_TIME;
                    }
                    save_time = localPushObj.optString(SAVE_TIME);
                } catch (JSONException e) {
                    LogPrinter.e(TAG, "构造LocalPushState时异常", e);
                }
        }

        //判断要不要获取自己push的数据
        //1： 不需要获取push数据
        //2: 需要获取push数据（网络获取）
        //3： 需要获取存量的push数据
        public int needGetLocalPushResult() {
            // Result 3 stays when the list is from today and non-empty, and also when it is from
            // today, empty, and the start time has passed.
            int result = LOCAL_PUSH_SHOW_NOW;
            boolean isNeedGetLocalPushDay = false;
            long currentTime = System.currentTimeMillis();
            if(!TextUtils.isEmpty(save_time)) {
                // Must be a decimal number, as the server callback writes it, or parseLong throws.
                long saveTime = Long.parseLong(save_time);
                isNeedGetLocalPushDay = CommonUtils.isBeforeToday(saveTime);
            } else {
                isNeedGetLocalPushDay = true;
            }

            //现在没有存量的Push信息，且已经过了获取时间
            if((isNeedGetLocalPushDay || !hasLocalPush())) {
                boolean isOverGetLoaclPushTime = isOverLocalPushStartTime();
               if(isOverGetLoaclPushTime) {
                   //只考虑了点击立即更新的情况（如果是多次尝试等待等情况，一个小时重新获取数据看，或用wifi环境来判断）
                   if(isNeedGetLocalPushDay) {
                       // Example: failure at 12:00, call at 12:30 gives 1800000 ms, not over
                       // 3600000, so 1; at 13:01 it is 3660000, so 2.
                       result = (currentTime - localPushFailedTime) > 3600000L ? LOCAL_PUSH_NEED_GET_NOW : LOCAL_PUSH_DO_NOTING;
                   }
               } else {
                   result = LOCAL_PUSH_DO_NOTING;
               }
            }

            return result;
        }

        public boolean isOverLocalPushStartTime() {
            return isOverTargetTime(start_time, TARGET_GET_LOCAL_PUSH_TIME);
        }

        /**
         * 当前时间是否过了targetTime的要求
         *
         * @param defaultTime 在targetTime为空时，要求到达或过的时间
         */
        private boolean isOverTargetTime(String targerTime, String defaultTime) {
            // Stays true when the string lacks two non-empty colon-separated parts; otherwise both
            // parts must be digits or parseInt throws. Example with "11:00": at 10:59 hour 11 > 10
            // gives false; at 11:00 minute 0 is not greater than 0, so true.
            boolean isOver = true;
            // start_time is null until a string has parsed; TextUtils.isEmpty treats null as
            // empty, so the default applies.
            String timeStr = TextUtils.isEmpty(targerTime) ? defaultTime : targerTime;
            String[] times = timeStr.split("\\:");
            Calendar cal = Calendar.getInstance();
            if(times.length >= 2 && !TextUtils.isEmpty(times[0]) && !TextUtils.isEmpty(times[1])) {
                int hour = Integer.parseInt(times[0]);
                int minute = Integer.parseInt(times[1]);
                if(hour > cal.get(Calendar.HOUR_OF_DAY)) {
                    isOver = false;
                } else if (hour == cal.get(Calendar.HOUR_OF_DAY) && minute > cal.get(Calendar.MINUTE)){
                    isOver = false;
                }
            }

            return isOver;
        }

        public boolean hasLocalPush() {
            return dataList!=null && dataList.size()>0;
        }

        /**
         * Trace with [A,B,C] at position 0: A is taken, the position goes to 1, removal of A steps
         * it back to 0, leaving [B,C]. With [A] the position wraps to 0 and the list empties.
         * Returns null on an empty list.
         */
        public PushData getLocalPushData() {
            PushData pd = null;
            if(pushPosition >= dataList.size())
                return null;

            pd = dataList.get(pushPosition);

            pushPosition++;
            if(pushPosition == dataList.size())
                pushPosition = 0;
            delLocalPushItem(pd.getObjectid());
            return pd;
        }

        /**
         * Removes only the first list entry with this oid, but the stored array drops every
         * article with that oid. No match leaves both untouched.
         */
        public void delLocalPushItem(String oid) {
            for (int i=0; i<dataList.size(); i++) {
                if(dataList.get(i).getObjectid().equals(oid)) {
                    dataList.remove(i);
                    if(pushPosition!=0)
                        pushPosition--;

                    try {
                        if(localPushObj!=null) {
                            final JSONArray jArray = localPushObj.getJSONArray(ARTICLES);
                            final JSONArray newArticleArray = new JSONArray();
                            // The new array is put before it is filled; because it is the same
                            // object, entries added afterwards still land in localPushObj.
                            localPushObj.put(ARTICLES, newArticleArray);
                            for(int j=0; j<jArray.length(); j++) {
                                if(!oid.equals(jArray.getJSONObject(j).getString(OID))) {
                                    newArticleArray.put(jArray.getJSONObject(j));
                                }
                            }
                            local_notify_list.setVal(localPushObj.toString()).commit();
                        }
                    } catch (JSONException e) {
                        LogPrinter.e(TAG, "删除sp中的pushItem", e);
                    }
                    break;
                }
            }
        }

        /**
         * Parses first, then stores the raw string; pushPosition is not reset, and an empty string
         * clears storage while the in-memory list stays.
         */
        public void updateLocalPushInfor(String localPushInfor) {
            initFileds(localPushInfor);
            local_notify_list.setVal(localPushInfor).commit();
        }

        /**
         * Only a response with status 1 and a "data" object holding an "articles" array is saved.
         */
        public void getLocalPushDataFromServer() {
            HLStringRequest jr = new HLStringRequest(Request.Method.POST,
                    Constants.getToggleUrl("users/local_push"),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                //解析数据，保存
                                JSONObject jo = new JSONObject(response);
                                LogPrinter.i(TAG, "收到的localPush结果：" + jo.toString());
                                int status = jo.getInt("status");
                                if(status == 1) {
                                    // optString also returns a nested object as its JSON text, so
                                    // "data" may arrive as an object or as an encoded string.
                                    String dataObjStr = jo.optString("data");
                                    final JSONObject dataObj = new JSONObject(dataObjStr);
                                    JSONArray articleArray = dataObj.optJSONArray(ARTICLES);
                                    if(articleArray!=null) {
                                        for (int i=0; i<articleArray.length(); i++) {
                                            String oid = articleArray.getJSONObject(i).getString(OID);
                                            if(TextUtils.isEmpty(oid)) {
                                                continue;
                                            }
                                        }
                                        // Today's stamp makes needGetLocalPushResult stop advising
                                        // a fetch.
                                        dataObj.put(SAVE_TIME, "" + System.currentTimeMillis());
                                        updateLocalPushInfor(dataObj.toString());
                                        LogPrinter.i(TAG, "保存了LocalPush信息：" + dataObj.toString());
                                    }
                                }

                            } catch (Exception e) {
                                // Any parse failure lands here, and nothing is saved.
                                CommonUtils.showDebugToast("解析localPush异常：" + e.getMessage());
                                LogPrinter.e(TAG, "解析json结果异常", e);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogPrinter.e(TAG, "获取localPush信息失败", error);
                            // A successful request does not clear this time.
                            localPushFailedTime = System.currentTimeMillis();
                        }
                    });

            RequestManager.getInstance().addToRequestQueue(jr, TAG);
        }

        //判断要不要获取自己push的数据
        //1： 不需要获取push数据
        //2: 需要获取push数据（网络获取）
        //3： 需要获取存量的push数据
        public static final int LOCAL_PUSH_DO_NOTING = 1;
        public static final int LOCAL_PUSH_NEED_GET_NOW = 2;
        public static final int LOCAL_PUSH_SHOW_NOW = 3;
    }
    public PrefsPush(Context context) {
        super(context.getSharedPreferences(PUSH_PREFS, Context.MODE_PRIVATE));
    }
}
