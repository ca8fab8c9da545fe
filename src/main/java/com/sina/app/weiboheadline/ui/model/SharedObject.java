/*
 * Carries what is to be shared (link, title, summary, thumbnail, image list, ids and log values)
 * and sends it to Weibo, WeChat, QQ/Qzone or Alipay. Callers fill it through the Builder and then
 * call share. share tags the URL with an fr parameter naming the target and dispatches on
 * shareType. WeChat needs the thumbnail as a small JPEG byte array, so that path downloads the
 * image first and shrinks it with getThumb, while the other targets pass the thumbnail URL.
 * Because the object is Parcelable, writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.sina.app.weiboheadline.ui.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.apshare.ShareEntryActivity;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.utils.AppInfoUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.wxapi.WXEntryActivity;
import com.sina.common.R;
import com.sina.common.bootstrap.AppGlobals;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Set;

/**
 * Shared data
 */

public class SharedObject implements Parcelable {
    public static final int SHARE_CANCELLED = 0;
    public static final int SHARE_OK = -1;
    public static final int SHARE_FAILED = 1;
    public static final int SHARE_INVALID_TOKEN = 3;
    public static final String TITLE = "title";
    public static final String MID = "mid";
    public static final String OID = "oid";
    public static final String AUTHOR = "author";
    public static final String SUMMARY = "abstract";
    public static final String BITMAP_URL = "bitmap_url";
    public static final String TAGTEXT = "tag";
    public static final String SHORT_URL = "short_url";
    public static final String EXTRA = "share.extra";
    public static final String TYPE = "share.type";
    public static final int SHARE_TYPE_WEIBO = 1;
    public static final int SHARE_TYPE_WEIBO_IMAGE = 2;
    public static final int SHARE_TYPE_WEIXIN = 3;
    public static final int SHARE_TYPE_PENGYOUQUAN = 4;
    public static final int SHARE_TYPE_QQ = 5;
    public static final int SHARE_TYPE_QZone = 6;
    public static final int SHARE_TYPE_WEIXIN_FAVORITE = 7;
    public static final int SHARE_TYPE_ALIPAY_FRIENDS = 8;
    public static final int SHARE_TYPE_ALIPAY_CIRCLE = 9;
    public static final int SHARE_TYPE_WEIXIN_AS_EMOJI = 10;
    public static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String UICODE = "shared.uicode";
    public static final int REQUEST_CODE_SHARE = 1024;
    public static final String Default_Logo = "http://static.example/statics/imgs/cates_icon/fei_512.png";
    public static final String WX_Trans_Timeline = "WXSceneTimeline_";
    public static final String WX_Trans_Session = "webWXSceneSession_";
    public static final String WX_Trans_Favorite = "WXSceneFavorite_";
    /**
     * Side limit in pixels for getThumb's downsampling. Halving stops once either side is at most
     * this value.
     */
    private static int dimenThresh = 256;
    /**
     * Selects both the fr value and the share path in share, and defaults to Weibo.
     */
    public int shareType = SHARE_TYPE_WEIBO;
    public String url = "";
    public String title = "";
    public String summary = "";
    public String thumbnailUrl = "";
    /**
     * Read only by the Qzone path. If it is empty there, it is replaced by a one-item list holding
     * the thumbnail URL.
     */
    public ArrayList<String> imageList = new ArrayList<>();
    public String mid = "";
    public String oid = "";
    public String author = "";
    /**
     * uicode and extra are forwarded only to the Weibo share screen. A non-null tag replaces the
     * title in WeChat, Alipay, QQ and Qzone messages.
     */
    public String uicode;
    public String tag;
    public String extra;

    public SharedObject() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding a field means changing
     * both in step, or every later field reads a shifted value.
     */
    protected SharedObject(Parcel in) {
        shareType = in.readInt();
        url = in.readString();
        title = in.readString();
        summary = in.readString();
        author = in.readString();
        thumbnailUrl = in.readString();
        imageList = in.createStringArrayList();
        mid = in.readString();
        oid = in.readString();
        uicode = in.readString();
        extra = in.readString();
        tag = in.readString();
    }

