/*
 * Carries one cell reading with the country and network codes (mcc and mnc) kept as strings. The
 * lac and cell id default to 0, the signal to -100, and the cell type is a free-form string.
 * Setters store whatever they are given, with none of the sentinel guards that CellInfoBean uses.
 */
package com.sina.app.weiboheadline.location.bean;

public class GsmCellBean {
	private String mMcc = "";
	private String mMnc = "";
	private int mLac = 0;
	private int mCellid = 0;
    private int mSignal = -100;
    private String mCellType = "";
    
    public String getMcc() {
		return mMcc;
	}
    public void setMcc(String mcc) {
    	mMcc = mcc;
    }
    
    public void setLac(int lac) {
    	mLac = lac;
    }
    
    public String getMnc() {
		return mMnc;
	}
    public void setMnc(String mnc) {
    	mMnc = mnc;
    }
    
    public void setCellid(int cellid) {
    	mCellid = cellid;
    }
    
    public int getLac() {
    	return mLac;
    }
    public void setCellType(String cellType){
    	mCellType = cellType;
    }
    public void setSignal(int signal) {
		mSignal = signal;
	}

	public int getCellid() {
		return mCellid;
	}

	/**
     * 得到信号强度
     */
    public int getSignal() {
    	return mSignal;
    }

    public String getCellType() {
        return mCellType;
    }

    /**
     * Lists all six fields in declaration order, for use in log output.
     */
    @Override
	public String toString() {
		return "GSMCellBean [mMcc=" + mMcc + ", mMnc=" + mMnc
				+ ", mLac=" + mLac + ", mCellid=" + mCellid + ", mSignal=" + mSignal
                + ", mCellType=" + mCellType + "]";
	}

}
