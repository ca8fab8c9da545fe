/*
 * Same shape as CateDataResult, but its categories hold VideoCate entries; data holds a version
 * string and that list, and toString prints both.
 */
package com.sina.app.weiboheadline.response;

import com.sina.app.weiboheadline.video.model.VideoCate;

import java.util.List;

public class VideoCateDataResult extends Result {

    public CateData data;

    public class CateData {
        public String version;

        @Override
        public String toString() {
            return "CateData{" +
                    "version='" + version + '\'' +
                    ", categories=" + categories +
                    '}';
        }

        public List<VideoCate> categories;
    }



}
