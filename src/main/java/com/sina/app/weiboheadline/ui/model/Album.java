/*
 * Gson reads the reply's data array into content. Java serialization checks the fixed version id
 * when reading the object back.
 */
package com.sina.app.weiboheadline.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * collection/imageset 的回复：图集中的图片（data）。
 */
public class Album implements Serializable {
    private static final long serialVersionUID = 2845117532290176617L;

    @SerializedName("data")
    private List<AlbumItem> content;

    public List<AlbumItem> getContent() {
        return content;
    }
}
