/*
 * Gathers cell tower data through CellInfoMonitor and sends it to a server to get a coordinate
 * fix. startPositionFixed marks the state running, creates the monitor on first use and starts it.
 * When the monitor finishes, its listener stores the collected data and sends it through
 * LocationRequestFromSina. A reply with status 1 and a location object becomes a WeiboLocation,
 * which is passed to WeiboLocationManager. Start and cancel are synchronized and check the state,
 * so repeating either call does nothing.
 */
package com.sina.app.weiboheadline.location;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogPrinter;

import org.json.JSONObject;

public class CellInfoPositionFixed{
	
	protected static final String TAG = "CellInfoPositionFixed";
	
	private Context mContext;
	/**
	 * The state starts as STATE_TERMINATED, so calling cancelPositionFixed before any start
	 * returns early and never touches the monitor while it is still null.
	 */
	private int mLocationState = STATE_TERMINATED;
	private static final int STATE_RUNNING = 1;
	private static final int STATE_TERMINATED = 3;
	
	
	private CellInfoMonitor mCellInfoMonitor;
	private RequestDataWrapper mRequestDataWrapper;
	
	public CellInfoPositionFixed(Context context){
		mContext = context.getApplicationContext();
	}
	
	/*************************** Thread Safe ******************************/
	
	public synchronized void startPositionFixed(){
		LogPrinter.ii(TAG, "开始定位startPositionFixed");
		if(mLocationState == STATE_RUNNING)return;
		mLocationState = STATE_RUNNING;
		// The monitor is created once and reused on later restarts, so it is never null while the
		// state is STATE_RUNNING.
		if(mCellInfoMonitor == null){
			mCellInfoMonitor = new CellInfoMonitor(mContext,mCellInfoMonitorListener);
		}
		mCellInfoMonitor.startMonitor();
	}
	
	
	public synchronized void cancelPositionFixed(){
		if(mLocationState == STATE_TERMINATED)return;
		mLocationState = STATE_TERMINATED;
		mCellInfoMonitor.stopMonitor();
		// After a cancel, getNetLocationRequestData returns null until the monitor reports again.
		mRequestDataWrapper = null;
	}
	
	
	public synchronized boolean isTerminated(){
		return mLocationState == STATE_TERMINATED;
	}
	
	private CellInfoMonitor.CellInfoMonitorListener mCellInfoMonitorListener = new CellInfoMonitor.CellInfoMonitorListener() {
		
		@Override
		public void onMonitorFinished(RequestDataWrapper requestData) {
			// The data is stored before the request starts because startRequestLoation reads this
			// field to build the request.
			mRequestDataWrapper = requestData;
			startRequestLoation();
		}
	};
	
	//得到采集到的小区位置信息
	public RequestDataWrapper getNetLocationRequestData(){
		return mRequestDataWrapper;
	}
	
	private void startRequestLoation() {
		try{
			LogPrinter.ii(TAG, "缓存中不存在此key的位置信息，向服务器获取"+" 城市名称");
			Response.Listener<String> listener = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {

					// An empty reply, a status other than 1 or a missing location object sends
					// nothing to WeiboLocationManager, and parse errors are only logged.
					if(!TextUtils.isEmpty(response)){
						try {
							JSONObject dataJsonObject = new JSONObject(response);
							//获取当前坐标点成功
							int status = dataJsonObject.optInt("status");
							if(status == 1){
								JSONObject dataObj = dataJsonObject.optJSONObject("data");
								JSONObject infoObj = dataObj.optJSONObject("location");

								if(infoObj!=null){
									LogPrinter.i(TAG,"从服务器获取到的坐标结果:"+infoObj.toString());
									
									double latitude = infoObj.optDouble("latitude");
									double longitude = infoObj.optDouble("longitude");
									
									WeiboLocation loc = new WeiboLocation();
									loc.setLatitude(latitude);
									loc.setLongitude(longitude);
									loc.setLocationInfor(infoObj.toString());
									// 不经过微博服务器偏移
									loc.setOffset(false);
									WeiboLocationManager.getInstance(mContext).locationFinished(1, loc);
								}
							}
						} catch (Exception e) {
							LogPrinter.e(TAG, "异常", e);
						}
					}
				}
			};
			// The request carries the current user id. Any exception while building or sending it
			// is logged here and goes no further, so the monitor's callback never sees it.
			ILocationRequest weiboLocationRequest = new LocationRequestFromSina(mContext,HeadlineApplication.mUid);
			weiboLocationRequest.requestWeiboLocation(mRequestDataWrapper, listener);
		}catch(Exception e){
			LogPrinter.ee(TAG, "获取本地地理位置失败", e);
			return ;
		}
	}

}
