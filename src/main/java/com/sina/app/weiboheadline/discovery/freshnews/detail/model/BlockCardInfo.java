/*
 * A card that marks a named block in a fresh-news detail list: parseJson sets the block card type
 * and copies "block_name", which is empty when the key is missing.
 */
package com.sina.app.weiboheadline.discovery.freshnews.detail.model;

import org.json.JSONObject;

public class BlockCardInfo extends FreshNewsCardInfo2 {
    private String blockName;

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    @Override
    public void parseJson(JSONObject data) {
        // block card type
        setType(CARD_FRESH_NEWS_BLOCK);
        setBlockName(data.optString("block_name"));
    }
}