    /**
     * Lets Android rebuild the object from a Parcel, for example when it is passed as an Intent
     * extra.
     */
    public static final Creator<SharedObject> CREATOR = new Creator<SharedObject>() {
        @Override
        public SharedObject createFromParcel(Parcel in) {
            return new SharedObject(in);
        }

        @Override
        public SharedObject[] newArray(int size) {
            return new SharedObject[size];
        }
    };

    /**
     * Appends fr to url and then dispatches. A type missing from both switches, such as
     * SHARE_TYPE_WEIXIN_AS_EMOJI, gets an empty fr value and sends nothing.
     */
    public void share(Context context) {
        String shareFrom = "";
        switch (shareType) {
            case SHARE_TYPE_WEIBO:
            case SHARE_TYPE_WEIBO_IMAGE:
                shareFrom = "wb";
                break;
            case SHARE_TYPE_WEIXIN:
                shareFrom = "wx";
                break;
            case SHARE_TYPE_PENGYOUQUAN:
                shareFrom = "wxpyq";
                break;
            case SHARE_TYPE_WEIXIN_FAVORITE:
                shareFrom = "wxsc";
                break;
            case SHARE_TYPE_QQ:
                shareFrom = "qq";
                break;
            case SHARE_TYPE_QZone:
                shareFrom = "qzone";
                break;
            case SHARE_TYPE_ALIPAY_CIRCLE:
                shareFrom = "livingcircle";
                break;
            case SHARE_TYPE_ALIPAY_FRIENDS:
                shareFrom = "ap";
                break;
        }
        // Uses & when the URL already has query parameters and ? otherwise. Example: a URL ending
        // in ?id=7 shared to QQ becomes ...?id=7&fr=qq, while one with no query gets ?fr=qq.
        try {
            Set<String> queryStrings = Uri.parse(url).getQueryParameterNames();

            if (queryStrings.size() > 0) {
                url = url + "&fr=" + shareFrom;
            } else {
                url = url + "?fr=" + shareFrom;
            }
        } catch (Exception e) {
            url = url + "?fr=" + shareFrom;
        }


        switch (shareType) {
            case SHARE_TYPE_WEIBO:
            case SHARE_TYPE_WEIBO_IMAGE:
                shareToWeibo(context);
                break;
            case SHARE_TYPE_WEIXIN:
            case SHARE_TYPE_WEIXIN_FAVORITE:
            case SHARE_TYPE_PENGYOUQUAN:
                shareToWX(context);
                break;
            case SHARE_TYPE_QQ:
            case SHARE_TYPE_QZone:
                shareToQQ(context);
                break;
            case SHARE_TYPE_ALIPAY_FRIENDS:
            case SHARE_TYPE_ALIPAY_CIRCLE:
                shareToAliPay(context);
                break;
            default:
                break;
        }
    }

    /**
     * Reports the QQ or Qzone result with a toast, and a cancel shows nothing. As an inner class
     * it keeps a reference to the enclosing SharedObject.
     */
    public class QQListener implements IUiListener {

        private Context context;

        public QQListener(@NonNull Context context) {
            this.context = context;
        }

        @Override
        public void onComplete(Object response) {
            ToastUtils.showSuccess(context, context.getString(R.string.share_success));
        }

