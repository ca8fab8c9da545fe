/*
 * Persists video categories through ORMLite in their own "videocate" table, using the Cate fields
 * and constructors unchanged.
 */
package com.sina.app.weiboheadline.video.model;

import com.j256.ormlite.table.DatabaseTable;
import com.sina.app.weiboheadline.subscribe.model.Cate;

@DatabaseTable(tableName = "videocate")
public class VideoCate extends Cate {

    public VideoCate(String title, String id) {
        super(title, id);
    }

    public VideoCate() {
        super();
    }

}
