/*
 * Debug screen whose buttons open the project test page, open an account page with a hard-coded
 * sample user, and toggle video-cache pausing. Other buttons copy the app's data directory to
 * external storage, jump to a fresh-news detail page, or open the typed address through the app's
 * scheme. onCreate inflates the layout, and bindViews wires the buttons. Every button but the
 * pause-cache one goes to onClick, which dispatches on view id. The copy path runs
 * deleteRecursively and then copyDirectory inside the click handler, so it blocks the main thread
 * until the whole tree is copied.
 */
package com.sina.app.weiboheadline.extra;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.discovery.freshnews.detail.FreshNewsDetailActivity;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.push.SchemeUtils;
import com.sina.app.weiboheadline.ui.activity.AccountGatherActivity;
import com.sina.app.weiboheadline.ui.activity.SwipeActivity;
import com.sina.app.weiboheadline.ui.model.ArticleAccountInfo;
import com.sina.app.weiboheadline.ui.model.WeiboUser;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.FileUtils;
import com.sina.app.weiboheadline.video.cache.VideoCacheManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends SwipeActivity implements
        View.OnClickListener {

    private Handler handler = new Handler();
    Context hostContext;

    EditText urlInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostContext = HeadlineApplication.getInstance();
        setContentView(R.layout.activity_main);

        // Must follow setContentView, because bindViews looks its views up in the inflated layout.
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.btn_open_project_page).setOnClickListener(this);
        findViewById(R.id.btn_account_page).setOnClickListener(this);
        // Flips the paused flag and rewrites the button label to show the new value, so the label
        // reads true right after pausing.
        findViewById(R.id.btn_pause_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoCacheManager.getInstance().isPaused()) {
                    VideoCacheManager.getInstance().setPaused(false);
                    ((TextView) v).setText("暂停视频缓存false");
                } else {
                    VideoCacheManager.getInstance().setPaused(true);
                    ((TextView) v).setText("暂停视频缓存true");
                }
            }
        });
        findViewById(R.id.copy_db_to_sd).setOnClickListener(this);
        findViewById(R.id.btn_push_test_content).setOnClickListener(this);
        findViewById(R.id.open_url_schema).setOnClickListener(this);
        findViewById(R.id.btn_open_jump_fresh_news_page).setOnClickListener(this);
        findViewById(R.id.btn_clean_video_channel_db).setOnClickListener(this);
        urlInput = (EditText) findViewById(R.id.et_url_address);
        // Prefills the field with a sample article address so openUrlSchema has something to open
        // without typing.
        urlInput.setText("http://news.example/article/GGeyDmQn25yYT");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open_project_page:
                ActivityUtils.startWithSlideAnimation(thisContext,
                        new Intent(thisContext, ProjectActivity.class));
                break;
            case R.id.btn_account_page:

                // Reuses an account_info extra from the launching intent when there is one,
                // otherwise a fresh object. Either way, its user and following fields are
                // overwritten below.
                ArticleAccountInfo accountInfo = (ArticleAccountInfo) getIntent()
                        .getSerializableExtra("account_info");
                if (accountInfo == null) {
                    accountInfo = new ArticleAccountInfo();
                }

                WeiboUser user = new WeiboUser();
                user.setDescription("上示例新闻客户端，每天了解世界多一点。下载客户端：http://download.example/j/d.php?k=87");
                user.setAvatar_large("http://img.example/2028810631/50/5685172148/1");
                user.setScreen_name("示例新闻");
                user.setUid("2028810631");
                accountInfo.user = user;
                accountInfo.following = false;

                Intent it = new Intent(this, AccountGatherActivity.class);
                it.putExtra("account_info", accountInfo);
                // Starts the account page with request code 110 and a slide-in enter animation
                // with no exit animation; overridePendingTransition must come right after the
                // start call to apply.
                startActivityForResult(it, 110);
                thisContext.overridePendingTransition(R.anim.anim_start_in, 0);
                break;
            case R.id.copy_db_to_sd:
                copyDbToSd();
                break;
            case R.id.btn_push_test_content:
                pushTestContent();
                break;
            case R.id.btn_clean_video_channel_db:
                cleanVideoChannelDb();
                break;
            case R.id.btn_open_jump_fresh_news_page:
                // Launches from the application's current activity rather than from this one,
                // passing an empty Intent, 1 and a fixed id string.
                FreshNewsDetailActivity.start(HeadlineApplication.getInstance().getCurrentActivity(),
                        new Intent(), 1, "7548219506563073");
                break;
            case R.id.open_url_schema:
                openUrlSchema();
                break;
        }
    }

    /**
     * Copies the app's data directory into DebugRomFolder under the external directory.
     */
    void copyDbToSd() {
        File rootFile = FileUtils.getExternalDir();
        File targetFile = new File(rootFile, "/DebugRomFolder");
        if (!targetFile.exists()) {
            targetFile.mkdir();
        } else {
            LogPrinter.logError("MainActivity", "delete old DebugRomFolder");
            deleteRecursively(targetFile);
        }
        Context c = HeadlineApplication.getInstance();
        String packageName = c.getPackageName();

        // 缓存目录的上级，即应用的数据目录
        File cDir = c.getCacheDir().getParentFile();

        // Copies only when that parent directory is named exactly like the package, so an
        // unexpected layout copies nothing.
        if (TextUtils.equals(cDir.getName(), packageName)) {
            LogPrinter.logInfo("MainActivity", "缓存目录："+ cDir);
            copyDirectory(cDir, targetFile);
        }
        CommonUtils2.showLongToast("成功拷贝到：" + targetFile.getAbsolutePath());
    }

    /**
     * Depth-first delete: children go first, because File.delete fails on a non-empty directory.
     * It returns false at the first child that fails to delete, leaving the remaining entries and
     * the parent in place.
     */
    private static boolean deleteRecursively(File file) {
        boolean succeed = true;
        if (file.isDirectory()) {
            String[] list = file.list();
            for (int i = 0; i < list.length; i++) {
                succeed = deleteRecursively(new File(file, list[i]));
                if (!succeed) {
                    return succeed;
                }
            }
        }
        succeed = file.delete();
        return succeed;
    }

    private void pushTestContent(){}

    private void cleanVideoChannelDb(){}

    /**
     * Recursively mirrors original into targetDir. It returns silently when either argument is
     * null, when original is missing, or when either one isn't a directory after the mkdir step.
     */
    public void copyDirectory(File original, File targetDir) {

        if (original == null || targetDir == null) {
            return;
        }
        if (!original.exists()) {
            return;
        }

        // mkdir creates only the last path segment, so targetDir's parent must already exist.
        // Recursive calls meet this because each parent is created one level up first.
        if (!targetDir.exists()) {
            targetDir.mkdir();
        }

        if (!original.isDirectory() || !targetDir.isDirectory()) {
            return;
        }

        File[] files = original.listFiles();
        for (File f : files) {
            if (f.isDirectory()) {
                File newDir = new File(targetDir, f.getName());
                copyDirectory(f, newDir);
            } else {
                File newFile = new File(targetDir, f.getName());
                try {
                    FileUtils.copyFile(f, newFile);
                } catch (IOException e) {
                    LogPrinter.logError("MainActivity", "拷贝失败：" + f, e);
                }
            }
        }
        // Logged once per directory, after all of its children, nested ones included, are handled.
        LogPrinter.logInfo("MainActivity", "Done " + original + " 到 " + targetDir + " , 拷贝完成");
    }


    @Override
    public void swipeFinish() {
        finish();
    }

    /**
     * Opens the typed address through an ACTION_VIEW intent. An address that
     * SchemeUtils.isExternalScheme accepts is unwrapped and parsed directly. Any other address is
     * wrapped as the url parameter of a "browser" scheme Uri built by SchemeUtils.buildUri.
     */
    void openUrlSchema() {
        String originUrl = urlInput.getEditableText().toString();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        if (SchemeUtils.isExternalScheme(originUrl)) {
            String url = SchemeUtils.unwrapAppUrl(originUrl);
            data = Uri.parse(url);
        } else {
            Map<String, String> kv = new HashMap<>();
            kv.put("url", originUrl);
            data = SchemeUtils.buildUri("browser", kv);
        }

        intent.setData(data);
        startActivity(intent);
    }
}
