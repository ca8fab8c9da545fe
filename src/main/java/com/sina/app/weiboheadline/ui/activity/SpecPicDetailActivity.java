/*
 * Shows one image set (an album) as a swipeable full-screen image viewer, with a title bar, a page
 * counter and an HTML description panel over a FragmentImageViewer. On first start it posts the
 * set id from the "imageset" extra to the server, parses the JSON reply into an Album and builds
 * the picture list the viewer pages through. After recreation it rebuilds the same screen from the
 * saved list, album and index instead. Every touch first passes through a gesture detector: taps
 * toggle the title and bottom bars, vertical flings expand or collapse the description, and a long
 * press offers to copy the current image from the local cache into the camera folder.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.manager.RequestManager;
import com.sina.app.weiboheadline.ui.fragment.FragmentImageViewer;
import com.sina.app.weiboheadline.ui.model.Album;
import com.sina.app.weiboheadline.ui.model.AlbumItem;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.ArticleImage;
import com.sina.app.weiboheadline.ui.model.ImageSetItem;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.push.util.Md5Utils;
import com.sina.app.weiboheadline.widget.TouchImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

import dornerix.android.SdCardUtils;
import dornerix.android.media.MediaScanner;

public class SpecPicDetailActivity extends BaseActivity implements
		View.OnClickListener, FragmentImageViewer.ChangePageListener {
	public static final String TAG = SpecPicDetailActivity.class.getSimpleName();
	
	public static final String KEY_EXTRA_PIC_LIST = "pic_list";
	public static final String KEY_EXTRA_PIC_DEFAULT_INDEX = "default_pic_index";
	public static final int REQUEST_CODE_FOR_COMMENT = 1;
	public static final int REQUEST_CODE_FOR_SHARE = 2;
	private static final int FLING_MIN_DISTANCE = 100;//最小距离  
	private static final int FLING_MIN_VELOCITY = 150;// 移动最小速度 

	private RelativeLayout mRootView;
	private View mLoadingView;
	private TextView mPicTitle;
	private TextView mPicIndexView;
	private RelativeLayout mPicBottomLayout;
	private RelativeLayout mTitleLayout;
	private View mMaskView;
	private WebView mPicDesc;
	private View mEmptyView;
	private ImageView mForwardView;
	private ImageView mCommentView;
	private ImageView mLikeView;
	private TextView mAlbumTv;
	private FragmentImageViewer fragment;
	private String mDesc = "";
	private GestureDetector mDetector;
	
	private ArrayList<ArticleImage> mPicList;
	private int mCurrentIndex = 0;
	private int mTotalNum;
	private String mAlbumId;
    private String mAlbumTitle;
    private Album mAlbum;
    private Article mArticle;
    private AlertDialog mDialog;
    private ByteArrayOutputStream mBaos;
    private RelativeLayout mBackRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.activity_picture_detail_land);
		} else {
			setContentView(R.layout.activity_picture_detail);
		}
		// The saved list and album are restored together; the branch below reads mAlbum whenever
		// mPicList is non-empty, so the two must be saved as a pair.
		if (savedInstanceState != null) {
			// init data
			mCurrentIndex = savedInstanceState.getInt("index");
			mPicList = (ArrayList<ArticleImage>) savedInstanceState
					.getSerializable("list");
			mAlbum = (Album) savedInstanceState.getSerializable("album");
		}
		findViews();
		// get image set
		ImageSetItem imageSet = (ImageSetItem) getIntent().getSerializableExtra("imageset");
		// Nothing is loaded unless the starting intent carries an image set with a non-empty id.
		if (imageSet != null) {
		    mAlbumId = imageSet.imageset_id;
		    mAlbumTitle = imageSet.short_title;
		    mAlbumTv.setText(mAlbumTitle);
		    if (!TextUtils.isEmpty(mAlbumId)) {
		        if (mPicList != null && !mPicList.isEmpty()) {
	                // Here mCurrentIndex is 0-based, so a restored index of 2 selects album item 2
	                // and shows "3/N".
	                mTotalNum = mAlbum.getContent().size();
	                AlbumItem album = mAlbum.getContent().get(mCurrentIndex);
	                initDesc(album);
	                mPicTitle.setText(album.getTitle());
	                mPicIndexView.setText((mCurrentIndex + 1) + "/" + mTotalNum);
	                showImageFragment(mPicList);
	            } else {
	                getAlbumData();
	            }
		    }
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// changePage stores the viewer's 1-based page number, so one is subtracted to save the
		// 0-based index that onCreate expects. For example, page 3 is saved as 2.
		outState.putInt("index", mCurrentIndex - 1);
		outState.putSerializable("list", mPicList);
		outState.putSerializable("album", mAlbum);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// If the detector reports that it handled the event, normal dispatch to child views is
		// skipped; otherwise the event reaches the viewer and the WebView as usual.
		if (mDetector.onTouchEvent(ev))
			return true;   
		return super.dispatchTouchEvent(ev);  
	}

	
	private void findViews() {
		mRootView = (RelativeLayout) findViewById(R.id.root_view);
		mLoadingView = findViewById(R.id.load_view);
		mPicTitle = (TextView) findViewById(R.id.pic_title);
		mPicIndexView = (TextView) findViewById(R.id.page_index);
		mPicBottomLayout = (RelativeLayout) findViewById(R.id.pic_bottom);
		mTitleLayout = (RelativeLayout) findViewById(R.id.pic_title_root);
		mMaskView = findViewById(R.id.mask_view);
		mPicDesc = (WebView) findViewById(R.id.pic_desc);
		mPicDesc.setWebViewClient(new MyWebViewClient());
		mEmptyView = findViewById(R.id.empty_view);
		mForwardView = (ImageView) findViewById(R.id.pic_share);
		mForwardView.setOnClickListener(this);
		mCommentView = (ImageView) findViewById(R.id.pic_comment);
		mCommentView.setOnClickListener(this);
		mLikeView = (ImageView) findViewById(R.id.pic_like);
		mLikeView.setOnClickListener(this);
		mBackRoot = (RelativeLayout) findViewById(R.id.pic_back_root);
        mBackRoot.setOnClickListener(this);
		mAlbumTv = (TextView) findViewById(R.id.album_title);
		mDetector = new GestureDetector(new GestureListenr());
		// While the empty view is visible the description is collapsed, and touches on the WebView
		// are consumed so it cannot scroll. Once it is expanded they pass through.
		mPicDesc.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mEmptyView.getVisibility() == View.VISIBLE) {
					return true;
				} else {
					return false;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The like button also routes here but has no case, so it falls to default.
		case R.id.pic_back_root:
			finish();
			overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
			break;

		case R.id.pic_comment:
			Intent commentIntent = new Intent(this, CommentActivity.class);
			commentIntent.putExtra("reusedComment", "");
			startActivityForResult(commentIntent, REQUEST_CODE_FOR_COMMENT);
			break;
		case R.id.pic_share:
			Intent shareIntent = new Intent(this, ShareActivity.class);
			startActivityForResult(shareIntent, REQUEST_CODE_FOR_SHARE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs the file copy off the UI thread. The sentinel strings returned by save2photo are turned
	 * into toasts on the UI thread.
	 */
	class SavePicture extends AsyncTask<Integer, Boolean, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// 复制到photo
			return save2photo(fragment.getCuttentIndex());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if("nosdcard".equals(result)){
				Toast.makeText(SpecPicDetailActivity.this, getString(R.string.pls_insert_sdcard), Toast.LENGTH_SHORT).show();
    			return;
    		}
			if("noremainsize".equals(result)){
				Toast.makeText(SpecPicDetailActivity.this, getString(R.string.have_no_enough_external_space), Toast.LENGTH_SHORT).show();
    			return;
    		}
			if ("".equals(result)) {
				Toast.makeText(SpecPicDetailActivity.this, getString(R.string.image_savefail), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SpecPicDetailActivity.this, getString(R.string.image_saveto) + result, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Copies the cached file for the picture at index into <external storage>/DCIM/Camera as
	 * "headline" plus the current millisecond time, with a ".gif" or ".jpg" extension. It returns
	 * that path on success. Otherwise it returns "nosdcard", "noremainsize", or an empty string
	 * for any other failure, which the caller tells apart by value.
	 */
	public String save2photo(int index){
		// 复制到photo
		String path = "";
		if (!SdCardUtils.isSdCardAvailable()) {// 如果没有检测到sd卡
			return "nosdcard";
		}
		ArticleImage imageItem = mPicList.get(index);
		String url = imageItem.getDes_url();
		boolean isGif = CommonUtils.isEndWithGif(url);
		File SDCard = Environment.getExternalStorageDirectory();
        File cameraDir = new File(SDCard+"/DCIM/Camera");
        path = cameraDir + "/headline"+ System.currentTimeMillis() + (isGif ? ".gif" : ".jpg");
        File file = new File(path);
		try {
			if (!cameraDir.exists()) {
				cameraDir.mkdirs();
			}
			File cacheFile = null;
			// GIFs are looked up in the app's own cache at cacheDir/gif/<md5 of url>.gif. Other
			// images are taken from the image loader's disk cache for the same URL.
			if(isGif){
				cacheFile = new File(HeadlineApplication.getApplication().getCacheDir() + "/" + "gif" + "/" + Md5Utils.md5Hex(url) + ".gif");
			}else{
				ImageLoader instance = ImageLoader.getInstance();
				cacheFile = instance.getDiskCache().get(url);
			}
			if (cacheFile == null) {
				return "";
			}
			// The free-space check runs only when the cache file exists. A missing file skips it
			// and is left to the copy, whose IOException returns "".
			if (cacheFile.exists() && cacheFile.length() > CommonUtils.getRemainSize()) {// 如果超过剩余空间大小
				return "noremainsize";
			}
			file.createNewFile();
			SdCardUtils.copyFile(cacheFile, file);
			// Asks the media scanner to index the new file so it shows up in the device's media
			// collections.
			MediaScanner.scanFile(this, Uri.fromFile(file));
		} catch (FileNotFoundException e) {
			// Removes the partly created target file so a failed copy leaves nothing behind.
			file.delete();
			return "";
		} catch (IOException e) {
			file.delete();
			return "";
		}
		return path;
	}

	/**
	 * Reads the picdesc.html asset into a reused byte buffer and substitutes the item's
	 * description for the "%content%" placeholder. It reloads the WebView only when the
	 * description differs from the one shown last, so paging between items with equal text does
	 * not reload. An empty description loads an empty page. If the asset cannot be read, the frame
	 * stays empty.
	 */
	public void initDesc(AlbumItem album) {
		String htmlFrame = "";
		String htmlContent = "";
		try {
			InputStream input = new BufferedInputStream(getAssets().open("picdesc.html"));
			if(mBaos == null){
	            mBaos = new ByteArrayOutputStream();
			}
            // The shared buffer still holds the previous page's bytes, so it is cleared before
            // each copy.
            mBaos.reset();
            final OutputStream out = new BufferedOutputStream(mBaos);
            CommonUtils.copyWithoutOutputClosing(input, out);
            htmlFrame = new String(mBaos.toByteArray(), "UTF-8");
            out.close();
		} catch (Exception e) {

		}
		if (!TextUtils.isEmpty(album.getDescription())) {
			htmlContent = htmlFrame.replace("%content%", album.getDescription());
		}
		if(!TextUtils.equals(mDesc, album.getDescription())){
			mDesc = album.getDescription();
			mPicDesc.loadDataWithBaseURL(null, htmlContent, null, "UTF-8", null);
		}
	}

	@Override
	public void changePage(int page, int total) {
		mCurrentIndex = page;
		if(mAlbum!=null){
			Class c = mAlbum.getClass();
			if(c!=null){
				AlbumItem albumItem = mAlbum.getContent().get(page - 1);
				mPicTitle.setText(albumItem.getTitle());
				mPicIndexView.setText(String.valueOf(page) + "/" + mTotalNum);
				initDesc(albumItem);
			}
		}
	}

	public void getAlbumData() {
		// Posts to "collection/imageset", adding imageset_id to whatever parameters the base
		// request supplies. The request is queued under this activity's TAG.
		HLStringRequest albumReq = new HLStringRequest(Request.Method.POST, "collection/imageset",
				requestAlbumSuccessListener(), requestAlbumFailListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = super.getParams();
				params.put("imageset_id", mAlbumId);
				return params;
			}
		};
		RequestManager.getInstance().addToRequestQueue(albumReq, SpecPicDetailActivity.TAG);
	}
	
	private Response.Listener<String> requestAlbumSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                try {
                    mAlbum = gson.fromJson(response, Album.class);
                    if (mAlbum != null
                            && mAlbum.getContent() != null
                            && mAlbum.getContent().size() > 0) {
                        // The first item's title, description and "1/N" are shown before the
                        // viewer is created, so the header matches the viewer's default page.
                        mTotalNum = mAlbum.getContent().size();
                        AlbumItem album = mAlbum.getContent().get(0);
                        initDesc(album);
                        mPicTitle.setText(album.getTitle());
                        mPicIndexView.setText("1/" + mTotalNum);
                        mPicList = new ArrayList<ArticleImage>();
                        // Builds one ArticleImage per album item, in album order, carrying only
                        // its des_url. Viewer page i therefore corresponds to album item i.
                        for (int i = 0; i < mAlbum.getContent().size(); i++) {
                            AlbumItem albumItem = mAlbum.getContent().get(i);
                            ArticleImage imageItem = new ArticleImage();
                            imageItem.setDes_url(albumItem.getDes_url());
                            mPicList.add(imageItem);
                        }
                        showImageFragment(mPicList);
                    }
                } catch (Exception e) {
                	// A parse failure shows the same broken placeholder as a network error.
                	showBrokenFragment();
                }
            }
        };
    }
	
	public void showImageFragment(ArrayList<ArticleImage> pics) {
        // The bars become visible below, so the static TouchImageView switch is set to match the
        // visible-bar state that onSingleTapUp toggles.
        TouchImageView.mEnable = false;
        fragment = new FragmentImageViewer();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_EXTRA_PIC_LIST, pics);
        // The viewer starts at mCurrentIndex: 0 for a fresh load, or the restored index after
        // recreation.
        bundle.putInt(KEY_EXTRA_PIC_DEFAULT_INDEX, mCurrentIndex);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.image_fragment, fragment, "fragment").commit();
        mLoadingView.setVisibility(View.GONE);
        mTitleLayout.setVisibility(View.VISIBLE);
        mPicBottomLayout.setVisibility(View.VISIBLE);
    }
	
	public void showBrokenFragment() {
	    // Hands the viewer a one-item list whose URL is empty, so the loading view is still
	    // replaced and the bars shown even though no album was loaded.
	    ArrayList<ArticleImage> pics = new ArrayList<ArticleImage>();
	    ArticleImage imageItem = new ArticleImage();
	    imageItem.setDes_url("");
	    pics.add(imageItem);
	    showImageFragment(pics);
	}
	
	private Response.ErrorListener requestAlbumFailListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showBrokenFragment();
            }
        };
    }

	public class GestureListenr implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		/**
		 * Tapping toggles the title and bottom bars only after an album has loaded and while the
		 * description is not expanded. If the description is expanded (mask visible), a tap above
		 * the description's top edge collapses it and re-enables paging.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if(mAlbum!=null){
				if (mTitleLayout.getVisibility() == View.VISIBLE && mMaskView.getVisibility() == View.GONE) {
	                mTitleLayout.setVisibility(View.GONE);
	                TouchImageView.mEnable = true;
	                mPicBottomLayout.setVisibility(View.GONE);
	            } else if (mTitleLayout.getVisibility() == View.GONE) {
	                TouchImageView.mEnable = false;
	                mTitleLayout.setVisibility(View.VISIBLE);
	                mPicBottomLayout.setVisibility(View.VISIBLE);
	            }
			}
			if (mMaskView.getVisibility() == View.VISIBLE) {
				int[] descpos = new int[2];
				mPicDesc.getLocationOnScreen(descpos);
				if (e.getY() < descpos[1]) {
					mMaskView.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
					fragment.setScroll(true);
				}
			} 
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Saving is offered only while the bars are hidden, which is the immersive viewing
			// state.
			if (mTitleLayout.getVisibility() == View.GONE){
				Dialog dialog = new AlertDialog.Builder(SpecPicDetailActivity.this).setMessage(getString(R.string.save_to_phone))
						.setPositiveButton(R.string.save, new android.content.DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {   
								new SavePicture().execute(mCurrentIndex);
							}
						}).setNegativeButton(R.string.dialog_cancel, new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
				dialog.show();
			}
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Expand: an upward fling that starts below the description's top edge and travels
			// over 100 dp at more than 150 px/s shows the mask, hides the empty view and stops the
			// viewer from paging.
			if (mEmptyView.getVisibility() == View.VISIBLE) {
				int[] desc_pos = new int[2];
				mPicDesc.getLocationOnScreen(desc_pos);
				if (e1.getY() - e2.getY() > DisplayUtils.dpToPx(FLING_MIN_DISTANCE)
						&& Math.abs(velocityY) > FLING_MIN_VELOCITY && e1.getY() > desc_pos[1]) {
					mMaskView.setVisibility(View.VISIBLE);
					mEmptyView.setVisibility(View.GONE);
					fragment.setScroll(false);
				}
			}
			// Collapse: a downward fling of the same distance and speed that crosses the
			// description's top edge, from above to below, hides the mask, scrolls the text back
			// to its top and lets the viewer page again. Both checks run on the same fling, but
			// after an expand the second cannot match, because it requires a downward move.
			if (mEmptyView.getVisibility() == View.GONE) {
				int[] desc_pos = new int[2];
				mPicDesc.getLocationOnScreen(desc_pos);
				if (e2.getY() - e1.getY() > DisplayUtils.dpToPx(FLING_MIN_DISTANCE)
						&& Math.abs(velocityY) > FLING_MIN_VELOCITY && e1.getY() < desc_pos[1] && e2.getY() > desc_pos[1]) {
					mMaskView.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.VISIBLE);
					mPicDesc.scrollTo(0, 0);
					fragment.setScroll(true);
				}
			}
			return false;
		}

	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Color 0 is fully transparent, so the page background does not cover the image behind
			// it. The view is made visible only once the page has loaded.
			view.setBackgroundColor(0);
			view.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}
	}
}
