/*
 * Builds a share dialog with two rows of animated ForwardItem buttons, the first from shareTypes
 * and the second from moreTypes. A tap on an item is routed to a share channel, a clipboard copy,
 * an email or generic send intent, or an EventBus post. Callers obtain the dialog through create
 * and must pass content with setForwardInfo before any tap. They may change the type lists with
 * addType and removeType, followed by refreshViews. Most branches also log an action through
 * ActionUtils before acting, and a handled tap ends by dismissing the dialog.
 */
package com.sina.app.weiboheadline.topic.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.article.event.FeedbackEvent;
import com.sina.app.weiboheadline.discovery.freshnews.IntValueHolder;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ActionOid1191;
import com.sina.app.weiboheadline.log.action.ActionOid949;
import com.sina.app.weiboheadline.log.action.ObjectUicodeDetailAction;
import com.sina.app.weiboheadline.log.action.ObjectUicodePlainAction;
import com.sina.app.weiboheadline.log.action.ObjectUicodeSimpleAction;
import com.sina.app.weiboheadline.log.action.OidUicodeTrackAction;
import com.sina.app.weiboheadline.log.action.ShareToMomentsAction;
import com.sina.app.weiboheadline.log.action.ShareToQqAction;
import com.sina.app.weiboheadline.log.action.ShareToQzoneAction;
import com.sina.app.weiboheadline.log.action.ShareToWeixinFriendAction;
import com.sina.app.weiboheadline.ui.activity.SDKBaseActivity;
import com.sina.app.weiboheadline.ui.model.ForwardType;
import com.sina.app.weiboheadline.ui.model.SharedObject;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.FileUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.view.BaseDialog;
import com.sina.common.R;
import com.sina.common.bootstrap.AppGlobals;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForwardDialog extends BaseDialog implements
        View.OnClickListener {

    /**
     * The creating activity, used to start share flows and the email intent.
     */
    private Context context;

    /**
     * Application context, used for toasts, resources, network checks and the clipboard.
     */
    private Context appContext = AppGlobals.getContext();

    private ForwardInfo forwardInfo;

    /**
     * Initial order comes from initTypes; addType inserts by ascending code.
     */
    protected List<ForwardType> shareTypes = new ArrayList<ForwardType>();

    protected List<ForwardType> moreTypes = new ArrayList<ForwardType>();

    public View contentView;

    /**
     * initTypes must run before setupViews, which builds the rows from the two lists.
     */
    protected ForwardDialog(Context context, View contentView) {
        super(context, contentView);
        this.context = context;
        this.contentView = contentView;
        initTypes();
        setupViews(contentView);
    }

    /**
     * Returns null unless context is an SDKBaseActivity, so callers must check the result; a click
     * on the view with id root dismisses the dialog.
     */
    public static ForwardDialog create(Context context) {
        ForwardDialog dialog = null;
        ForwardDialog created;
        if (context instanceof SDKBaseActivity) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_forward, null);
            dialog = new ForwardDialog(context, view);
            created = dialog;
            view.findViewById(R.id.root).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            created.dismiss();
                        }
                    });
        }
        return dialog;
    }

    private void initTypes() {
        shareTypes.add(ForwardType.WEIBO);
        shareTypes.add(ForwardType.WEIXIN);
        shareTypes.add(ForwardType.WXCIRCLE);
        shareTypes.add(ForwardType.QQ);
        shareTypes.add(ForwardType.QZONE);
        shareTypes.add(ForwardType.WXCOLLECTION);
        moreTypes.add(ForwardType.COPYLINK);
        moreTypes.add(ForwardType.EMAIL);
        moreTypes.add(ForwardType.MORE);

    }

    protected void setupViews(View contentView) {

        // Turning off clipping and padding each row by 30dp at top and right lets items draw past
        // their bounds, as the overshooting slide-up does above its final position.
        int spaceForMarginAdjust = DisplayUtils.dpToPx(30);
        LinearLayout llShare = (LinearLayout) contentView.findViewById(R.id.ll_share_first);

        llShare.setClipChildren(false);
        llShare.setClipToPadding(false);
        llShare.setPadding(0, spaceForMarginAdjust, spaceForMarginAdjust, 0);
        addShareItems(shareTypes, llShare);

        llShare = (LinearLayout) contentView.findViewById(R.id.ll_share_second);

        llShare.setClipChildren(false);
        llShare.setClipToPadding(false);
        llShare.setPadding(0, spaceForMarginAdjust, spaceForMarginAdjust, 0);
        addShareItems(moreTypes, llShare);

        findViewById(R.id.bottom_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void addShareItems(List<ForwardType> types, ViewGroup vg) {

        // (int) 4.5f is 4, so the width left after 4.5 items of 50dp is split into 5 gaps.
        // Example: a 1080px screen with 50dp = 150px gives (1080 - 675) / 5 = 81px per gap.
        float spacePerChild = (BaseConfig.screenWidth - DisplayUtils.dpToPx(50) * 4.5f) / ((int) 4.5f +
                1);
        float leftMargin;
        float itemtextsize = 14f;
        float textviewLen;
        // Pixels the previous wide label took from this item's gap; reset to 0 after a narrow
        // label.
        int textpartpixel = 0;
        ForwardItem item;
        ForwardType type;

        for (int i = 0; i < types.size(); i++) {
            type = types.get(i);
            item = new ForwardItem(getContext());
            textviewLen = CommonUtils.measureTextWidth(itemtextsize, type.name);
            // wide labels shift this item left and the next one right by half the overflow
            if (textviewLen > 50) {
                // Example with spacePerChild 81 and an overflow converting to 60px: this item gets
                // 81 - 30 - 0 = 51 and passes 30 on, so a narrow item after it also gets 81 - 30 =
                // 51.
                leftMargin = spacePerChild - DisplayUtils.dpToPx(textviewLen - 50) /
                        2 - textpartpixel;
                textpartpixel = DisplayUtils.dpToPx(textviewLen - 50) / 2;
            }
            else {
                leftMargin = spacePerChild - textpartpixel;
                textpartpixel = 0;
            }

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.leftMargin = (int) leftMargin;
            item.setLayoutParams(itemParams);

            // Each item starts 297dp below and slides up over 300ms, its start delayed 50ms more
            // per position; i restarts at 0 in each row, so both rows animate in step.
            TranslateAnimation slideUpAnimation = new TranslateAnimation(0f, 0f, DisplayUtils
                    .dpToPx(297f), 0f);
            slideUpAnimation.setInterpolator(new OvershootInterpolator(1.2f));
            slideUpAnimation.setStartOffset(300 + 50 * i);
            slideUpAnimation.setDuration(300);
            item.setAnimation(slideUpAnimation);

            item.setIconInfo(type);
            item.setOnClickListener(this);
            vg.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        // With forwardInfo null the field reads below throw, the catch only logs, and the dialog
        // stays open; a view that is not a ForwardItem ends the same way.
        try {
            ForwardItem item = (ForwardItem) v;
            ForwardType type = item.getForwardType();
            String oid = forwardInfo.oid;
            String uicode = forwardInfo.uicode;

            if (type == ForwardType.FEEDBACK) {
                FeedbackEvent event = new FeedbackEvent();
                EventBus.getDefault().post(event);
            }
            else if (type == ForwardType.WEIBO) {
                // When uicode equals this fixed code, a share tag is appended to extra with | as
                // separator, or becomes extra when extra is empty. The change is made on the
                // caller's ForwardInfo, so it remains after the dialog closes; the next four
                // branches repeat this with their own tags.
                boolean isContainTopic = false;
                if (!TextUtils.isEmpty(uicode) && "10000289".equals(uicode)) {
                    isContainTopic = true;
                }
                if (isContainTopic) {
                    if (!TextUtils.isEmpty(forwardInfo.extra)) {
                        forwardInfo.extra += "|share:weibo";
                    }
                    else {
                        forwardInfo.extra = "share:weibo";
                    }
                }
                // Unlike the other channels, this branch saves no ActionUtils action; extra and
                // uicode go to the share builder as log parameters instead.
                shareWithLog(1, uicode);
            }
            else if (type == ForwardType.WEIXIN) {
                boolean isContainTopic = false;
                if (!TextUtils.isEmpty(uicode) && "10000289".equals(uicode)) {
                    isContainTopic = true;
                }
                if (isContainTopic) {
                    if (!TextUtils.isEmpty(forwardInfo.extra)) {
                        forwardInfo.extra += "|share:weixin";
                    }
                    else {
                        forwardInfo.extra = "share:weixin";
                    }
                }
                ActionUtils.saveAction(new ShareToWeixinFriendAction(oid, uicode, forwardInfo
                        .extra));
                shareWithoutNetworkCheck(3);
            }
            else if (type == ForwardType.WXCIRCLE) {
                boolean isContainTopic = false;
                if (!TextUtils.isEmpty(uicode) && "10000289".equals(uicode)) {
                    isContainTopic = true;
                }
                if (isContainTopic) {
                    if (!TextUtils.isEmpty(forwardInfo.extra)) {
                        forwardInfo.extra += "|share:pengyouquan";
                    }
                    else {
                        forwardInfo.extra = "share:pengyouquan";
                    }
                }
                ActionUtils.saveAction(new ShareToMomentsAction(oid, uicode, forwardInfo.extra));
                shareWithoutNetworkCheck(4);
            }
            else if (type == ForwardType.QQ) {
                boolean isContainTopic = false;
                if (!TextUtils.isEmpty(uicode) && "10000289".equals(uicode)) {
                    isContainTopic = true;
                }
                if (isContainTopic) {
                    if (!TextUtils.isEmpty(forwardInfo.extra)) {
                        forwardInfo.extra += "|share:QQ";
                    }
                    else {
                        forwardInfo.extra = "share:QQ";
                    }
                }
                ActionUtils.saveAction(new ShareToQqAction(oid, uicode, forwardInfo.extra));
                // QQ and Qzone need a connected network; the WEIXIN, WXCIRCLE and WXCOLLECTION
                // branches share without checking.
                shareWithNetworkCheck(5);
            }
            else if (type == ForwardType.QZONE) {
                boolean isContainTopic = false;
                if (!TextUtils.isEmpty(uicode) && "10000289".equals(uicode)) {
                    isContainTopic = true;
                }
                if (isContainTopic) {
                    if (!TextUtils.isEmpty(forwardInfo.extra)) {
                        forwardInfo.extra += "|share:Qzone";
                    }
                    else {
                        forwardInfo.extra = "share:Qzone";
                    }
                }
                ActionUtils.saveAction(new ShareToQzoneAction(oid, uicode, forwardInfo.extra));
                shareWithNetworkCheck(6);
            }
            else if (type == ForwardType.WXCOLLECTION) {
                ActionUtils.saveAction(new ActionOid1191(oid, uicode, forwardInfo.extra));
                shareWithoutNetworkCheck(7);
            }
            else if (type == ForwardType.ALIPAY) {
                ActionUtils.saveAction(new ObjectUicodePlainAction(oid, uicode, forwardInfo
                        .extra));
                shareDirect(8);
            }
            else if (type == ForwardType.ALIPACIRCLE) {
                ActionUtils.saveAction(new ObjectUicodeDetailAction(oid, uicode, forwardInfo
                        .extra));
                shareDirect(9);
            }
            else if (type == ForwardType.COPYLINK) {
                ActionUtils.saveAction(new OidUicodeTrackAction(oid, uicode, forwardInfo.extra));
                copyLink();
            }
            else if (type == ForwardType.EMAIL) {
                ActionUtils.saveAction(new ObjectUicodeSimpleAction(oid, uicode, forwardInfo
                        .extra));
                shareByEmail();
            }
            else if (type == ForwardType.MORE) {
                ActionUtils.saveAction(new ActionOid949(oid, uicode, forwardInfo.extra));
                shareByMore();
            }
            else if (type == ForwardType.UNSUBSCRIBE) {
                // The three notice-related types post the same IntValueHolder event type and
                // differ only in the held value: 0, 1 or 2.
                IntValueHolder holder = new IntValueHolder(0);
                EventBus.getDefault().post(holder);
            }
            else if (type == ForwardType.OPENNOTICE) {
                IntValueHolder holder = new IntValueHolder(1);
                EventBus.getDefault().post(holder);
            }
            else if (type == ForwardType.CLOSENOTICE) {
                IntValueHolder holder = new IntValueHolder(2);
                EventBus.getDefault().post(holder);
            }
            // Runs after any branch, including types with no branch, so each click that throws
            // nothing closes the dialog.
            dismiss();
        } catch (Exception e) {
            LogPrinter.logError("ForwardDialog", "点击事件异常", e);
        }
    }

    /**
     * Checks connectivity and shows a network error toast when offline; the only share variant
     * that also passes log parameters.
     */
    private void shareWithLog(int shareType, String uicode) {
        if (forwardInfo != null) {
            if (NetworkUtils.isAnyNetworkConnected(appContext)) {
                SharedObject.Builder builder =
                        new SharedObject.Builder()
                                .setType(shareType).setTopic(forwardInfo)
                                .setLogParam(forwardInfo.extra, uicode);
                builder.build().share(context);
            }
            else {
                ToastUtils.showError(appContext, appContext.getString(R.string
                        .network_error));
            }

        }
    }

    /**
     * Does nothing when forwardInfo is null; the share type number goes to SharedObject unchanged.
     */
    private void shareWithoutNetworkCheck(int shareType) {
        if (forwardInfo != null) {
            SharedObject.Builder builder =
                    new SharedObject.Builder()
                            .setType(shareType).setTopic(forwardInfo);
            builder.build().share(context);
        }
    }

    /**
     * Same as shareWithoutNetworkCheck, except that with no network connected it shows the error
     * toast and does not share.
     */
    private void shareWithNetworkCheck(int shareType) {
        if (forwardInfo != null) {
            if (NetworkUtils.isAnyNetworkConnected(appContext)) {
                SharedObject.Builder builder = new SharedObject.Builder().setType(shareType)
                        .setTopic(forwardInfo);
                builder.build().share(context);
            }
            else {
                ToastUtils.showError(appContext, appContext.getString(R.string
                        .network_error));
            }
        }
    }

    /**
     * Same steps as shareWithoutNetworkCheck; used by the two ALIPAY branches.
     */
    private void shareDirect(int shareType) {
        if (forwardInfo != null) {
            SharedObject.Builder builder = new SharedObject.Builder().setType(shareType)
                    .setTopic(forwardInfo);
            builder.build().share(context);
        }
    }

    /**
     * 通过邮件分享
     */
    private void shareByEmail() {
        // With no tag, the subject is the app name in 【】 followed by the title, and the body
        // begins with content, or description when content is empty; with a tag, the tag is both
        // subject and body start. The share URL and a download line follow in every case.
        if (forwardInfo != null) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, forwardInfo.tag == null ? "【" + appContext
                    .getString(R.string.app_name)
                    + "】" + forwardInfo.title : forwardInfo.tag);
            StringBuilder sb = new StringBuilder();
            if (forwardInfo.tag == null) {
                if (!TextUtils.isEmpty(forwardInfo.content)) {
                    sb.append(forwardInfo.content).append("\n");
                }
                else if (!TextUtils.isEmpty(forwardInfo.description)) {
                    sb.append(forwardInfo.description);
                }
            }
            else {
                sb.append(forwardInfo.tag);
            }

            sb.append("\n").append("\n").append("原文地址:").append("\n")
                    .append(forwardInfo.share_url);

            sb.append("\n")
                    .append(
                            "更多精彩内容，请下载资讯速递客户端：" +
                                    "http://app" +
                            ".example" +
                                    "/down" +
                            "/apk");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
            // The QR code image is copied from a raw resource into a fixed folder on external
            // storage only when the file is missing, then attached. If any step throws, the error
            // is logged and the send intent is started without the chooser.
            try {
                File uriFile = new File(Environment.getExternalStorageDirectory()
                        + "/examplevendor/newsapp", "qrcode.png");
                if (!FileUtils.fileExists(uriFile)) {
                    uriFile.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(uriFile);
                    InputStream is = appContext.getResources().openRawResource(R.raw
                            .download_qrcode);
                    FileUtils.copyStream(is, fos);
                }
                Uri uri = Uri.fromFile(uriFile);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/png");
                intent.setType("message/rfc822");
                intent = Intent.createChooser(intent, "Choose Email Client");
            } catch (Exception e) {
                LogPrinter.logError("ForwardDialog", "拷贝图片异常", e);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 复制链接
     */
    private void copyLink() {
        // 复制文本到系统剪贴板
        try {
            // Copies only a non-empty share_url; any exception is swallowed, so a failure shows no
            // toast.
            if (forwardInfo != null && !TextUtils.isEmpty(forwardInfo.share_url)) {
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) appContext.getSystemService
                        (Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, forwardInfo.share_url);
                cmb.setPrimaryClip(clip);
                ToastUtils.showSuccess(appContext, appContext.getString(R.string
                        .link_copy_success));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * With a tag, the text is an invitation sentence with title, share URL and download line;
     * otherwise it is the app name, the title in 【】 and the URL. Nothing starts when AppGlobals
     * has no current activity.
     */
    private void shareByMore() {
        if (forwardInfo != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String text;
            if (forwardInfo.tag != null) {
                text = "我发现了" + forwardInfo.title + "，快来@" + appContext.getString(R.string
                        .app_name) + " 关注，"
                        + forwardInfo.share_url
                        + "，更多精彩内容，请下载资讯速递客户端：http://app" +
                        ".example/down/apk";
            }
            else {
                text = appContext.getString(R.string.app_name) + "【" + forwardInfo.title
                        + "】" + forwardInfo.share_url;
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setType("text/plain");
            Activity currentActivity = AppGlobals.getCurrentActivity();
            if (currentActivity != null) {
                currentActivity.startActivity(intent);
            }
        }
    }

    /**
     * Must be set before any item is tapped; the object is kept by reference, and onClick may
     * append to its extra.
     */
    public void setForwardInfo(ForwardInfo info) {
        forwardInfo = info;
    }

    /**
     * A type below 200 goes into shareTypes, others into moreTypes, before the first entry with a
     * higher code, or at the end when there is none. The views change only after refreshViews.
     */
    public void addType(ForwardType type) {
        if (type != null) {
            if (type.getType() < 200) {
                int i;
                for (i = 0; i < shareTypes.size(); i++) {
                    ForwardType forwardType = shareTypes.get(i);
                    if (type.getType() < forwardType.getType()) {
                        shareTypes.add(i, type);
                        break;
                    }
                }
                // After an insert the list has grown, so i is below size and the append is
                // skipped; i equals size only when no entry had a higher code. Example with codes
                // 100, 105, 110: adding 107 inserts at index 2, adding 120 appends.
                if (i == shareTypes.size()) {
                    shareTypes.add(type);
                }
            }
            else {
                int i;
                for (i = 0; i < moreTypes.size(); i++) {
                    ForwardType forwardType = moreTypes.get(i);
                    if (type.getType() < forwardType.getType()) {
                        moreTypes.add(i, type);
                        break;
                    }
                }
                if (i == moreTypes.size()) {
                    moreTypes.add(type);
                }
            }
        }
    }

    /**
     * Finds the first entry with the same code, then removes by equals; the break right after
     * removal stops the for-each from iterating the modified list. Views change only after
     * refreshViews.
     */
    public void removeType(ForwardType type) {
        if (type != null) {
            if (type.getType() < 200) {
                for (ForwardType t : shareTypes) {
                    if (type.getType() == t.getType()) {
                        shareTypes.remove(type);
                        break;
                    }
                }
            }
            else {
                for (ForwardType t : moreTypes) {
                    if (type.getType() == t.getType()) {
                        moreTypes.remove(type);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Both rows are cleared first because setupViews only adds items; the rebuilt items get new
     * slide-up animations.
     */
    public void refreshViews() {
        LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.ll_share_first);
        ll.removeAllViews();
        ll = (LinearLayout) contentView.findViewById(R.id.ll_share_second);
        ll.removeAllViews();
        setupViews(contentView);
        contentView.invalidate();
    }

    /**
     * Content handed to the dialog; oid, uicode and extra also feed the logged actions. The third
     * constructor takes shareUrl before image, the reverse of the other two, and alone sets mid
     * and author; uicode, extra and tag are set directly on the public fields.
     */
    public static class ForwardInfo implements Serializable {

        private static final long serialVersionUID = -2574203466632019234L;

        public String title;

        public String description;

        public String content;

        public String image;

        public String share_url;

        public String oid;

        public String uicode;

        public String extra;

        public String mid;

        public String author;

        public String tag;

        public ForwardInfo(String title, String description, String image,
                           String shareUrl, String oid) {
            this.title = title;
            this.description = description;
            this.image = image;
            this.share_url = shareUrl;
            this.oid = oid;
        }

        public ForwardInfo(String title, String description, String content,
                           String image,
                           String shareUrl, String oid) {
            this.title = title;
            this.description = description;
            this.content = content;
            this.image = image;
            this.share_url = shareUrl;
            this.oid = oid;
        }

        public ForwardInfo(String title, String description, String shareUrl,
                           String image, String mid, String oid,
                           String author) {
            this.title = title;
            this.description = description;
            this.share_url = shareUrl;
            this.image = image;
            this.oid = oid;
            this.mid = mid;
            this.author = author;
        }

    }
}
