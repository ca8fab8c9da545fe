/*
 * Holds the tag list parsed from a search response's meta object.
 */
package com.sina.app.weiboheadline.search.model;

import java.util.List;

/**
 * 说明：搜索结果meta
 */
public  class SearchResultMeta {
    public List<SearchTag> source_tags;//标签
}
