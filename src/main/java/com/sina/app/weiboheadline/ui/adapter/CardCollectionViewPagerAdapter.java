/*
 * Pages through at most six thumbnails of a card's image collection. The first page shows the
 * total count and the last shown page shows a "see more" overlay. GIF thumbnails are cached as
 * files under the cache directory's gif folder and played in a GifWebView inflated from a stub,
 * while other thumbnails load through Volley's NetworkImageView. Tapping any page opens
 * SpecPicDetailActivity with the original picture of every image and the tapped index.
 * instantiateItem, showGif, loadGif and onLoadFinish share the rootView and imageView fields,
 * which point at the page currently being built.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.ImageCacheManager;
import com.sina.app.weiboheadline.manager.RequestManager;
import com.sina.app.weiboheadline.ui.activity.SpecPicDetailActivity;
import com.sina.app.weiboheadline.ui.model.CardImageCollection;
import com.sina.app.weiboheadline.ui.model.ImageSetItem;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.push.util.Md5Utils;
import com.sina.app.weiboheadline.widget.WeiboGifView.GifWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CardCollectionViewPagerAdapter extends PagerAdapter {

	private final static String TAG = "CardCollectionViewPagerAdapter";
	/**
	 * The full collection size, read once in the constructor; later changes to the list are not
	 * reflected.
	 */
	int size;
	private PageCardInfo mPageCardInfo;
	private Context context;
	private GifWebView mGifWebView;
	private NetworkImageView imageView;
	private View rootView;

	public CardCollectionViewPagerAdapter(Context context,
			PageCardInfo pageCardInfo) {
		this.context = context;
		this.mPageCardInfo = pageCardInfo;
		this.size = mPageCardInfo.cardImageCollectionList.size();
	}

	@Override
	public int getCount() {
		// Caps the pages at six: 10 images give 6 pages, and 3 images give 3 pages.
		return size < 6 ? size : 6;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		String url = mPageCardInfo.cardImageCollectionList.get(position).thumbPic;
		// Inflated with no parent and added to the container at the end of this method.
		rootView = View.inflate(context,
				R.layout.cardcollection_viewpager_item, null);

		View rlCollectionCountView = rootView
				.findViewById(R.id.rlCollectionCountView);
		View llCollentionViewCover = rootView
				.findViewById(R.id.llCollentionViewCover);
		imageView = (NetworkImageView) rootView
				.findViewById(R.id.ivCardCollention);

		// 显示 共多少张
		if (0 == position) {
			rlCollectionCountView.setVisibility(View.VISIBLE);
			TextView collectionCount = (TextView) rootView
					.findViewById(R.id.collection_count);
			collectionCount.setText(size + "");
		} else {
			// 显示 蒙层
			int i = size < 6 ? size : 6;
			// Pre-decrement turns the page count into the last index. For size 10, i goes from 6
			// to 5, so page 5 gets the overlay. For size 1, page 0 takes the count branch instead.
			if (position == --i) {
				llCollentionViewCover.setVisibility(View.VISIBLE);
				TextView tvCollentionCover = (TextView) rootView
						.findViewById(R.id.tvCollentionCover);
				tvCollentionCover.setText("共" + size + "张\n点击查看更多");
			}
		}
		// 加载图片
		if (CommonUtils.isEndWithGif(url)) {
			// The file name is the MD5 of the URL, so the same URL always maps to the same cache
			// file.
			final File file = new File(HeadlineApplication.getApplication()
					.getCacheDir() + "/gif/" + Md5Utils.md5Hex(url) + ".gif");
			// A cached GIF is shown at once; otherwise it is downloaded, and the still image view
			// stays until the download finishes.
			if (file.exists()) {
				boolean success = showGif(Uri.fromFile(file));
				onLoadFinish(success);
			} else {
				loadGif(url, file);
			}
		} else {
			imageView.setErrorImageResId(R.drawable.big_pic_err_default);
			imageView.setImageUrl(url,
					ImageCacheManager.getInstance().getImageLoader());
		}

		// 事件监听
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Built at click time from the whole collection, not just the six shown pages, so
				// the detail page can reach every image.
				ArrayList<ImageSetItem> imageSetList = new ArrayList<ImageSetItem>();
				for (CardImageCollection mCardImageCollection : mPageCardInfo.cardImageCollectionList) {
					ImageSetItem imageSet = new ImageSetItem();
					imageSet.title = mPageCardInfo.mCardTitle;
					imageSet.description = imageSet.description;
					imageSet.des_url = mCardImageCollection.oriPic;
					imageSetList.add(imageSet);
				}
				Intent intent = new Intent();
				intent.setClass(context, SpecPicDetailActivity.class);
				intent.putParcelableArrayListExtra("pic_list", imageSetList);
				intent.putExtra("default_pic_index", position);
				context.startActivity(intent);
			}
		});

		container.addView(rootView);
		return rootView;
	}

	private boolean showGif(Uri imageuri) {
		ViewStub gifWebViewStub = (ViewStub) rootView
				.findViewById(R.id.gifWebViewStub);
		gifWebViewStub.inflate();
		mGifWebView = (GifWebView) rootView.findViewById(R.id.gifWebView);
		mGifWebView.setBackgroundColor(Color.TRANSPARENT);
		WebSettings mWebSettings = mGifWebView.getSettings();
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mGifWebView
				.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mGifWebView.loadUrl(imageuri.toString());
		mGifWebView.setVisibility(View.VISIBLE);
		final View pageRootView = rootView;
		// The web view consumes taps, so they are forwarded to the page root to open the detail
		// page.
		mGifWebView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pageRootView.performClick();
			}
		});
		return true;
	}

	// 下载GIF并缓存到本地文件后显示
	private void loadGif(String url, final File file) {
		// Captures this page's views because later instantiateItem calls overwrite the shared
		// fields before the response arrives.
		final View pageRootView = rootView;
		final NetworkImageView pageImageView = imageView;
		Request<?> request = new OtherImageRequest(url,
				new Response.Listener<byte[]>() {

					@Override
					public void onResponse(byte[] response) {
						// Restores the fields so that showGif and onLoadFinish act on the page
						// that made this request.
						rootView = pageRootView;
						imageView = pageImageView;
						// An empty response does nothing, so the page keeps the thumbnail it had.
						if (CommonUtils.isNotEmpty(response)) {
							FileOutputStream fileOutputStream;
							try {
								fileOutputStream = new FileOutputStream(file);
								fileOutputStream.write(response);
								fileOutputStream.close();
								onLoadFinish(showGif(Uri.fromFile(file)));
							} catch (FileNotFoundException e) {
								LogPrinter.e(TAG, e.getMessage());
								onLoadFinish(false);
							} catch (IOException e) {
								LogPrinter.e(TAG, e.getMessage());
								onLoadFinish(false);
							}

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						rootView = pageRootView;
						imageView = pageImageView;
						onLoadFinish(false);
					}

				});
		RequestManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * On success the still image is hidden so the GIF web view shows through; on failure the error
	 * drawable replaces it.
	 */
	private void onLoadFinish(boolean success) {
		if (success) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setImageResource(R.drawable.big_pic_err_default);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
