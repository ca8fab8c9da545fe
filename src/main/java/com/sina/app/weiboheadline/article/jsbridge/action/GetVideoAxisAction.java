/*
 * Reads the video element's on-page position from the page's "axis" parameter and pushes it to the
 * article data controller as DATA_TYPE_VIDEO_POSITION.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.controller.ArticleViewController;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;

import java.net.URLDecoder;

import org.json.JSONObject;

public class GetVideoAxisAction  extends AbstractJSBridgeAction {

    private ArticleActivity articleActivity;

    @Override
    protected void startAction(Activity activity, WebView effectiveWebView, JSBridgeInvokeMessage invokeMsg) {
        articleActivity = ((ArticleActivity) activity);
        String url = invokeMsg.getParams();
        // Stays {0, 0} unless both coordinates parse, because the array is written only after both
        // parseInt calls succeed.
        int[] pos = new int[2];
        Uri uri = Uri.parse(url);
        String axis = uri.getQueryParameter("axis");
        uri.getQueryParameter("type");
        try {
            if(!TextUtils.isEmpty(axis)){
                // The query value is URL-decoded again as UTF-8 and read as JSON. A decoded axis
                // of {"x":"10","y":"250"} makes pos {10, 250}. A missing key gives an empty
                // string, which parseInt rejects.
                String axisJson = URLDecoder.decode(axis, "UTF-8");
                JSONObject object = new JSONObject(axisJson);
                String x = object.optString("x");
                String y = object.optString("y");
                int xx = Integer.parseInt(x);
                int yy = Integer.parseInt(y);
                pos[0] = xx;
                pos[1] = yy;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((ArticleActivity) activity).getArticleDataController().getArticle();
        if(articleActivity != null){
            // The position is always pushed. A missing axis is sent as {0, 0}.
            articleActivity.getArticleDataController().updateData(ArticleViewController.DATA_TYPE_VIDEO_POSITION, pos);
        }
    }
}
