/*
 * Checks the server for a newer app build and, when one exists, asks the user, then downloads and
 * opens the installer package. CheckNewVersionTask is an inner class, so it needs an enclosing
 * CheckNewVersionUtils instance. checkNewVersion sends the request, and its response handler
 * stores the upgrade url, name and description in fields that openDialog reads; the positive
 * button then hands the url to downloadByDownloadManager. The download is written as a .tmp file,
 * and a broadcast receiver matching the enqueued id renames it to .apk and launches the installer,
 * while timestamps in SharedPreferencesUtil limit the prompt to once per day.
 */
package com.sina.app.weiboheadline.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.download.manager.DownloadManager;
import com.sina.app.weiboheadline.download.provider.DownloadService;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.RequestManager;
import com.sina.app.weiboheadline.base.net.HLStringRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckNewVersionUtils {

	protected static final String TAG = "CheckNewVersionUtils";

	/**
	 * Message code sent to the caller's Handler when the user accepts the upgrade but external
	 * storage is not mounted.
	 */
	public static final int TYPE_TOAST_NEED_SDCARD = 1;

	public class CheckNewVersionTask {

		private String upgradeUrl, upgradeDesc, upgradeVersion, apkFileName ;

		private Dialog dialog;

		private Handler mHandler;

		private Activity thisContext;

	    private DownloadManager mDownloadManager;

	    /**
	     * Id returned by enqueue; the completion receiver reads this field when a broadcast
	     * arrives, so the value set after registration is the one it matches.
	     */
	    private long taskId;

	    /**
	     * The receiver currently registered on the application context, kept so a later download
	     * can unregister it first and so it can clear itself once its download completes.
	     */
	    private BroadcastReceiver mUpgradeReceiver;

	    public CheckNewVersionTask(Activity context, Handler h) {
	    	thisContext = context;
	    	mHandler = h;
	    }

	    public void checkNewVersion() {
	    	// Posts to the toggle url; the request is tagged with TAG in the shared request queue.
	    	HLStringRequest checkVerRequest = new HLStringRequest(Request.Method.POST,
	    			Constants.getToggleUrl("updver/android"),
	        		new Response.Listener<String>() {
			    		@Override
			    		public void onResponse(String response) {
			    			try {
			    				JSONObject obj = new JSONObject(response);
			    				// Only a reply with status "1" and message "ok" is acted on;
			    				// anything else, including unparsable text caught below, only
			    				// produces a log line at most.
			    				if (CommonUtils.isNotEmpty(obj) && "1".equals(obj.getString("status")) && "ok".equals(obj.getString("message"))) {
			    					JSONObject verinfoObj;
			    					try {
			    						verinfoObj = obj.getJSONObject("verinfo");
			    						// A server version code above the installed one means an
			    						// upgrade exists; an equal or lower code records the check
			    						// time instead.
			    						if (CommonUtils.getVersionCode() < verinfoObj.getInt("version")) {
			    							upgradeVersion = verinfoObj.getString("name");
			    							upgradeUrl = verinfoObj.getString("download");
			    							upgradeDesc = verinfoObj.getString("desc");
			    							long lastOpenToastTime = SharedPreferencesUtil.getLastUpgradeToastTime();
			    							// 每天最多弹出一次升级提示
			    							if (!CommonUtils.isSameDayOfMillis(lastOpenToastTime, System.currentTimeMillis())) {
			    								openDialog();
			    							}
			    						} else {
			    							SharedPreferencesUtil.setCheckNewTime(System.currentTimeMillis());
			    							LogPrinter.d(TAG, "已经是最新版本");
			    						}
			    						//修改Constants.HOST
			    						JSONObject serverObj = obj.optJSONObject("server");
			    						// The server block is read whether or not an upgrade
			    						// exists, but it is skipped when verinfo or one of its
			    						// keys is missing, because the exception jumps past it;
			    						// when present it replaces the shared host and ip values
			    						// in Constants.
			    						if (serverObj != null) {
			    							Constants.HOST = serverObj.getString("host");
			    							Constants.ServerIP = serverObj.getString("ip");
			    						}

			    					} catch (JSONException e) {
			    						LogPrinter.e(TAG, "checkNewVersion error");
			    					}
			    				}
			    			} catch(JSONException e) {
			    				LogPrinter.e(TAG, "checkNewVersion error");
			    			}
			            }
			        }, new Response.ErrorListener() {
			            @Override
			            public void onErrorResponse(VolleyError error) {
			                // Network failures are only logged; no retry is scheduled here.
			                LogPrinter.d(TAG, "网络错误");
			            }
			        });
	        RequestManager.getInstance().addToRequestQueue(checkVerRequest, TAG);
	    }

	    // 弹出一个dialog 让用户确定是否升级
	    private void  openDialog() {
	    	// The upgrade counter is bumped every time the dialog is built, including when the
	    	// activity is finishing and the dialog never shows.
	    	SharedPreferencesUtil.setUpgradeCount();
	    	dialog = new Dialog(thisContext, R.style.dialog);
	    	dialog.setContentView(R.layout.fragment_more_checknew_dialog);
	    	TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
	    	TextView tvMessage = (TextView)dialog.findViewById(R.id.tvMessage);
	    	Button ibPositive = (Button)dialog.findViewById(R.id.ibPositive);
	    	Button ibNegative = (Button)dialog.findViewById(R.id.ibNegative);

	    	tvTitle.setText(R.string.fragment_btn_checknew);
	    	tvMessage.setText(upgradeDesc);

	    	dialog.setCanceledOnTouchOutside(false);

	    	Window dialogWindow = dialog.getWindow();
	    	WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	    	// Dialog width is 72% of the screen width, e.g. 1080 px gives 777 px after truncation.
	    	lp.width = (int)(HeadlineApplication.mScreenWidth*0.72);// 宽度

	    	dialog.onWindowAttributesChanged(lp);
	    	// The prompt time is stored only after the dialog really shows, so a prompt skipped
	    	// for a finishing activity does not use up the day's one prompt; the early return also
	    	// leaves the buttons without listeners.
	    	if (!thisContext.isFinishing()) {
	    		dialog.show();
	    		SharedPreferencesUtil.setUpgradeToastTime(System.currentTimeMillis());
	    	} else {
	    		return; // activity已经销毁，不应该弹出
	    	}

	    	ibPositive.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// With an empty url the click neither downloads nor dismisses, so the dialog
					// stays open.
					if (!CommonUtils.isEmpty(upgradeUrl)) {
						if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							downloadByDownloadManager(upgradeUrl);
						} else {
							mHandler.sendEmptyMessage(TYPE_TOAST_NEED_SDCARD);
						}
						dialog.dismiss();
					}
				}

	    	});
	    	ibNegative.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
	    	});

	    	dialog.setOnDismissListener(new Dialog.OnDismissListener(){

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Every dismissal, from either button, records the check time.
					SharedPreferencesUtil.setCheckNewTime(System.currentTimeMillis());
				}

	    	});
	    }

	    private void downloadByDownloadManager(final String url) {
	    	if(!CommonUtils.isEmpty(url)) {
	    		 // The file name is the last path segment of the text after the first '=', e.g. a
	    		 // url ending "?file=dl/headline" yields "headline"; with no '=' indexOf gives -1,
	    		 // so the whole url is used.
	    		 apkFileName = new File(url.substring(url.indexOf('=') + 1)).getName();

	    		File SDcard = Environment.getExternalStorageDirectory();
			    File path = new File(SDcard + "/sina/weiboheadline");
				if (!path.exists()) {
					CommonUtils.createPath(path);
				}

				final File file = new File(SDcard + "/sina/weiboheadline/" + apkFileName + ".apk");
				File fileTMP = new File(SDcard + "/sina/weiboheadline/" + apkFileName + ".tmp");
				// Old .apk and .tmp files with the same name are removed so that the file renamed
				// after completion comes from this download.
				if(file.exists()) {
					file.delete();
				}
				if(fileTMP.exists()) {
					fileTMP.delete();
				}
	    		mDownloadManager = new DownloadManager(thisContext.getContentResolver(), thisContext.getPackageName());
	    	   	startDownloadService();
				//注册广播监听系统的下载完成事件。
				final BroadcastReceiver mReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						long ID = intent.getLongExtra("extra_download_id", -1);
						// Completions of other downloads are ignored; a broadcast without the id
						// extra reads as -1.
						if(ID == taskId){ //只处理自己关心的下载任务
							// Unregisters at once so that a completion is handled only once.
							thisContext.getApplicationContext().unregisterReceiver(this);
							mUpgradeReceiver = null;
							LogPrinter.d(TAG, "newapk load success");
							ActLogUtil.logAct(context, "771", "", "", "", "", "", "");
							SharedPreferencesUtil.setUpgradeOkCount();
							try {
								File fileTMP = new File(SDcard + "/sina/weiboheadline/" + apkFileName + ".tmp");
								// The .tmp file written by the download becomes the .apk that
								// openApk hands to the installer; any failure here is only logged.
								fileTMP.renameTo(new File(SDcard + "/sina/weiboheadline/" + apkFileName + ".apk"));
								openApk(file);
							} catch (Exception e) {
								LogPrinter.d(TAG, "start apk error");
							}

						}
					}
				};
				// Unregistering an earlier receiver keeps at most one registered by this task.
				if (mUpgradeReceiver != null) {
					thisContext.getApplicationContext().unregisterReceiver(mUpgradeReceiver);
				}
				mUpgradeReceiver = mReceiver;
				thisContext.getApplicationContext().registerReceiver(mReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
	    	    startDownload(url);
	    	}
		}

		private void startDownloadService(){
	 		Intent intent = new Intent();
	 		intent.setClass(thisContext,DownloadService.class);
	 		thisContext.startService(intent);
	 	}

		private void startDownload(final String url) {
	    	Uri srcUri = Uri.parse(url);
				DownloadManager.Request request = new DownloadManager.Request(srcUri);
				// Writes to the same .tmp name that the completion receiver renames, under the
				// public external directory.
				request.setDestinationInExternalPublicDir("/sina/weiboheadline", "/" + apkFileName + ".tmp");
				request.setShowRunningNotification(true);
				//将下载请求放入队列，返回下载ID
				taskId = mDownloadManager.enqueue(request);
	    }

		private void openApk(File file) {
			Intent intent = new Intent();
			// NEW_TASK lets the installer start in its own task, and the package-archive MIME type
			// routes the file to the system package installer.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			thisContext.startActivity(intent);
		}

	}
}