        @Override
        public void onError(UiError e) {
            LogPrinter.logError("QQ/Qzone 异常", e.errorMessage);
            ToastUtils.showFailure(context, context.getString(R.string.share_fail));
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * When WeChat is missing, only a toast is shown. Otherwise an empty thumbnail becomes
     * Default_Logo, which is downloaded asynchronously. The request is built and sent inside the
     * download callback, so it uses url, title and summary as they stand at that moment.
     */
    private void shareToWX(@NonNull final Context context) {
        final IWXAPI wxApi = WXEntryActivity.getWXInstance(context);
        if (wxApi.isWXAppInstalled()) {
            //分享到微信
            if (TextUtils.isEmpty(thumbnailUrl)) {
                thumbnailUrl = Default_Logo;
            }
            ImageLoaderManager.getInstance().downloadFile(context, thumbnailUrl, new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {
                    // getThumb yields a centred square JPEG no larger than 32,000 bytes, or the
                    // bundled share logo when the file cannot be decoded.
                    byte[] thumbByteArr = getThumb(file, context);

                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;

                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    // A non-null tag takes the place of the title.
                    if (tag == null) {
                        msg.title = title;
                    } else {
                        msg.title = tag;
                    }

                    msg.description = summary;

                    msg.thumbData = thumbByteArr;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = msg;

                    // SHARE_TYPE_WEIXIN goes to a chat session and PENGYOUQUAN to the timeline.
                    // The only other type that reaches here is WEIXIN_FAVORITE, so the else branch
                    // saves to favourites. Each scene gets its own transaction prefix.
                    if (shareType == SHARE_TYPE_WEIXIN) {
                        req.transaction = buildTransaction(WX_Trans_Session);
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    } else if (shareType == SHARE_TYPE_PENGYOUQUAN) {
                        req.transaction = buildTransaction(WX_Trans_Timeline);
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    } else {
                        req.transaction = buildTransaction(WX_Trans_Favorite);
                        req.scene = SendMessageToWX.Req.WXSceneFavorite;
                    }
                    wxApi.sendReq(req);

                }
            });
        } else {
            //微信未安装
            Toast.makeText(context, R.string.wx_not_installed_yet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Share the url to AliPay
     */
    private void shareToAliPay(@NonNull Context context) {
        // Checks installation first and then API support, with a separate toast for each failure.
        IAPApi api = ShareEntryActivity.createApi(context);
        if (api.isZFBAppInstalled()) {
            if (api.isZFBSupportAPI()) {
                APWebPageObject webPageObj = new APWebPageObject();
                webPageObj.webpageUrl = url;
                APMediaMessage msg = new APMediaMessage();
                msg.mediaObject = webPageObj;
                if (tag == null) {
                    msg.title = title;
                } else {
                    msg.title = tag;
                }
                msg.description = summary;
                // Alipay takes the thumbnail as a URL, so unlike the WeChat path no download is
                // needed.
                if (TextUtils.isEmpty(thumbnailUrl)) {
                    thumbnailUrl = Default_Logo;
                }
                msg.thumbUrl = thumbnailUrl;

                SendMessageToZFB.Req req = new SendMessageToZFB.Req();
                req.message = msg;
                // The transaction id is just the current time in milliseconds.
                req.transaction = String.valueOf(System.currentTimeMillis());
                // Friends maps to scene 0 and circle to scene 1, and only these two types reach
                // this method.
                if (shareType == SHARE_TYPE_ALIPAY_FRIENDS) {
                    req.scene = 0;
                } else if (shareType == SHARE_TYPE_ALIPAY_CIRCLE) {
                    req.scene = 1;
                }
                api.sendReq(req);
            } else {
                Toast.makeText(context, R.string.current_version_not_supported,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.alipay_not_installed_yet,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享到微博
     *
     * @param context 上下文
     */
    private void shareToWeibo(@NonNull final Context context) {
        // Needs an Activity because the share screen is started for a result. Any other Context
        // only logs an error.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            // Only a logged-in, non-guest user goes straight to the share screen; everyone else is
            // sent to login first.
            if (BaseConfig.isLoggedIn() && !BaseConfig.isGuest()) {
                final Intent intent = new Intent();
                // The extras use literal keys equal to the TITLE, SUMMARY, SHORT_URL, BITMAP_URL
                // and other constants. The link is sent under short_url.
                intent.setClassName(AppGlobals.getContext(), "com.sina.app.weiboheadline.ui.activity.WeiboShareActivity");
                intent.putExtra("mid", mid);
                intent.putExtra("title", title);
                intent.putExtra("abstract", summary);
                intent.putExtra("short_url", url);
                intent.putExtra("bitmap_url", thumbnailUrl);
                intent.putExtra("oid", oid);
                intent.putExtra(UICODE, uicode);
                intent.putExtra(EXTRA, extra);
                intent.putExtra("share.type", shareType);
                intent.putExtra("author", author);
                intent.putExtra("tag", tag);
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the main thread.
                Handler handler = new Handler();
                // When the shareExtra setting is empty, the screen opens after a 500 ms delay;
                // otherwise it opens at once.
                if (TextUtils.isEmpty(SettingsUtils.getSettingsPrefs().shareExtra.get())) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
                            activity.overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
                        }
                    }, 500);
                } else {
                    activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
                    activity.overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
                }
            } else {
                // After a successful login the method calls itself again, and this time it passes
                // the login check. A failed login ends the share with no message.
                ActivityLoginDelegate.login(activity, new LoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginResultInfo loginResultInfo) {
                        ActionUtils.saveAction(new LoginSuccessAction("30000102"));
                        shareToWeibo(context);
                    }

                    @Override
                    public void onLoginFail(LoginResultInfo loginResultInfo) {

                    }
                });
            }
        } else {
            LogPrinter.logError("ShareObject", "Share to weibo error! Please use Activity!");
        }
    }


