/*
 * Response whose data type has no fields, so only the inherited status and message carry
 * information.
 */
package com.sina.app.weiboheadline.response;

public class SpeedTestResult extends Result {

    public SpeedTestData data;

    public class SpeedTestData {

    }

    @Override
    public String toString() {
        return "SpeedTestResult{" +
                '}';
    }
}
