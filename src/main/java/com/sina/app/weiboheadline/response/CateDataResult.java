/*
 * Response whose data holds a version string and a list of Cate entries; toString prints both for
 * logging.
 */
package com.sina.app.weiboheadline.response;

import com.sina.app.weiboheadline.subscribe.model.Cate;

import java.util.List;

public class CateDataResult extends Result {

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

        public List<Cate> categories;
    }



}
