/*
 * Maps TelephonyManager network-type constants to printable names in a SparseArray.
 */
package com.sina.app.weiboheadline.location;

import android.telephony.TelephonyManager;
import android.util.SparseArray;

public class RadioTypeNames {
	/**
	 * Holds 16 entries. get returns null for any network type not listed here.
	 */
	public static final SparseArray<String> radioTypeNames = new SparseArray<String>();
	static {
		// The keys are appended in ascending constant order, from 0 to 15, which lets
		// SparseArray.append add at the end without re-sorting.
		radioTypeNames.append(TelephonyManager.NETWORK_TYPE_UNKNOWN, "UNKNOWN");
		radioTypeNames.append(TelephonyManager.NETWORK_TYPE_GPRS, "GPRS");
		radioTypeNames.append(TelephonyManager.NETWORK_TYPE_EDGE, "EDGE");
		radioTypeNames.append(TelephonyManager.NETWORK_TYPE_UMTS, "UMTS");
		radioTypeNames.append(TelephonyManager.NETWORK_TYPE_CDMA, "CDMA");
		radioTypeNames.append(TelephonyManager.NETWORK_TYPE_EVDO_0, "EVDO_0");
		radioTypeNames.append(TelephonyManager.NETWORK_TYPE_EVDO_A, "EVDO_A");
		radioTypeNames.append(TelephonyManager.NETWORK_TYPE_1xRTT, "1xRTT");
		radioTypeNames.append(TelephonyManager.NETWORK_TYPE_HSDPA, "HSDPA");
		radioTypeNames.append(TelephonyManager.NETWORK_TYPE_HSUPA, "HSUPA");
		radioTypeNames.append(TelephonyManager.NETWORK_TYPE_HSPA, "HSPA");
		radioTypeNames.append(TelephonyManager.NETWORK_TYPE_IDEN, "IDEN");
		radioTypeNames.append(TelephonyManager.NETWORK_TYPE_EVDO_B, "EVDO_B");
		radioTypeNames.append(TelephonyManager.NETWORK_TYPE_LTE, "LTE");
		radioTypeNames.append(TelephonyManager.NETWORK_TYPE_EHRPD, "EHRPD");
		radioTypeNames.append(TelephonyManager.NETWORK_TYPE_HSPAP, "HSPAP");
	}

}