    /**
     * Checks that the QQ package is installed and then requires an Activity, because both Tencent
     * share calls take one.
     */
    private void shareToQQ(@NonNull Context context) {
        boolean isQQInstalled = AppInfoUtils.isAppInstalled(
                context, "com.tencent.mobileqq");
        if (isQQInstalled) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Bundle params = new Bundle();
                Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

                // QQ and Qzone both fall back to Default_Logo for the image.
                if (TextUtils.isEmpty(thumbnailUrl)) {
                    thumbnailUrl = Default_Logo;
                }

                params.putString("summary", summary);
                params.putString("targetUrl", url);
                // QQ friends get a single imageUrl string. Qzone gets an imageUrl list plus
                // req_type, and without a tag its title gets a fixed prefix.
                if (shareType == SHARE_TYPE_QQ) {  //分享给好友
                    params.putString("imageUrl", thumbnailUrl);
                    if (tag == null) {
                        params.putString("title", title);
                    } else {
                        params.putString("title", tag);
                    }
                    mTencent.shareToQQ(activity, params, new QQListener(context));
                } else {                          //分享到空间
                    // A null or empty list is replaced in the field itself, so later shares from
                    // this object reuse the one-item list.
                    if (imageList == null || imageList.size() == 0) {
                        imageList = new ArrayList<>();
                        imageList.add(thumbnailUrl);
                    }
                    params.putStringArrayList("imageUrl", imageList);
                    params.putInt("req_type", 1);
                    if (tag == null) {
                        params.putString("title", "《微博头条》" + title);
                    } else {
                        params.putString("title", tag);
                    }

                    mTencent.shareToQzone(activity, params, new QQListener(context));
                }

            } else {
                LogPrinter.logError("ShareObject", "Share to QQ error! Please use Activity!");
            }
        } else {
            Toast.makeText(context, R.string.qq_not_installed_yet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Encodes at JPEG quality 100. Recycling, when asked for, happens after compress, so the bytes
     * are already written. Closing a byte-array stream cannot lose data, so its errors are
     * ignored.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            // do nothing
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shareType);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(author);
        dest.writeString(thumbnailUrl);
        dest.writeStringList(imageList);
        dest.writeString(mid);
        dest.writeString(oid);
        dest.writeString(uicode);
        dest.writeString(extra);
        dest.writeString(tag);
    }

