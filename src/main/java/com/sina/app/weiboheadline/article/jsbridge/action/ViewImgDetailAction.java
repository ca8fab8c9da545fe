/*
 * Opens the full-screen image viewer for an image tapped in the article page. It ignores rapid
 * repeat taps and reads the image index and an optional axis JSON from the bridge params. It
 * converts the image's on-page position to pixels and packs the image list, index, position and
 * article share fields into an Intent. A gif or static view is logged when the indexed image
 * exists, and the viewer starts without a transition animation.
 */
package com.sina.app.weiboheadline.article.jsbridge.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.jsbridge.JSBridgeInvokeMessage;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ObjectUicodeExtraAction;
import com.sina.app.weiboheadline.ui.activity.ImageViewerActivity;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.ArticleImage;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.utils.ActivityUtils;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class ViewImgDetailAction extends AbstractJSBridgeAction {

    @Override
    protected void startAction(Activity activity, WebView webView, JSBridgeInvokeMessage message) {
        // Ignores the call whenever UiUtils reports a rapid click.
        if (UiUtils.isRapidClick()) {
            return;
        }
        
        Article article = ((ArticleActivity) activity).getArticleDataController().getArticle();
        Uri uri = Uri.parse(message.getParams());
        // A missing or non-numeric index throws NumberFormatException; there is no default index.
        int index = Integer.parseInt(uri.getQueryParameter("index"));
        String axis = uri.getQueryParameter("axis");

        // Position array in the order y, scrollY, height, width. It stays all zeros when axis is
        // absent or fails to parse, because the slots are written only after every field has
        // parsed.
        int [] pos = new int [4];
        if (!TextUtils.isEmpty(axis)) {
            try {
                // axis arrives as URL-encoded JSON; y, height and width are read as strings and
                // parsed as floats.
                axis = URLDecoder.decode(axis,"UTF-8");
                JSONObject jsonobject = new JSONObject(axis);
                // Page units are scaled by BaseConfig.density and truncated: y of 120.5 at density
                // 2.0 gives 241, and at density 1.5 gives 180.
                int y = (int) (Float.parseFloat(jsonobject.optString("y")) * BaseConfig.density);
                // Taken unscaled, since getScrollY already returns pixels.
                int scrollY = webView.getScrollY();
                int height = (int) (Float.parseFloat(jsonobject.optString("height")) * BaseConfig.density);
                int width = (int) (Float.parseFloat(jsonobject.optString("width")) * BaseConfig.density);
                
                pos[0] = y;
                pos[1] = scrollY;
                pos[2] = height;
                pos[3] = width;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        ArrayList<ArticleImage> imageDetailList = article.getImageDetailList();
        Intent intent = new Intent();
        intent.setClass(activity, ImageViewerActivity.class);
        // The list is put in even when null, and the index is passed whether or not it is in
        // range.
        intent.putExtra("pic_list", imageDetailList);
        intent.putExtra("default_pic_index", index);
        intent.putExtra("key_extra_from_article", true);
        intent.putExtra("key_extra_puicode", "10000289");
        intent.putExtra("key_extra_pic_position", pos);
        
        // Logs only when the list exists, contains index and the entry is non-null; getGif() equal
        // to 1 is logged as gif, and any other value as static.
        if (null != imageDetailList && imageDetailList.size() > index && imageDetailList.get(index) != null) {
            if (1 == imageDetailList.get(index).getGif()) {
            	ActionUtils.saveAction(new ObjectUicodeExtraAction(article.getOid(), "10000289", "type:gif"));
            } else {
            	ActionUtils.saveAction(new ObjectUicodeExtraAction(article.getOid(), "10000289", "type:static"));
            }
        }
     // 设置分享信息
        if (article != null) {
            // Article fields passed to the viewer for sharing; extra_wid is always the empty
            // string.
            intent.putExtra("extra_title", article.getTitle());
            intent.putExtra("extra_summary", article.getDesc());
            intent.putExtra("extra_url", article.getArticle_url());
            intent.putExtra("extra_mid", article.getMid());
            intent.putExtra("extra_oid", article.getOid());
            intent.putExtra("extra_wid", "");
            intent.putExtra("extra_has_liked", article.IsLiked());
        }
        // Starts the viewer through ActivityUtils without the transition animation.
        ActivityUtils.startWithoutAnimation(activity, intent);
    }
}
