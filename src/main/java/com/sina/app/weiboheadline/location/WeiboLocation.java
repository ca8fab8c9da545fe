/*
 * Holds one serializable location: latitude, longitude, an offset flag and free-text info, with
 * both coordinates defaulting to 0.0. isUseful rejects coordinates near zero. equals and hashCode
 * use only the coordinates and the offset flag, so locationInfor never affects equality.
 */
package com.sina.app.weiboheadline.location;

import java.io.Serializable;

/**
 * Location info for global.
 */
public class WeiboLocation implements Serializable{

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -3578207678672364539L;

    private double mLatitude = 0.0;
    private double mLongitude = 0.0;
    private boolean mOffset = false;
    private String locationInfor;

    /**
     * whether the lat/lon is a offset value
     */
    public void setOffset(boolean offset) {
        mOffset = offset;
    }

    /**
     * whether the lat/lon is a offset value
     */
    public boolean isOffset() {
        return mOffset;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    /**
     * if no location data , the value is 0.0
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * if no location data , the value is 0.0
     */
    public double getLongitude() {
        return mLongitude;
    }
    
    public String getLocationInfor() {
        return locationInfor;
    }

    public void setLocationInfor(String locationInfor) {
        this.locationInfor = locationInfor;
    }

    public boolean isUseful() {
         // Both coordinates must lie strictly outside [-1, 1]: (39.9, 116.4) passes, while the
         // default (0.0, 0.0), (0.5, 116.4) or a value of exactly 1.0 fail.
         return isOutsideUnitRange(mLatitude) && isOutsideUnitRange(mLongitude);
    }

    private boolean isOutsideUnitRange(double value) {
        return value > 1 || value < -1;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        boolean matchValue = false;
        // An exact class match means a subclass instance never equals a WeiboLocation. Doubles are
        // compared with ==, so 0.0 and -0.0 match, and a NaN coordinate matches only the same
        // instance.
        if (o.getClass() == this.getClass()) {
            WeiboLocation other = (WeiboLocation) o;
            matchValue = (mLatitude == other.getLatitude() && mLongitude == other.getLongitude() && mOffset == other.isOffset()) ? true : false;
        }
        return matchValue;
    }

    @Override
    public int hashCode() {
        // Adding 0.0 maps -0.0 to 0.0 so values that equals treats as equal hash alike.
        long lat = Double.doubleToLongBits(mLatitude + 0.0);
        long lon = Double.doubleToLongBits(mLongitude + 0.0);
        // Folds each 64-bit pattern into 32 bits by XOR of its halves, then combines latitude,
        // longitude and the flag with multiplier 31, the same fields that equals compares.
        int result = (int) (lat ^ (lat >>> 32));
        result = 31 * result + (int) (lon ^ (lon >>> 32));
        result = 31 * result + (mOffset ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append("WeiboLocation [");
        strBuffer.append("mLatitude=");
        strBuffer.append(mLatitude);
        strBuffer.append(", ");
        strBuffer.append("mLongitude=");
        strBuffer.append(mLongitude);
        strBuffer.append(", ");
        strBuffer.append("mOffset=");
        strBuffer.append(mOffset);
        strBuffer.append(", ");
        strBuffer.append("locationInfor=");
        strBuffer.append(locationInfor);
        strBuffer.append(", ");
        strBuffer.append("isUseful="); 
        // isUseful is recomputed on every call, so the string reflects the current coordinates.
        strBuffer.append(isUseful());
        strBuffer.append("]");
        return strBuffer.toString();
    }

}
