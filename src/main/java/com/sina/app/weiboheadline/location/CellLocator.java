/*
 * Gathers the inputs for a cell-tower location request in one pass on a background executor.
 * collect fills a LocationRequestParams with the platform, network state, operator codes, radio
 * type, device and subscriber ids, the serving GSM or CDMA cell, and the Wi-Fi scan results. start
 * then hands the result to the listener unless stop came first. Each source is guarded, so a
 * missing service or permission leaves its fields at their defaults while the rest are still
 * filled.
 */
package com.sina.app.weiboheadline.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.sina.app.weiboheadline.location.bean.CellInfoBean;
import com.sina.app.weiboheadline.location.bean.GsmCellBean;
import com.sina.app.weiboheadline.location.bean.WifiTowerBean;
import com.sina.app.weiboheadline.log.LogPrinter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 收集基站定位所需的参数：运营商、当前基站（GSM 或 CDMA）、周边 Wi-Fi、网络类型。
 * start 后在后台线程收集一次，完成时交给 CellLocatorListener；stop 后不再回调。
 * 读不到的信息（无权限、无 SIM 卡）留空。
 */
public class CellLocator {
	private static final String TAG = "CellLocator";

	public interface CellLocatorListener {
		void onParamsReady(LocationRequestParams params);
	}

	private Context context;
	private CellLocatorListener listener;
	private ThreadPoolExecutor executor = Utils.createSingleThreadExecutor(30);
	/**
	 * Volatile because stop writes it on the caller's thread while the worker reads it after
	 * collecting.
	 */
	private volatile boolean running;

	public CellLocator(Context context, CellLocatorListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void start() {
		running = true;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				LocationRequestParams params = collect();
				// Checked after collect, so a stop during collection suppresses the callback,
				// though the collection itself still runs to the end. The listener is called on
				// the worker thread.
				if (running) {
					listener.onParamsReady(params);
				}
			}
		});
	}

	public void stop() {
		running = false;
	}

	private LocationRequestParams collect() {
		LocationRequestParams params = new LocationRequestParams();
		params.setPlatform("android");
		NetUtils.NetworkState state = NetUtils.getNetworkState(context);
		// The network state is sent as its enum ordinal, so reordering NetworkState's constants
		// changes the values sent.
		params.setNetType(state.ordinal());
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony != null) {
			try {
				collectTelephony(telephony, params);
			} catch (SecurityException e) {
				LogPrinter.logWarn(TAG, "no permission for cell info");
			}
		}
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			try {
				params.addWifiTowers(collectWifi(wifi));
			} catch (SecurityException e) {
				LogPrinter.logWarn(TAG, "no permission for wifi scan");
			}
		}
		return params;
	}

	private void collectTelephony(TelephonyManager telephony, LocationRequestParams params) {
		String operator = telephony.getNetworkOperator();
		String mcc = "";
		String mnc = "";
		// Operator strings are split after the third character into country and network codes, so
		// "12345" gives mcc "123" and mnc "45". Strings of three characters or fewer leave both
		// empty.
		if (!TextUtils.isEmpty(operator) && operator.length() > 3) {
			mcc = operator.substring(0, 3);
			mnc = operator.substring(3);
		}
		String simOperator = telephony.getSimOperator();
		if (!TextUtils.isEmpty(simOperator) && simOperator.length() > 3) {
			params.setHomeMobileCountryCode(simOperator.substring(0, 3));
			params.setHomeMobileNetworkCode(simOperator.substring(3));
		}
		int networkType = telephony.getNetworkType();
		// A network type missing from the name table is sent as an empty radio type.
		String radioType = RadioTypeNames.radioTypeNames.get(networkType);
		params.setRadioType(radioType == null ? "" : radioType);
		int phoneType = telephony.getPhoneType();
		params.setRadioTechnology(phoneType);
		// The id reads have their own catch, so a refusal here still lets the cell location below
		// be read.
		try {
			params.setImei(nullToEmpty(telephony.getDeviceId()));
			params.setImsi(nullToEmpty(telephony.getSubscriberId()));
		} catch (SecurityException e) {
			LogPrinter.logWarn(TAG, "no permission for device id");
		}

		CellLocation cellLocation = telephony.getCellLocation();
		if (phoneType == TelephonyManager.PHONE_TYPE_GSM && cellLocation instanceof GsmCellLocation) {
			GsmCellLocation gsm = (GsmCellLocation) cellLocation;
			GsmCellBean bean = new GsmCellBean();
			bean.setMcc(mcc);
			bean.setMnc(mnc);
			bean.setLac(gsm.getLac());
			bean.setCellid(gsm.getCid());
			bean.setCellType(params.getRadioType());
			ArrayList<GsmCellBean> towers = new ArrayList<GsmCellBean>();
			// The GSM tower list is added even when empty. A tower is listed only when both cell
			// id and area code are positive, which drops the -1 values reported when they are
			// unknown.
			if (gsm.getCid() > 0 && gsm.getLac() > 0) {
				towers.add(bean);
			}
			params.addCellTowers(towers);
		} else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA && cellLocation instanceof CdmaCellLocation) {
			CdmaCellLocation cdma = (CdmaCellLocation) cellLocation;
			// 字段与上传时 LocationRequestFromSina.cdmaTowerToJson 读取的一一对应
			CellInfoBean bean = new CellInfoBean();
			bean.setNetworkType(cdma.getBaseStationId());
			bean.setMnc(cdma.getNetworkId());
			bean.setSubscriberId(mcc);
			bean.setMcc(cdma.getSystemId());
			bean.setOperatorName(params.getRadioType());
			bean.setCellId(cdma.getBaseStationLatitude());
			bean.setLac(cdma.getBaseStationLongitude());
			ArrayList<CellInfoBean> towers = new ArrayList<CellInfoBean>();
			towers.add(bean);
			params.addCdmaTowers(towers);
		}
	}

	private ArrayList<WifiTowerBean> collectWifi(WifiManager wifi) {
		ArrayList<WifiTowerBean> towers = new ArrayList<WifiTowerBean>();
		// A null scan list yields an empty list. Each result is copied as its BSSID, SSID, signal
		// level and capability string.
		List<ScanResult> results = wifi.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				WifiTowerBean bean = new WifiTowerBean();
				bean.setMacAddress(result.BSSID);
				bean.setSsid(result.SSID);
				bean.setSignal(result.level);
				bean.setWifiType(result.capabilities);
				towers.add(bean);
			}
		}
		return towers;
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}
}
