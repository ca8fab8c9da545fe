/*
 * Shows the category grid, built from the cached full and subscribed category lists, and lets the
 * user switch into a drag-to-sort mode and back. On leaving, any change in order or selection is
 * written back to the cache, a change event is posted and the subscribed list is sent to the
 * server. In parallel, onCreate starts a version check. If the server reports a newer version, an
 * upgrade dialog opens unless one was already shown that day. Accepting it downloads the package
 * to external storage as a .tmp file, and a broadcast receiver renames the file to .apk and opens
 * the installer. The fields name, taskId and mUpgradeReceiver carry state from the download start
 * to its completion callback.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.download.manager.DownloadManager;
import com.sina.app.weiboheadline.download.provider.DownloadService;
import com.sina.app.weiboheadline.event.CateListChangedEvent;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.CateDataManager;
import com.sina.app.weiboheadline.manager.RequestManager;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.ui.adapter.CateSelectGridAdapter;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.utils.ActLogUtil;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.Constants;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;
import com.sina.app.weiboheadline.widget.TopToastView;
import com.sina.app.weiboheadline.widget.dragdropgrid.PagedDragDropGrid;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CateSelectActivity extends BaseActivity {

	private View mDecodeView;
	private Button btnBack;
	private ImageView ivBack;
	private Button btnSort;
	private PagedDragDropGrid gvCate;
	private CateSelectGridAdapter mAdapter;
	private List<Cate> mAllCateList;
	/**
	 * Snapshot of the subscribed categories taken when the layout is built, compared on exit to
	 * detect changes.
	 */
	private List<Cate> mSubscribeCateList;

	private TextView tvTitle;
	private TopToastView toastView;
	private static final String TAG = "CateSelectActivity";

	private Dialog mDialog;
	private Button ibPositive, ibNegative;
	private TextView tvDialogTitle, tvMessage;
	private DownloadManager mDownloadManager;
	private String name;
	private long taskId;
	private BroadcastReceiver mUpgradeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cate_select);
		initLayout();
		checkNewVersion();
	}

	private void initLayout() {
		mDecodeView = findViewById(R.id.rlDecodeView);
		btnBack = (Button) findViewById(R.id.btnBack);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		btnSort = (Button) findViewById(R.id.btnSort);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		toastView = (TopToastView) findViewById(R.id.toptoast);

		gvCate = (PagedDragDropGrid) findViewById(R.id.gvCate);
		mAllCateList = CateCacheManager.getInstance().getCates();
		mSubscribeCateList = CateCacheManager.getInstance().getSubscribedCates();
		LogPrinter.i(TAG, "所有选择的类别：" + mAllCateList.toString());
		mAdapter = new CateSelectGridAdapter(CateSelectActivity.this, mAllCateList, btnSort);
		gvCate.setAdapter(mAdapter);
		mAdapter.getSelected();
		// The sort button appears only when more than two categories are selected: 2 selected
		// hides it, 3 shows it.
		if (mAdapter.getSelectedData().size() <= 2) {
			btnSort.setVisibility(View.GONE);
		} else {
			btnSort.setVisibility(View.VISIBLE);
		}

		// In sort mode this button is the cancel action. It restores the normal title and buttons
		// and leaves sort mode with a second argument of false, whereas the sort button's done
		// path passes true.
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDecodeView.setBackgroundResource(android.R.color.white);
				btnSort.setText("排序");
				btnBack.setVisibility(View.GONE);
				ivBack.setVisibility(View.VISIBLE);
				tvTitle.setText("分类订阅");
				mAdapter.setModify(false, false);

				gvCate.notifyDataSetChanged(mAdapter.isModify());
			}
		});
		// Exit path, reached by tapping or by the back key when not in sort mode.
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断是否修改了分类顺序，若修改，则需要将新的列表传到后台
				mAdapter.getSelected();
				List<Cate> oriList = mSubscribeCateList;
				// List.equals compares element by element in order, so reordering the same
				// categories also counts as a change.
				if(!oriList.equals(mAdapter.getSelectedData())) {
					// LinkedHashMap keeps the adapter's order, so the cache receives categories
					// keyed by id in displayed order. A repeated id keeps its first position but
					// takes the later object.
					LinkedHashMap<String, Cate> cates = new LinkedHashMap<String, Cate>();
					for (Cate cate : mAdapter.getAllData()) {
						cates.put(cate.id, cate);
					}
					CateCacheManager.getInstance().setCates(cates);
					CateCacheManager.getInstance().setSelectedCates(mAdapter.getSelectedData());
					//通知分类列表发生了变化
					EventBus.getDefault().post(new CateListChangedEvent());

					// The cache and the event are updated before this network call, so local state
					// changes even when the request errors; the error listener does nothing.
					CateDataManager.getInstance().updateData(CateCacheManager.getInstance().getSubscribedCates(),
							new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// 更新分类数据成功
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								// optLong yields 0 when "udtime" is absent, and that 0 is stored.
								long subscribed_udtime = jsonObject.optLong("udtime");
								SharedPreferencesUtil.setSubscribedUdtime(subscribed_udtime);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							//   更新分类，网络连接错误
						}
					});
				}
				// Finishes whether or not anything changed, without waiting for the upload
				// response.
				CateSelectActivity.this.finish();
			}
		});
		btnSort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In sort mode this is the done action; otherwise it enters sort mode.
				if (mAdapter.isModify()) {
					mDecodeView.setBackgroundResource(android.R.color.white);
					btnSort.setText("排序");
					btnBack.setVisibility(View.GONE);
					ivBack.setVisibility(View.VISIBLE);
					tvTitle.setText("分类订阅");
					mAdapter.setModify(false, true);
				} else {

					// The drag hint is shown once, because the flag is cleared right after.
					if (SharedPreferencesUtil.getIsSort()) {
						toastView.setContent(true, "拖拽即可排序");
						toastView.show(true, true);
						SharedPreferencesUtil.setIsSort(false);
					}
					mDecodeView.setBackgroundResource(android.R.color.white);
					mAdapter.setModify(true, false);
					tvTitle.setText("订阅排序");
					btnSort.setText("完成");
					btnBack.setVisibility(View.VISIBLE);
					ivBack.setVisibility(View.GONE);
					btnBack.setText("取消");
				}
				gvCate.notifyDataSetChanged(mAdapter.isModify());
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and replayed as a click: cancel in sort mode, exit
		// otherwise. Other keys get default handling.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (mAdapter.isModify()) {
				btnBack.performClick();
			} else {
				ivBack.performClick();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void checkNewVersion() {
		String url = Constants.getToggleUrl("updver/android");
		HLStringRequest jr = new HLStringRequest(Method.POST, url,
				new Response.Listener<String>() {

			@Override

			public void onResponse(String jsonstr) {

				try {

					JSONObject jo = new JSONObject(jsonstr);
					// Both status "1" and message "ok" are required. getString throws
					// JSONException on a missing key, which is caught below and also skips the
					// server host update.
					if (CommonUtils.isNotEmpty(jo)
							&& "1".equals(jo.getString("status"))
							&& "ok".equals(jo.getString("message"))) {
						JSONObject verinfo = jo.getJSONObject("verinfo");
						//判断版本号是否需要更新
						if (CommonUtils.getVersionCode() < verinfo
								.getInt("version")) {
							// For example, a local version code of 10 and a server version of 11
							// reach this branch.
							String version = verinfo.getString("name");
							String downloadUrl = verinfo
									.getString("download");
							String desc = verinfo.getString("desc");
							long lastUpgradeTime = SharedPreferencesUtil
									.getLastUpgradeToastTime();
							//一天只弹一次
							if (!CommonUtils.isSameDayOfMillis(
									lastUpgradeTime,
									System.currentTimeMillis())) {
								openDialog(version, downloadUrl, desc);
							}
						} else {
							//已经是最新版本
							SharedPreferencesUtil.setCheckNewTime(System
									.currentTimeMillis());
							// The check time is recorded here only when already current. Otherwise
							// it is recorded when the dialog is dismissed.
							LogPrinter.d(TAG, "已经是最新版本");
						}
						// 解析出当前IP
						JSONObject hostdata = jo.optJSONObject("server");
						// Host and IP overwrite static fields in Constants, but only when the
						// response carries a "server" object.
						if (hostdata != null) {
							Constants.HOST = hostdata.getString("host");
							Constants.ServerIP = hostdata.getString("ip");
						}
					}
				} catch (JSONException je) {
					LogPrinter.e(TAG, "checkNewVersion error");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogPrinter.d(TAG, "网络错误");
			}
		});
		RequestManager.getInstance().addToRequestQueue(jr, TAG);

	}

	private void openDialog(final String version, final String downloadUrl,
			String desc) {
		// The dialog object is reused across calls, but its content and buttons are rebound each
		// time, so the listeners capture the latest downloadUrl.
		SharedPreferencesUtil.setUpgradeCount();
		if (mDialog == null) {
			mDialog = new Dialog(CateSelectActivity.this, R.style.dialog);
		}
		mDialog.setContentView(R.layout.fragment_more_checknew_dialog);
		initDialog(mDialog, desc);

		mDialog.setCanceledOnTouchOutside(false);
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// For example, a screen width of 1080 gives 1080 × 0.72 = 777.6, truncated to 777.
		lp.width = (int) (HeadlineApplication.mScreenWidth * 0.72);
		mDialog.onWindowAttributesChanged(lp);
		mDialog.show();
		// This timestamp feeds the same-day check in checkNewVersion.
		SharedPreferencesUtil.setUpgradeToastTime(System.currentTimeMillis());
		ibPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With an empty URL the positive button does nothing and the dialog stays open.
				if (!CommonUtils.isEmpty(downloadUrl)) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						downloadByDownloadManager(downloadUrl);
					} else {
						toastView.setContent(false, getString(R.string.toast_need_sdcard));
						toastView.show(true, true);
					}
					mDialog.dismiss();
				}
			}
		});
		ibNegative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// Fires on every dismissal, whether from the positive or the negative button.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				SharedPreferencesUtil.setCheckNewTime(System
						.currentTimeMillis());
			}
		});

	}

	private void initDialog(Dialog dialog, String desc) {
		tvDialogTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
		ibPositive = (Button) dialog.findViewById(R.id.ibPositive);
		ibNegative = (Button) dialog.findViewById(R.id.ibNegative);
		tvDialogTitle.setText(R.string.fragment_btn_checknew);
		tvMessage.setText(desc);

	}

	private void downloadByDownloadManager(String downloadUrl) {
		if (!CommonUtils.isEmpty(downloadUrl)) {
			final File SDcard = Environment.getExternalStorageDirectory();
			name = new File(downloadUrl.substring(downloadUrl.indexOf('=') + 1)).getName();
			File path = new File(SDcard + "/sina/weiboheadline");
			if (!path.exists()) {
				CommonUtils.createPath(path);
			}
			final File file = new File(SDcard + "/sina/weiboheadline/" + name
					+ ".apk");
			File fileTMP = new File(SDcard + "/sina/weiboheadline/" + name
					+ ".tmp");
			// Leftover .apk and .tmp files of the same name are removed so the new download starts
			// fresh.
			if (file.exists()) {
				file.delete();
			}
			if (fileTMP.exists()) {
				fileTMP.delete();
			}

			mDownloadManager = new DownloadManager(getContentResolver(), this.getPackageName());
			startDownloadService();
			// Compares taskId when the broadcast arrives, so it sees the id that startDownload
			// stored after registration.
			BroadcastReceiver mReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {

					long reference = intent.getLongExtra(
							"extra_download_id", -1);

					// DOWNLOAD_COMPLETE carries a download id, and only the one matching taskId is
					// handled. The receiver then unregisters itself and clears the field so it is
					// not unregistered again.
					if (reference == (taskId)) {
						getApplicationContext().unregisterReceiver(this);
						mUpgradeReceiver = null;
						LogPrinter.d(TAG, "newapk load success");
						SharedPreferencesUtil.setUpgradeOkCount();
						ActLogUtil.logAct(getApplicationContext(), "771", "",
								"", "", "", "", "");
						try {
							File fileTMP = new File(SDcard
									+ "/sina/weiboheadline/" + name + ".tmp");
							// Renames the finished .tmp download to the .apk path held in file,
							// which openApk then receives.
							fileTMP.renameTo(new File(SDcard
									+ "/sina/weiboheadline/" + name + ".apk"));
							openApk(file);
						} catch (Exception e) {
							LogPrinter.d(TAG, "start apk error");
						}
					}
				}
			};

			// Any receiver left from an earlier download is unregistered first, so at most one
			// stays registered. It is registered on the application context, not the activity.
			if (mUpgradeReceiver != null) {
				getApplicationContext().unregisterReceiver(mUpgradeReceiver);
			}
			mUpgradeReceiver = mReceiver;
			getApplicationContext().registerReceiver(mReceiver, new IntentFilter(
					"android.intent.action.DOWNLOAD_COMPLETE"));
			startDownload(downloadUrl);
		}
	}

	private void startDownloadService() {
		Intent intent = new Intent();
		intent.setClass(CateSelectActivity.this, DownloadService.class);
		startService(intent);
	}

	private void startDownload(String downloadUrl) {
		Uri srcUri = Uri.parse(downloadUrl);
		DownloadManager.Request request = new DownloadManager.Request(srcUri);
		// This destination is the .tmp path that the receiver later renames.
		request.setDestinationInExternalPublicDir("/sina/weiboheadline", "/"
				+ name + ".tmp");
		request.setShowRunningNotification(true);
		// The id returned by enqueue is what the completion receiver matches against.
		taskId = mDownloadManager.enqueue(request);
	}

	private void openApk(File file) {
		Intent intent = new Intent();
		// NEW_TASK is set and the package-archive MIME type with a file URI lets the system open
		// the package installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		this.startActivity(intent);
	}

}
