/*
 * Serializable play request for one video: its URL, expiry, category, duration, an id, forwarding
 * info and UI switches such as whether to show the controller. MediaPlayInfo wraps it and reads or
 * writes these public fields directly.
 */
package com.sina.app.weiboheadline.video.model;

import com.sina.app.weiboheadline.topic.view.ForwardDialog;

import java.io.Serializable;

public class MediaDataObject implements Serializable {
	private static final long serialVersionUID = 2378856177799567333L;
	public String mVideoUrl;
	public String videoSize;
	/**
	 * Zero means no ratio is known; MediaPlayInfo.isWideRatio reports such a video as not wide.
	 */
	public float mRatio = 0;
	public String mName;
	/**
	 * Held in seconds: MediaPlayInfo.isExpired compares it with the current time divided by 1000.
	 */
	public long mExpires; // 过期时间
	public String mCateId;
	public boolean mIsVideoTab; // 是否视频tab
	public int mDuration; // 视频时长
	public String mMiduid;
	public ForwardDialog.ForwardInfo mForwardInfo;
	public boolean mIsInternalConsumeClick; //视频内部消耗点击
	public boolean mIsShowController; //是否显示控制区域
	public boolean mIsShowMoreView; //是否显示更多视图
	/**
	 * Static, so it is shared by all instances and is not written out when an object is
	 * serialized.
	 */
	public static int mMobileNetworkHintViewShowCount;

	/**
	 * The shorter constructors chain down to the full one with defaults: duration 0, miduid "", no
	 * internal click handling, controller and more-view both shown.
	 */
	public MediaDataObject(String videoUrl, long expires, String cateId,
						   boolean isVideoTab) {
		this(videoUrl, expires, cateId, isVideoTab, 0, "");
	}

	public MediaDataObject(String videoUrl, long expires, String cateId,
						   boolean isVideoTab, int duration, String miduid) {
		this(videoUrl, expires, cateId, isVideoTab, duration, miduid, false, true, true);
	}

	public MediaDataObject(String videoUrl, long expires, String cateId,
						   boolean isVideoTab, int duration, String miduid
			, boolean isInternalConsumeClick, boolean isShowController, boolean isShowMoreView) {
		mVideoUrl = videoUrl;
		mExpires = expires;
		mCateId = cateId;
		mIsVideoTab = isVideoTab;
		mDuration = duration;
		mMiduid = miduid;
		mIsInternalConsumeClick = isInternalConsumeClick;
		mIsShowController = isShowController;
		mIsShowMoreView = isShowMoreView;
	}

	public String getUICode() {
		return mForwardInfo == null ? "" : mForwardInfo.uicode;
	}

	public String getOid() {
		return mForwardInfo == null ? "" : mForwardInfo.oid;
	}
}
