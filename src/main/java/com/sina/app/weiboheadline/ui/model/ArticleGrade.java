/*
 * Holds a template file's URL and version; with no setters or constructor, only reflection-based
 * deserialization can fill them.
 */
package com.sina.app.weiboheadline.ui.model;

/**
 * settings 回复中的正文模板（h5_templates）：模板文件地址和版本。地址为 "delete" 时删除模板。
 */
public class ArticleGrade {

    private String file_url;
    private String file_version;

    public String getFileUrl() {
        return file_url;
    }

    public String getFileVersion() {
        return file_version;
    }
}
