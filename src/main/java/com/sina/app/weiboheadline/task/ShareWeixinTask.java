/*
 * Shares a web page link to WeChat through its open SDK, sending it to a chat or to the timeline
 * according to the ShareObj's share type. Each constructor stores the context and tracking
 * strings, wraps the content in a ShareObj of the given type, and prepares JPEG thumbnail bytes.
 * share() builds a WXWebpageObject, wraps it in a WXMediaMessage and a SendMessageToWX.Req, and
 * sends it through a lazily created, shared IWXAPI. The static shareTaskType records the type of
 * the most recently built task.
 */
package com.sina.app.weiboheadline.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.ShareObj;
import com.sina.app.weiboheadline.utils.ActLogUtil;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.ThumbnailUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class ShareWeixinTask extends ShareTask {
	private static final String TAG = "ShareWeixinTask";
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	/**
	 * Each constructor overwrites this field, so it holds the type of the last task created; it
	 * starts at 2.
	 */
	public static int shareTaskType = 2;
	private Activity thisContext;
	private Context appContext;
	
	private ShareObj mShareObj;
	private String mUicode;
	private String mExtra;
	private String mFid;
	
	private static Bitmap mForwardBitmap;
	private byte[] mForwardByte;

	private static IWXAPI mWXApi = null;

	/**
	 * The method is synchronized, so concurrent first calls create and register only one instance.
	 * The context from the first call is the one used.
	 */
	public static synchronized IWXAPI getWXInstance(Context context) {
		if (mWXApi == null) {
			mWXApi = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, false);
			mWXApi.registerApp(WEIXIN_APP_ID);
		}
		return mWXApi;
	}
	
	public ShareWeixinTask(Activity context, int type, PageCardInfo cardInfor, String fid, String extra, String luicode) {
		thisContext = context;
		appContext = context.getApplicationContext();

		shareTaskType = type;
		mShareObj = new ShareObj(type, cardInfor);
		mUicode = luicode;
		mFid = fid;
		mExtra = extra;
		
		if (mForwardBitmap != null) {
			mForwardByte = bmpToByteArray(ThumbnailUtils.getAppropriateBitmapFromFile(mForwardBitmap),false);
		} 
		
		// With no bytes, or more than 30000 bytes, the thumbnail falls back to share_logo. Because
		// that bitmap is freshly decoded, it is recycled after compression.
		if (mForwardByte == null || mForwardByte.length > 30000) {
			mForwardByte = bmpToByteArray(BitmapFactory.decodeResource(appContext.getResources(),
					R.drawable.share_logo),true);
		}
	}
	
	/**
	 * The trailing parameters come in the order luicode, extra, fid, unlike the page-card
	 * constructor's fid, extra, luicode.
	 */
	public ShareWeixinTask(Activity context, int type, Article article, String luicode, String extra,String fid) {
		thisContext = context;
		appContext = context.getApplicationContext();
		
		shareTaskType = type;
		mShareObj = new ShareObj(type, article);
		mUicode = luicode;
		mExtra = extra;
		mFid = fid;
		
		if (mForwardBitmap != null) {
			mForwardByte = bmpToByteArray(ThumbnailUtils.getAppropriateBitmapFromFile(mForwardBitmap),false);
		} 
		
		if (mForwardByte == null || mForwardByte.length > 30000) {
			mForwardByte = bmpToByteArray(BitmapFactory.decodeResource(appContext.getResources(),
					R.drawable.share_logo),true);
		}
	}

	@Override
	public int share() {
		// Only the network is checked here; unlike the Weibo share, no login is required.
		if (!CommonUtils.isNetworkConnected(appContext)) {
			state = STATE_NO_NET;
			return state;
		}
		
		// 初始化一个 WXWebpageObject
		WXWebpageObject localWXWebpageObject = new WXWebpageObject();
		localWXWebpageObject.webpageUrl = mShareObj.wx_webpageUrl;

		// 用上面的 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
		WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
		localWXMediaMessage.title = mShareObj.wx_title;
		localWXMediaMessage.description = mShareObj.wx_description;
		localWXMediaMessage.thumbData = mForwardByte;

		// 构造一个Req
		SendMessageToWX.Req localReq = new SendMessageToWX.Req();
		localReq.transaction = mShareObj.wx_transaction;
		localReq.message = localWXMediaMessage;
		
		// Share type 2 sends to a chat session and logs action 778; any other type sends to the
		// timeline and logs 779.
		if (mShareObj.getShareType() == 2) {
			localReq.scene = SendMessageToWX.Req.WXSceneSession;
			ActLogUtil.logAct(appContext, "778",mExtra,mShareObj.wx_oid,mUicode,"",mFid,"");
		} else {
			localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
			ActLogUtil.logAct(appContext, "779",mExtra,mShareObj.wx_oid,mUicode,"",mFid,"");
		}

		
		// 调用api接口发送数据到微信
		getWXInstance(appContext).sendReq(localReq);


		
		// STATE_SHARING is returned once the request is handed to WeChat, not after WeChat reports
		// a result.
		state = STATE_SHARING;
		return state;
	}


	/**
	 * Compresses to JPEG at quality 100. The source bitmap is recycled only when needRecycle is
	 * true. A failed close is logged, and the bytes are still returned.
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
			LogPrinter.e(TAG, e.getMessage(), e);
		}

		return result;
	}
	

	/**
	 * Returns true only when WeChat is installed and its supported API level is at least
	 * TIMELINE_SUPPORTED_SDK_INT. Calling it also creates the shared IWXAPI if it does not exist
	 * yet.
	 */
	public static boolean isWXAppInstalledAndSupported(Context context) {
		IWXAPI api = getWXInstance(context);
		boolean installed = api.isWXAppInstalled() 
				&& api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT;
		
		if (!installed) {
			LogPrinter.w(TAG, "~~~~~~~~~~~~~~微信客户端未安装，请确认");
		}
		return installed;
	}
}
