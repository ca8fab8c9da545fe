/*
 * Loads the home headline feed from the "articles/home_timeline/" endpoint and counts, per
 * channel, how many successful loads each channel has had. It also holds the in-memory card list
 * of the share screen, so a reader can step to the previous or next card. onEntryWXEntryActivity
 * fills that list and onExitWXEntryActivity empties it. getPrePageCardInfor and
 * getNextPageCardInfor only find cards after the entry call. Feed requests go either under TAG or
 * under a caller-chosen tag, which cancelAll(String) can cancel.
 */
package com.sina.app.weiboheadline.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.base.net.JsonObjRequest;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.Constants;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetHeadlineDataManager {

    /**
     * These are the values getData sends as the "load" parameter.
     */
    public static final String LOAD_TYPE_MORE = "more";
    public static final String LOAD_TYPE_NEW = "new";
    public static final String LOAD_TYPE_WIDGET = "widget";
    public static final String LOAD_TYPE_MORNING_NEWS = "morningnews";

    public final String TAG = this.getClass().getSimpleName();
    private static GetHeadlineDataManager mInstance;
    /**
     * Snapshot of the share screen's feed, in display order. The prev/next lookups walk it by
     * index.
     */
    private List<PageCardInfo> feedDataList = new ArrayList<PageCardInfo>();

    public static GetHeadlineDataManager getInstance() {
        if (mInstance == null)
            mInstance = new GetHeadlineDataManager();
        return mInstance;
    }

    private String Headline_Base;

    public GetHeadlineDataManager() {
        Headline_Base = Constants.getToggleUrl("articles/home_timeline/");
    }

    /**
     * maxId and minId are always sent, even when they are 0. count is sent as "cnt" only when it
     * is non-zero.
     */
    public void getData(Response.Listener<JSONObject> listener,
                        Response.ErrorListener errorListener,
                        final String loadType, final int feedType, final int count, final long maxId, final long minId) {
        JsonObjRequest jr = new JsonObjRequest(Request.Method.POST,
                Constants.getToggleUrl("articles/home_timeline/"), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                params.put("load", loadType);
                params.put("cate_id", String.valueOf(feedType));
                params.put("max_id", String.valueOf(maxId));
                params.put("min_id", String.valueOf(minId));
                // "num" is the stored load count for this channel, keyed by the channel number as
                // a string. It grows by one after each delivered response, for example 3 before
                // the first success and 4 on the next request.
                params.put("num", String.valueOf(SharedPreferencesUtil.getChannelLoadCount("" + feedType)));
                if (count != 0)
                    params.put("cnt", String.valueOf(count));
                return params;
            }

            // Bumps the channel's stored count before delivering, so the count only grows when
            // Volley delivers a success. Error replies never reach this method.
            @Override
            protected void deliverResponse(JSONObject response) {
                // 如果请求成功，增加该频道的下载条数++++
                SharedPreferencesUtil.addChannelLoadCount("" + feedType);
                super.deliverResponse(response);
            }
        };

        RequestManager.getInstance().addToRequestQueue(jr, TAG);
    }

    /**
     * Unlike getData, the caller supplies every extra parameter, and the request is queued under
     * the caller's tag rather than TAG.
     */
    public void getData2(Response.Listener<JSONObject> listener,
                         Response.ErrorListener errorListener,
                         final int feedType,
                         final String tag, final HashMap<String, String> exParams) {
        JsonObjRequest jr = new JsonObjRequest(Request.Method.POST,
                Constants.getToggleUrl("articles/home_timeline/"), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                // putAll runs after the base parameters, so an exParams key with the same name
                // replaces the base value.
                params.putAll(exParams);
                return params;
            }

            @Override
            protected void deliverResponse(JSONObject response) {
                // 如果请求成功，增加该频道的下载条数++++
                SharedPreferencesUtil.addChannelLoadCount("" + feedType);
                super.deliverResponse(response);
            }
        };

        // Queueing under the caller's tag lets cancelAll(cateName) cancel one channel's requests
        // without touching others.
        RequestManager.getInstance().addToRequestQueue(jr, tag);
    }

    /**
     * Posts to "users/check_relationfeed" with only the base parameters. The getParams override
     * adds nothing.
     */
    public void getIsHasMoreAttention(Response.Listener<String> listener, Response.ErrorListener errorListener) {

        HLStringRequest requset = new HLStringRequest(Request.Method.POST,
                Constants.getToggleUrl("users/check_relationfeed"), listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return super.getParams();
            }
        };

        RequestManager.getInstance().addToRequestQueue(requset, TAG);
    }

    /**
     * 清空全局队列
     */
    public void cancelAll() {
        RequestManager.getInstance().cancelPendingRequests(TAG);
    }

    /**
     * 清空头条频道队列
     */
    public void cancelAll(String cateName) {
        RequestManager.getInstance().cancelPendingRequests(cateName);
    }

    /**
     * Clears the list first, so a null cardList leaves it empty instead of keeping stale cards.
     */
    public void onEntryWXEntryActivity(List<PageCardInfo> cardList) {
        feedDataList.clear();

        if (cardList!=null) {
            feedDataList.addAll(cardList);
        }
    }

    public void onExitWXEntryActivity() {
        feedDataList.clear();
    }

    /**
     * Returns the card just before the first card whose mObjectId equals oid. With cards [A, B,
     * C], "B" gives A. "A" gives null because nothing comes before it, and an unknown id also
     * gives null.
     */
    public PageCardInfo getPrePageCardInfor(String oid) {
    	PageCardInfo cardInfor = null;
    	
        int size = feedDataList.size();

        for (int i = 0; i < size; i++) {
        	PageCardInfo data = feedDataList.get(i);
            if (data.mObjectId.equals(oid)) {
                if (i > 0) {
                    cardInfor = feedDataList.get(i-1);
                }

                break;
            }
        }
        
        return cardInfor;
    }
    
    /**
     * Mirrors getPrePageCardInfor in the other direction. With [A, B, C], "B" gives C, while "C"
     * or an unknown id gives null.
     */
    public PageCardInfo getNextPageCardInfor(String oid) {
    	PageCardInfo cardInfor = null;
        int size = feedDataList.size();

        for (int i = 0; i < size; i++) {
        	PageCardInfo data = feedDataList.get(i);
            if (data.mObjectId.equals(oid)) {
                if (i < size - 1) {
                    cardInfor = feedDataList.get(i + 1);
                }

                break;
            }
        }
        
        return cardInfor;
    }
}
