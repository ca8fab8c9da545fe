/*
 * Reports an article the user marked as not interesting through DeleteHeadlineDataManager and
 * reacts to the server's verdict. Only a reply whose status is "1" and whose message is "ok"
 * counts as success, and that deletes the local "headlinedata.bin" cache file. Every other outcome
 * stores the ids locally through CommonUtils.ifFailSaveMid2Local, for example an empty reply,
 * unparseable JSON, a missing message, other values, or a network error.
 */
package com.sina.app.weiboheadline.manager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不感兴趣的处理类
 */
public class UninterestedManager {
    private  static  final  String TAG="UninterestedManager";

    /**
     * Eager singleton, since the constructor is private and getInstance only returns this field.
     */
    private static UninterestedManager instance = new UninterestedManager();

    private UninterestedManager() {

    }

    public static UninterestedManager getInstance() {
        return instance;
    }


    /**
     * 不感兴趣，请求接口，删除该条新闻
     *
     * @param objectId 对象id
     * @param mid      料的id
     * @param category 分类的tag
     */
    public void uninterestedRequest(final String objectId, final String mid, final String category) {
        // The same objectId, mid and category go to the server and are captured by both callbacks,
        // so a failure saves exactly what was sent.
        DeleteHeadlineDataManager.getInstance().DeleteData(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if(CommonUtils.isNotEmpty(response)) {
                    try {
                        LogPrinter.d(TAG,"deleteFromServer success");
                        JSONObject o=new JSONObject(response);
                        // optString yields "" for a missing status, which fails the check below.
                        // getString throws on a missing message, which lands in the catch block.
                        String   status = o.optString("status");
                        String  retMessage = o.getString("message");
                        if ("1".equals(status) && "ok".equals(retMessage)) {
                            // 成功则删除缓存文件
                            CommonUtils.delOrderFile("headlinedata.bin");

                        } else {
                            LogPrinter.d(TAG,"deleteFromServer fail1");
                            //如果不成功，则将objectId存入本地存储
                            CommonUtils.ifFailSaveMid2Local(objectId,mid,category);

                        }
                    } catch (JSONException e) {
                        LogPrinter.d(TAG,"deleteFromServer fail2");
                        //如果不成功，则将objectId存入本地存储
                        CommonUtils.ifFailSaveMid2Local(objectId,mid,category);

                    }
                } else {
                    LogPrinter.d(TAG,"deleteFromServer fail2");
                    //如果不成功，则将objectId存入本地存储
                    CommonUtils.ifFailSaveMid2Local(objectId,mid,category);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogPrinter.d(TAG,"deleteFromServer fail3");
                //如果不成功，则将objectId存入本地存储
                CommonUtils.ifFailSaveMid2Local(objectId,mid,category);
            }
        }, objectId, mid, category);
    }
}
