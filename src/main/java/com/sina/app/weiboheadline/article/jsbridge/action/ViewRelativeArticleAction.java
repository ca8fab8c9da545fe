/*
 * Handles a web-page request to open a related article. It reads an index from the request's query
 * string and looks up that entry in the current article's related-article data. It then launches a
 * screen chosen by the entry's feed type: live entries go out as a view intent on a built scheme
 * URI, slide entries open the image viewer, and all other types open another ArticleActivity with
 * tracking extras. The host activity must be an ArticleActivity, because its data controller
 * supplies the related list.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.interfaces.IArticleData;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;
import com.sina.app.weiboheadline.push.SchemeUtils;
import com.sina.app.weiboheadline.ui.activity.ImageViewerActivity;
import com.sina.app.weiboheadline.ui.model.Rarticle;

import java.util.HashMap;
import java.util.Map;

public class ViewRelativeArticleAction extends AbstractJSBridgeAction{

    @Override
    protected void startAction(Activity activity, WebView webView,
            JSBridgeInvokeMessage msg) {
        String params = msg.getParams();
        Uri uri = Uri.parse(params);
        // The params string is parsed as a URI, so "?index=2" yields 2, which is passed to
        // fetchRarticle. A missing or non-numeric index makes parseInt throw
        // NumberFormatException.
        int index = Integer.parseInt(uri.getQueryParameter("index"));
        IArticleData dataController = ((ArticleActivity)activity).getArticleDataController();
        // Nothing is launched when there is no related data or no entry at the given index.
        if (dataController.getRarticle() == null) {
            return;
        }
        
        Rarticle rarticle = dataController.getRarticle().fetchRarticle(index);
        if (rarticle == null) {
            return ;
        }
        Intent intent = null;
        // TextUtils.equals accepts a null feed type, so a null type falls through to the default
        // article branch.
        if (TextUtils.equals(rarticle.getFeedtype(), "live")) {
            Map<String, String> schemeParams = new HashMap<String, String>();
            schemeParams.put("oid", rarticle.getOid());
            Uri liveUri = SchemeUtils.buildUri("livedisplay", schemeParams);
            intent = new Intent(Intent.ACTION_VIEW, liveUri);
        } else if (TextUtils.equals(rarticle.getFeedtype(), "slide")) {
            intent = new Intent(activity, ImageViewerActivity.class);
            intent.putExtra("extra_oid", rarticle.getOid());
            intent.putExtra("key_extra_puicode", "10000289");
            intent.putExtra("extra_mid", rarticle.getMid());
            intent.putExtra("from_push", 2);
        } else {
            // In the default branch, the extras carry the entry's mid, oid, category and types so
            // the new ArticleActivity can load it. The channel is fixed to "relative", and the
            // extra string is built from login state, e.g. "user:loggeduser|text:relatedarticle".
            intent = new Intent(activity, ArticleActivity.class);
            intent.putExtra("article_from_push", 5);
            intent.putExtra("mid", rarticle.getMid());
            intent.putExtra("oid", rarticle.getOid());
            intent.putExtra("category", rarticle.getCategory());
            intent.putExtra("puicode", "10000289");
            intent.putExtra("channel", "relative");
            intent.putExtra("b_type", rarticle.getB_type());
            intent.putExtra("art_type", rarticle.getFeedtype());
            intent.putExtra("is_show_title", dataController.isShowTitle());
            StringBuilder sb = new StringBuilder();
            if (BaseConfig.isLoggedIn()) {
                sb.append("user:" + "loggeduser");
            } else {
                sb.append("user:" + "nonloggeduser");
            }
            sb.append("|text:" + "relatedarticle");
            intent.putExtra("extra", sb.toString());
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
        // When the current article's type is "videos", the current screen is finished after the
        // new one starts, so back navigation does not return to it.
        if (TextUtils.equals(dataController.getArtType(), "videos")) {
            activity.finish();
        }
    }
    

}
