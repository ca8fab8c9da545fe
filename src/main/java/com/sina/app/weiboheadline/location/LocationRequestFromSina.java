/*
 * Sends positioning data to the server. requestLocation turns LocationRequestParams into one JSON
 * string and sends it with the gdid token through PushManager.registerPush. The caller's success
 * listener is passed straight through, and errors are only logged. buildRequestJson writes the
 * fixed fields, an optional GPS fix, a cell-tower list chosen by radio technology, and the Wi-Fi
 * list.
 */
package com.sina.app.weiboheadline.location;

import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.location.bean.CellInfoBean;
import com.sina.app.weiboheadline.location.bean.GsmCellBean;
import com.sina.app.weiboheadline.location.bean.WifiTowerBean;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.PushManager;
import com.sina.app.weiboheadline.utils.AppUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从自己的服务器获取本地地理位置信息类
 */
public class LocationRequestFromSina implements LocationRequester {
	private Context context;
	private String uid;

	public LocationRequestFromSina(Context context, String uid) {
		this.context = context;
		this.uid = uid;
	}

	@Override
	public void requestLocation(LocationRequestParams params,
			HttpSuccessListener<JSONObject> successListener) {
		// With null parameters nothing is sent and the success listener is never called.
		if (params == null){
			return;
		}

		String requestParamsJson = buildRequestJson(params);
		// The token is the gdid, as registerDefault sends it. If it or the JSON is empty, nothing is
		// sent.
		String cid = SettingsUtils.getSettingsPrefs().gdid.getValue();

		if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(requestParamsJson)) {
			PushManager.getInstance().registerPush(cid, requestParamsJson, successListener, new HttpErrorListener() {
				@Override
				public void onError(NetError error) {
					LogPrinter.logInfo("LocationRequestFromSina", "从服务器获取坐标失败", error);
				}
			});
		}
	}

	/**
	 * 上传到服务器的json对象
	 */
	private String buildRequestJson(LocationRequestParams params) {
		JSONObject json = new JSONObject();
		try {
			//"user_agent"
			json.put("user_agent", URLEncoder.encode(UserAgentUtils.buildUserAgent(context)));
			//"from"
			json.put("from", AppUtils.getFromChannel());
			//"uid"
			json.put("uid", uid);
			//"platform"
			json.put("platform", params.getPlatform());
			//"home_mobile_country_code"
			json.put("home_mobile_country_code", params.getHomeMobileCountryCode());
			//"home_mobile_network_code"
			json.put("home_mobile_network_code", params.getHomeMobileNetworkCode());
			//"radio_type"
			json.put("radio_type", params.getRadioType());
			//"imei_imsi"
			json.put("imei_imsi", params.getImei()+"_"+params.getImsi());
			//"cdma_type" 1为cdma
			int technology = params.getRadioTechnology();
			// Only a CDMA phone type gives 1; GSM and any other value give 0.
			json.put("cdma_type", technology == TelephonyManager.PHONE_TYPE_CDMA ? 1 : 0);
			//"nettype"
			json.put("nettype", params.getNetType());
			//"location"
			Location location = params.getLocation();
			// The "location" key is left out entirely when no GPS fix was attached.
			if (location != null) {
				json.put("location", locationToJson(location));
			}
			//"cell_towers"
			if (technology == TelephonyManager.PHONE_TYPE_GSM) {
				LogPrinter.logWarn("LocationRequestFromSina", "上传基站信息：GSM");
				ArrayList<GsmCellBean> gsmCellTowers = params.getCellTowers();
				// An empty or null list omits the key rather than sending an empty array.
				if (gsmCellTowers != null && gsmCellTowers.size() > 0) {
					JSONArray jArray = new JSONArray();
					for (GsmCellBean cellTower : gsmCellTowers) {
						if (cellTower == null) {
							continue;
						}
						jArray.put(cellTowerToJson(cellTower));
					}
					json.put("cell_towers", jArray);
				}
			} else if (technology == TelephonyManager.PHONE_TYPE_CDMA) {
				LogPrinter.logWarn("LocationRequestFromSina", "上传基站信息：CDMA");
				ArrayList<CellInfoBean> cdmaCellTowers = params.getCdmaTowers();
				if (cdmaCellTowers != null && cdmaCellTowers.size() > 0) {
					JSONArray jArray = new JSONArray();
					for (CellInfoBean cellTower : cdmaCellTowers) {
						if (cellTower == null) {
							continue;
						}
						jArray.put(cdmaTowerToJson(cellTower));
					}
					json.put("cell_towers", jArray);
				}
			}
			//"wifi_towers"
			ArrayList<WifiTowerBean> wifiTowers = params.getWifiTowers();
			if (wifiTowers != null && wifiTowers.size() > 0) {
				JSONArray jArray = new JSONArray();
				for (WifiTowerBean wifiTower : wifiTowers) {
					if (wifiTower == null) {
						continue;
					}
					jArray.put(wifiTowerToJson(wifiTower));
				}
				json.put("wifi_towers", jArray);
			}
		} catch (JSONException e) {
			LogPrinter.logInfo("LocationRequestFromSina", "上传到服务器异常", e);
		}
		LogPrinter.logWarn("LocationRequestFromSina", "上传到服务器的json:" + json.toString());
		return json.toString();
	}

	/**
	 * 定位结果对象
	 */
	private JSONObject locationToJson(Location location) {
		JSONObject json = new JSONObject();
		try {
			json.put("latitude", location.getLatitude());
			json.put("longitude", location.getLongitude());
			json.put("accuracy", location.getAccuracy());
			// getTime is the fix time in milliseconds since the epoch.
			json.put("timestamp", location.getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * gsm基站对象
	 */
	private JSONObject cellTowerToJson(GsmCellBean cellTower) {
		JSONObject json = new JSONObject();
		try {
			json.put("cell_id", cellTower.getCellid());
			json.put("location_area_code", cellTower.getLac());
			json.put("mobile_country_code", cellTower.getMcc());
			json.put("mobile_network_code", cellTower.getMnc());
			json.put("signal_strength", cellTower.getSignal());
			json.put("cell_type", cellTower.getCellType());
			// GSM towers are always sent without coordinates.
			json.put("with_lat_lon", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * cdma基站对象
	 */
	private JSONObject cdmaTowerToJson(CellInfoBean cellTower) {
		JSONObject json = new JSONObject();
		try {
			json.put("cdma_base_station_id", cellTower.getNetworkType());
			json.put("cdma_network_id", cellTower.getMnc());
			json.put("mobile_country_code", cellTower.getSubscriberId());
			json.put("cdma_system_id", cellTower.getMcc());
			json.put("signal_strength", cellTower.getSignal());
			json.put("cell_type", cellTower.getOperatorName());
			// Coordinates are added, with with_lat_lon 1, only when both validity checks pass;
			// otherwise only with_lat_lon 0 is sent.
			if (cellTower.isCellIdValid() && cellTower.isLacValid()) {
				json.put("with_lat_lon", 1);
				json.put("latitude", cellTower.getCellId());
				json.put("longitude", cellTower.getLac());
			} else {
				json.put("with_lat_lon", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Wi-Fi 信息对象
	 */
	private JSONObject wifiTowerToJson(WifiTowerBean wifiTower) {
		JSONObject json = new JSONObject();
		try {
			json.put("mac_address", wifiTower.getMacAddress());
			json.put("ssid", wifiTower.getSsid());
			json.put("signal_strength", wifiTower.getSignal());
			json.put("wifi_type", wifiTower.getWifiType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
