/*
 * Shows the about screen with the app version and offers click handlers that open in-app pages,
 * the store listing or a share dialog. The privacy, license and follow handlers all start
 * `OperationEventDetailActivity` with a "url" and "title" extra. Every way of closing the screen
 * goes through `finish`, so each one ends with the same slide transition.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.topic.view.ShareForwardDialog;
import com.sina.app.weiboheadline.ui.model.ForwardType;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.AppInfoUtils;

public class AboutusActivity extends SwipeActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about_us);
        setSwipeAnyWhere(true);
        showVersion();
    }

    private void showVersion(){
        TextView v = (TextView) findViewById(R.id.aboutus_version);
        // The version name from `AppInfoUtils` is appended after a fixed label, with one space
        // between them.
        v.setText("版本号 " + AppInfoUtils.getAppVersionName());
    }

    /**
     * This passes false for "title_can_be_overridden" so the page keeps the given title;
     * `goToAttentionWeibo` leaves this extra out.
     */
    public void goToPrivacy(View v){
        Intent intent = new Intent(thisContext, OperationEventDetailActivity.class);
        intent.putExtra("url", "http://h5.news.example/h5/privacy");
        intent.putExtra("title", getString(R.string.fragment_btn_privacy));
        intent.putExtra("title_can_be_overridden", false);
        ActivityUtils.startWithSlideAnimation(thisContext, intent);
    }

    public void goToLicense(View v){
        Intent intent = new Intent(thisContext, OperationEventDetailActivity.class);
        intent.putExtra("url",  "http://h5.news.example/h5/license");
        intent.putExtra("title", getString(R.string.fragment_btn_license));
        intent.putExtra("title_can_be_overridden", false);
        ActivityUtils.startWithSlideAnimation(thisContext, intent);
    }

    public void goToAttentionWeibo(View v){
        Intent intent = new Intent(thisContext, OperationEventDetailActivity.class);
        intent.putExtra("url", "https://social.example/wboard?refer_flag=1001030101");
        intent.putExtra("title", "每日快讯");
        ActivityUtils.startWithSlideAnimation(thisContext, intent);
    }

    /**
     * The market URI is built from this app's own package name. If no installed app handles that
     * scheme, `startActivity` throws `ActivityNotFoundException`, and the catch turns it into a
     * short toast instead of a crash.
     */
    public void goToReviewUs(View v){
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(thisContext, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * `setForwardInfo`, `removeType` and `refreshViews` run before `show`, so the dialog is drawn
     * with this content and without the `WXCOLLECTION` option.
     */
    public void goToShareApp(View v){
        String title = "没有广告的头条资讯客户端！每日快讯官方出品，阅读爱好者必备";
        String content = "";
        String url = "http://m.news.example/hi-news";

        ForwardDialog.ForwardInfo forwardInfo = new ForwardDialog.ForwardInfo(title, "", content, url, "");
        forwardInfo.uicode="10000563";
        ForwardDialog dialog = ShareForwardDialog.createDialog(this);
        dialog.setForwardInfo(forwardInfo);
        dialog.removeType(ForwardType.WXCOLLECTION);
        dialog.refreshViews();
        dialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is applied after `super.finish`, so every close path, including
        // `swipeFinish`, uses these enter and exit animations.
        overridePendingTransition(R.anim.activity_translation_in, R.anim.activity_translation_out);
    }

    @Override
    public void swipeFinish() {
        // A swipe-close goes through `finish` so it gets the same transition as any other close.
        finish();
    }
}
