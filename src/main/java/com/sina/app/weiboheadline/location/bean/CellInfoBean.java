/*
 * Holds one cell tower reading: cell id, location area code (lac), country and network codes,
 * network type, signal strength and operator name. Cell id and lac start at Integer.MAX_VALUE,
 * which acts as an unset marker. Their setters refuse that marker, and their validity checks
 * reject both the marker and 0. The other fields have plain setters with no checks.
 */
package com.sina.app.weiboheadline.location.bean;

/**
 * 基站信息实体类
 */
public class CellInfoBean{

    private String deviceId = "";

    private String subscriberId = "";

    /**
     * Integer.MAX_VALUE means no cell id has been set yet; setCellId will not store it and
     * isCellIdValid treats it as invalid.
     */
    private int cellId = Integer.MAX_VALUE;

    private int lac = Integer.MAX_VALUE;

    private int mcc = 0;

    private int mnc = 0;

    /**
     * 网络类别
     */
    private int networkType = 0;

    /**
     * 信号强度
     */
    private int signal = -100;

    /**
     * 运营商名称
     */
    private String operatorName = "";

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getCellId() {
        return cellId;
    }

    public void setCellId(int cellId) {
        // A value equal to Integer.MAX_VALUE is ignored and the field keeps its old value; for
        // example, setCellId(42) followed by setCellId(Integer.MAX_VALUE) leaves 42.
        if(cellId < Integer.MAX_VALUE) {
            this.cellId = cellId;
        }
    }

    /**
     * Returns false for the unset marker and for 0; every other value counts as valid, negatives
     * included.
     */
    public boolean isCellIdValid(){
        if(cellId == Integer.MAX_VALUE || cellId == 0){
            return false;
        }
        return true;
    }

    public int getLac() {
        return lac;
    }

    public void setLac(int lac) {
        // Follows the same rule as setCellId: passing Integer.MAX_VALUE never overwrites an
        // existing lac.
        if(lac < Integer.MAX_VALUE){
            this.lac = lac;
        }
    }

    /**
     * Returns false for the unset marker and for 0, as isCellIdValid does.
     */
    public boolean isLacValid(){
        if(lac == Integer.MAX_VALUE || lac == 0){
            return false;
        }
        return true;
    }

    public int getMcc() {
        return mcc;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public int getMnc() {
        return mnc;
    }

    public void setMnc(int mnc) {
        this.mnc = mnc;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }
}
