/*
 * Reposts an article via articles/create_repost. getExtraParams builds the post text from the
 * content plus the longest of three tails that fits a weight of 140, and adds mid, the token,
 * object_id and an optional image URL.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.utils.StringUtils;

import java.util.Map;

public class ShareWeiboRequest extends HttpJSONRequest {

    String mid;
    int shareType;
    String shareContent;
    String mTailString;
    String mShortTailString;
    String mSuperShortTailString;
    String mObjectId;

    String mForwardUrl;


    public ShareWeiboRequest(String mid, int type,
                             String content, String TailString,String
            ShortTailString, String SuperShortTailString, String objectId,
                             String forwardUrl) {
        super(1, "articles/create_repost");
        this.mid = mid;
        this.shareType = type;
        this.shareContent = content;
        this.mTailString = TailString;
        this.mShortTailString = ShortTailString;
        this.mSuperShortTailString = SuperShortTailString;
        this.mObjectId = objectId;

        this.mForwardUrl = forwardUrl;
    }


    @Override
    protected Map<String, String> getExtraParams() {
        final Map<String, String> params = super.getExtraParams();

        params.put("mid", mid);

        // Only shareType 2 adds atype=img; every other value sends no atype.
        if (shareType == 2) {
            params.put("atype", "img");
        }
        params.put("token", BaseConfig.token);

        //根据字数组装Weibo内容
        if (!TextUtils.isEmpty(shareContent)) {
            // Tails are tried longest first, and the super-short tail is the fallback with no
            // weight check, so the text can still exceed 140. Example: content weighing 120 with
            // tails of 30, 15 and 5 fails at 150, passes at 135, and sends content plus the short
            // tail.
            if ((StringUtils.getCharWeight(shareContent + mTailString) <=
                    140.0F)) {
                params.put("text", shareContent + mTailString);
            } else {
                if ((StringUtils.getCharWeight(shareContent +
                        mShortTailString) <= 140.0F)) {
                    params.put("text", shareContent + mShortTailString);
                } else {
                    params.put("text", shareContent + mSuperShortTailString);
                }
            }
        } else {
            // With no content, the full tail is sent alone without any weight check.
            params.put("text", mTailString);
        }
        //object_id参数
        params.put("object_id", mObjectId);

        // img_url is sent only for a non-empty forward URL.
        if (!TextUtils.isEmpty(mForwardUrl)) {
            params.put("img_url", mForwardUrl);
        }
        return params;
    }
}
