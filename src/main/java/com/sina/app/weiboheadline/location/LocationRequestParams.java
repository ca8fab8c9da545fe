/*
 * Holds the request data collected for one positioning round. The locator fills it,
 * WeiboLocationManager may attach a GPS Location with setLocation, and LocationRequestFromSina
 * reads it into JSON. Strings default to "" and the three tower lists start empty and non-null, so
 * readers need no null checks on fresh objects.
 */
package com.sina.app.weiboheadline.location;

import android.location.Location;

import com.sina.app.weiboheadline.location.bean.CellInfoBean;
import com.sina.app.weiboheadline.location.bean.GsmCellBean;
import com.sina.app.weiboheadline.location.bean.WifiTowerBean;

import java.util.ArrayList;

/**
 * 城市定位请求所需参数
 */
public class LocationRequestParams {
	/**
	 * Stays null until a GPS fix is attached. buildRequestJson then omits the location key.
	 */
	private Location location = null;
	private ArrayList<WifiTowerBean> wifiTowers = new ArrayList<WifiTowerBean>();
	private ArrayList<GsmCellBean> cellTowers = new ArrayList<GsmCellBean>();
	private ArrayList<CellInfoBean> cdmaTowers = new ArrayList<CellInfoBean>();
	private String platform = "";
	private String imei = "";
	private String imsi = "";
	private String homeMobileNetworkCode = "";
	private String homeMobileCountryCode = "";
	/**
	 * Defaults to 0 until setNetType is called.
	 */
	private int netType;
	private String radioType = "";
	/**
	 * Starts at 9 until setRadioTechnology runs. buildRequestJson compares it with
	 * TelephonyManager phone types to pick the tower list and cdma_type.
	 */
	private int radioTechnology = 9;
	
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	
	public String getPlatform() {
		return platform;
	}
	
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	
	public String getImsi() {
		return imsi;
	}
	
	public void setImei(String imei) {
		this.imei = imei;
	}
	
	public String getImei() {
		return imei;
	}
	
	public void setHomeMobileNetworkCode(String code) {
		this.homeMobileNetworkCode = code;
	}
	
	public String getHomeMobileNetworkCode() {
		return homeMobileNetworkCode;
	}
	
	public void setHomeMobileCountryCode(String code) {
		this.homeMobileCountryCode = code;
	}
	
	public String getHomeMobileCountryCode() {
		return homeMobileCountryCode;
	}
	
	public void setNetType(int type) {
		this.netType = type;
	}
	
	public int getNetType() {
		return netType;
	}
	
	public void setRadioType(String type) {
		this.radioType = type;
	}
	
	public String getRadioType() {
		return radioType;
	}
	
	public void setRadioTechnology(int technology) {
		this.radioTechnology = technology;
	}
	
	public int getRadioTechnology() {
		return radioTechnology;
	}
	
	public void setLocation(Location location) {
		this.location = location;
	}
	
	public Location getLocation() {
		return location;
	}
	
	/**
	 * Appends instead of replacing, so adding the same list twice sends duplicates. A null
	 * argument throws NullPointerException from addAll.
	 */
	public void addWifiTowers(ArrayList<WifiTowerBean> towerBeans) {
		wifiTowers.addAll(towerBeans);
	}
	
	/**
	 * Returns the live list, so changes made by callers show up in this object.
	 */
	public ArrayList<WifiTowerBean> getWifiTowers() {
		return wifiTowers;
	}
	
	public void addCellTowers(ArrayList<GsmCellBean> towerBeans) {
		cellTowers.addAll(towerBeans);
	}
	
	public ArrayList<GsmCellBean> getCellTowers() {
		return cellTowers;
	}
	
	public void addCdmaTowers(ArrayList<CellInfoBean> towerBeans) {
		cdmaTowers.addAll(towerBeans);
	}
	
	/**
	 * The same live list that addCdmaTowers appends to.
	 */
	public ArrayList<CellInfoBean> getCdmaTowers() {
		return cdmaTowers;
	}
}
