/*
 * Lists the five page states the loading container can show; each carries a lowercase string
 * label, returned by getTypeName.
 */
package com.sina.app.weiboheadline.widget.loading;

public enum LoadType {
    LoadProgress("loading"),
    ArticleOffline("articleOffline"),
    NoNet("noNet"),
    NoData("noData"),
    LoadError("error");

    private String typeName;

    private LoadType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

}
