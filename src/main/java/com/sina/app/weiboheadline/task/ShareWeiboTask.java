/*
 * Shares an article or page card to Weibo by opening ShareActivity with the content's fields as
 * intent extras. Each constructor wraps the content in a Weibo-type ShareObj and prepares the
 * static forward bitmap. share() then checks the login, fills the intent and starts the activity
 * for a result with request code 2. It returns a ShareTask state code.
 */
package com.sina.app.weiboheadline.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.ui.activity.ShareActivity;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.ArticleImage;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.ShareObj;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;
import com.sina.app.weiboheadline.utils.ThumbnailUtils;

public class ShareWeiboTask  extends ShareTask {
	
	private Activity thisContext;
	private Context appContext;
	private ShareObj mShareObj;
	private String mUicode;
	private String mExtra;
	private String mFid;
	
	/**
	 * This field is static, so every instance shares it. The first construction decodes
	 * share_logo, and later ones pass the existing bitmap through ThumbnailUtils with a limit of
	 * 100 * 1000 = 100000.
	 */
	private static Bitmap mForwardBitmap;

	
	public ShareWeiboTask(Activity context, PageCardInfo cardInfor, String fid, String extra, String luicode) {
		thisContext = context;
		appContext = context.getApplicationContext();
		mUicode = luicode;
		mFid = fid;
		mExtra = extra;
		
		mShareObj = new ShareObj(ShareObj.SHARE_TYPE_WEIBO, cardInfor);
		
		if (mForwardBitmap != null) {
			mForwardBitmap = ThumbnailUtils.getAppropriateBitmapFromFile(mForwardBitmap, 100 * 1000);
		} else {
			mForwardBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo);
		}
	}
	
	/**
	 * The trailing parameters come in the order luicode, extra, fid, the reverse of the page-card
	 * constructor's fid, extra, luicode.
	 */
	public ShareWeiboTask(Activity context, Article article, String luicode, String extra,String fid) {
		thisContext = context;
		appContext = context.getApplicationContext();
		mUicode = luicode;
		mExtra = extra;
		mFid = fid;
		
		mShareObj = new ShareObj(ShareObj.SHARE_TYPE_WEIBO, article);
		
		if (mForwardBitmap != null) {
			mForwardBitmap = ThumbnailUtils.getAppropriateBitmapFromFile(mForwardBitmap, 100 * 1000);
		} else {
			mForwardBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo);
		}
	}

	@Override
	public int share() {
		// When the user is not logged in, no activity starts. The method returns STATE_NO_NET if
		// offline, otherwise STATE_NOT_LOGIN.
		if (!HeadlineApplication.isLogin) {
			if (!CommonUtils.isNetworkConnected(appContext)) {
				state = STATE_NO_NET;
			} else {
				state = STATE_NOT_LOGIN;
			}
			return state;
		}

		final Intent intent = new Intent();
		intent.setClass(thisContext, ShareActivity.class);
		
		intent.putExtra("mid", mShareObj.wb_mid);
		intent.putExtra("title", mShareObj.wb_title);
		intent.putExtra("short_url", mShareObj.wb_short_url);
		// The bitmap travels inside the intent as a Parcelable extra.
		intent.putExtra("bitmap", mForwardBitmap);
		intent.putExtra("hasComment", mShareObj.wb_has_comment);
		intent.putExtra("bitmap_url", mShareObj.wb_bitmap_url);
		intent.putExtra("comment_num", mShareObj.wb_comment_num);
		intent.putExtra("oid", mShareObj.wb_oid);

		intent.putExtra("abstract", mShareObj.wb_summary);
		intent.putExtra("uicode", mUicode);
		intent.putExtra("extra",mExtra);
		intent.putExtra("fid",mFid);

		// Only the first image is used, and img_url is added only when its des_url is non-empty.
		if (mShareObj.wb_mImageList != null && mShareObj.wb_mImageList.size() > 0) {
			ArticleImage image = mShareObj.wb_mImageList.get(0);
			if (!TextUtils.isEmpty(image.getDes_url())) {
				intent.putExtra("img_url", image.getDes_url());
			}
		}
		
		// With no stored user name, the launch is posted to the main thread with a 500 ms delay;
		// otherwise it starts at once.
		if (TextUtils.isEmpty(SharedPreferencesUtil.getUserName())) {
			Runnable runnable = new Runnable(){  
			    @Override  
			    public void run() {  
			    	// The caller's onActivityResult must match request code 2 to get the share
			    	// result.
			    	thisContext.startActivityForResult(intent, 2);
			    	thisContext.overridePendingTransition(R.anim.anim_feedback_in, R.anim.anim_settingback_out);
			    }  
			};
						
			handler.postDelayed(runnable, 500);
		} else {
			thisContext.startActivityForResult(intent, 2);
			thisContext.overridePendingTransition(R.anim.anim_feedback_in, R.anim.anim_settingback_out);
		}
		
		// STATE_SHARING is returned once the launch is started or scheduled, not when the share
		// finishes.
		state = STATE_SHARING;
		return state;
	}

}
