/*
 * Runs one round of cell-tower positioning. start() creates or reuses a CellLocator and starts it.
 * The locator's listener stores the collected parameters and sends them to the server through
 * LocationRequestFromSina. A status 1 reply that carries data.location becomes a WeiboLocation,
 * which is passed to WeiboLocationManager as result type 1. positionState turns repeated start or
 * stop calls into no-ops. stop() also clears the stored parameters, so anyone who needs them must
 * read getRequestParams before stopping.
 */
package com.sina.app.weiboheadline.location;

import android.content.Context;
import android.text.TextUtils;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.log.LogPrinter;

import org.json.JSONObject;

/**
 * 基站定位器
 */
public class CellPositionFixer {
	private Context context;
	/**基站信息相关 定位任务状态:1:正在定位；3:停止*/
	private int positionState = 3;
	private CellLocator cellLocator;
	private LocationRequestParams requestParams;
	/**
	 * Stores the parameters before requesting, because requestLocation reads the field and
	 * WeiboLocationManager later reads the same field through getRequestParams.
	 */
	private CellLocator.CellLocatorListener cellListener = new CellLocator.CellLocatorListener() {
		@Override
		public void onParamsReady(LocationRequestParams params) {
			requestParams = params;
			requestLocation();
		}
	};
	
	public CellPositionFixer(Context context) {
		// Keeps the application context, since the singleton manager holds this fixer for the life
		// of the process.
		this.context = context.getApplicationContext();
	}
	
	/**
	 * 开始定位
	 */
	public synchronized void start() {
		LogPrinter.logWarn("CellInfoPositionFixed", "开始定位startPositionFixed");
		// A second start while running returns here, so CellLocator.start is not called twice.
		if (this.positionState == 1) {
			return;
		}
		this.positionState = 1;
		
		// The locator is created once and then reused across later start/stop cycles.
		if (this.cellLocator == null) {
			this.cellLocator = new CellLocator(this.context, this.cellListener);
		}
		this.cellLocator.start();
	}
	
	/** 停止定位 */
	public synchronized void stop() {
		// Stopping an already stopped fixer does nothing. After a real stop, getRequestParams
		// returns null.
		if (this.positionState == 3) {
			return;
		}
		this.positionState = 3;
		this.cellLocator.stop();
		this.requestParams = null;
	}
	
	public synchronized boolean isStopped() {
		return this.positionState == 3;
	}
	
	/**
	 * 获取基站定位和wifi需要传的相关参数
	 */
	public LocationRequestParams getRequestParams() {
		return requestParams;
	}
	
	/**
	 * 向服务器请求本地地理位置信息
	 */
	private void requestLocation() {
		try {
			LogPrinter.logWarn("CellInfoPositionFixed", "缓存中不存在此key的位置信息，向服务器获取 城市名称");
			//结果回调
			HttpSuccessListener successListener = new HttpSuccessListener() {
				@Override
				public void onSuccess(Object result) {
					parseLocationResponse((JSONObject)result);
				}

				public void parseLocationResponse(JSONObject json) {
					// The parsed result is handled only on a non-empty response. When status is
					// not 1 or data is absent, the result is dropped and no listener is told.
					if (!TextUtils.isEmpty(json.toString())) {
						try {
							int status = json.optInt("status");
							if (status == 1) {
								LogPrinter.logInfo("CellInfoPositionFixed", "获取到的地理位置结果："
										+ json.toString());
								JSONObject data = json.optJSONObject("data");
								if (data != null) {
									JSONObject location = data.optJSONObject("location");
									LogPrinter.logInfo("CellInfoPositionFixed", "从服务器获取到的坐标结果:"
												+ location.toString());
									// optDouble yields NaN when the key is missing, and that NaN
									// is stored as-is.
									double lat = location.optDouble("latitude");
									double lon = location.optDouble("longitude");
									WeiboLocation weiboLocation = new WeiboLocation();
									weiboLocation.setLatitude(lat);
									weiboLocation.setLongitude(lon);
									weiboLocation.setLocationInfor(location.toString());
									weiboLocation.setOffset(false);
									//1:基站定位结果
									WeiboLocationManager.getInstance(context).onPositionResult(
											1, weiboLocation);
								}
							}
						} catch (Exception e) {
							LogPrinter.logError("CellInfoPositionFixed", "异常", e);
						}
					}
				}
			};
			
			// A new requester is built per call, so BaseConfig.uid is read at request time.
			LocationRequestFromSina requestFromSina = new LocationRequestFromSina(context, BaseConfig.uid);
			requestFromSina.requestLocation(requestParams, successListener);
		} catch (Exception e) {
			LogPrinter.logInfo("CellInfoPositionFixed", "获取本地地理位置失败", e);
		}
	}
	
}