    /**
     * Decodes the file once at full size to pick a power-of-two sample size, then decodes again at
     * that size in RGB_565. It crops a centred square, then shrinks by 1/1.2 per step until the
     * JPEG is at most 32,000 bytes. Example: for a 1000x800 image, 500x400 still exceeds 256 on
     * both sides but 250x200 does not, so scale is 4. Sampling gives about 250x200, and the crop
     * is 200x200 starting at x 25, y 0.
     */
    public static byte[] getThumb(File file, Context context) {
        Bitmap bmp = null;
        byte[] result = new byte[0];
        try {
            if (file != null && file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();

                bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bmp != null) {
                    // compress the image.
                    int scale = 1;
                    // Halving stops as soon as either side is at or below dimenThresh, so the
                    // short side may end up below 256.
                    while (bmp.getWidth() / scale > dimenThresh &&
                            bmp.getHeight() / scale > dimenThresh) {
                        scale *= 2;
                    }
                    options.inSampleSize = scale;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    //CutforSquare:
                    bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    int sizeSqu = Math.min(bmp.getWidth(), bmp.getHeight());
                    bmp = Bitmap.createBitmap(bmp,
                            (bmp.getWidth() - sizeSqu) / 2,
                            (bmp.getHeight() - sizeSqu) / 2,
                            sizeSqu, sizeSqu);
                    result = bmpToByteArray(bmp, false);
                    //Total bitmap size for a wxapi is 32k.
                    while (result.length > 32 * 1000) {
                        //compress it.
                        Matrix matrix = new Matrix();
                        matrix.setScale(1 / 1.2f, 1 / 1.2f);
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
                        result = bmpToByteArray(bmp, false);
                    }
                }
            }
        } catch (Exception e) {
        }
        // A missing or undecodable file leaves bmp null, so the bundled share logo is encoded
        // instead.
        if (bmp == null) {
            return bmpToByteArray(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.share_logo), false);
        }
        return result;
    }

    /**
     * Builds a transaction string from the prefix and the current time.
     */
    private String buildTransaction(String prefix) {
        // A null prefix yields just the millisecond count.
        return (prefix == null) ? String.valueOf(System.currentTimeMillis()) : (prefix + System.currentTimeMillis());
    }

    /**
     * Fills one SharedObject in place, and build returns that same instance. Setter calls made
     * after build therefore still change the built object.
     */
    public static class Builder {
        SharedObject so = new SharedObject();

        public SharedObject build() {
            return so;
        }

        public Builder setType(int type) {
            so.shareType = type;
            return this;
        }

        /**
         * A null card leaves the object unchanged. The thumbnail is set to the first entry's URL,
         * and only when the list has an entry.
         */
        public Builder setPageCardInfo(PageCardInfo pageCardInfo) {
            if (pageCardInfo != null) {
                so.summary = pageCardInfo.mAbstract;
                so.title = pageCardInfo.mCardTitle;
                so.url = pageCardInfo.mCardArticleUrl;
                so.mid = pageCardInfo.mCardMid;
                so.oid = pageCardInfo.mObjectId;
                if (pageCardInfo.mCardThumbnail.size() > 0) {
                    so.thumbnailUrl = pageCardInfo.mCardThumbnail.get(0).getDesUrl();
                }
            }
            return this;
        }

        /**
         * The author comes from the article's author text, or else from the author info's screen
         * name. If both are absent, the author keeps its earlier value.
         */
        public Builder setArticle(Article article) {
            so.title = article.getTitle();
            so.summary = article.getDesc();
            so.url = article.getArticle_url();
            so.mid = article.getMid();
            so.oid = article.getOid();
            if (!TextUtils.isEmpty(article.getAuthor())) {
                so.author = article.getAuthor();
            } else if (article.getAuthor_info() != null) {
                so.author = article.getAuthor_info().userInfo.getScreen_name();
            }
            return this;
        }

        /**
         * oid, title, summary, thumbnail and url are always overwritten. mid, author and tag
         * change only when the topic's value is non-empty.
         */
        public Builder setTopic(ForwardDialog.ForwardInfo fi) {
            so.oid = fi.oid;
            so.title = fi.title;
            so.summary = fi.description;
            so.thumbnailUrl = fi.image;
            so.url = fi.share_url;
            if (!TextUtils.isEmpty(fi.mid)) {
                so.mid = fi.mid;
            }
            if (!TextUtils.isEmpty(fi.author)) {
                so.author = fi.author;
            }
            if (!TextUtils.isEmpty(fi.tag)) {
                so.tag = fi.tag;
                LogPrinter.logError("share", "shareobject 中不为空");
            } else {
                LogPrinter.logError("share", "shareobject 空");
            }
            return this;
        }

        public Builder setMID(String mid) {
            so.mid = mid;
            return this;
        }

        public Builder setOID(String oid) {
            so.oid = oid;
            return this;
        }

        /**
         * Read only by the Qzone path.
         */
        public Builder setImageList(ArrayList<String> imgArray) {
            so.imageList = imgArray;
            return this;
        }

        public Builder setThumbnailUrl(String url) {
            so.thumbnailUrl = url;
            return this;
        }

        public Builder setTitle(String title) {
            so.title = title;
            return this;
        }

        public Builder setSummary(String summary) {
            so.summary = summary;
            return this;
        }

        public Builder setUrl(String url) {
            so.url = url;
            return this;
        }

        /**
         * extra and uicode reach only the Weibo share screen.
         */
        public Builder setLogParam(String extra, String uicode) {
            so.extra = extra;
            so.uicode = uicode;
            return this;
        }
    }
}
