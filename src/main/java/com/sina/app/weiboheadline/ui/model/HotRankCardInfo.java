/*
 * Builds a hot-ranking group card from a JSON object. It fills the heat and attitude fields, then
 * turns each entry of "attitudes" into an Attitude through JsonUtils. It parses each entry of
 * "articles" into a PageCardInfo, adds it to the group and links it back to this card. Any
 * exception stops parsing at that point and is logged, and the card is still returned holding
 * whatever was filled so far.
 */
package com.sina.app.weiboheadline.ui.model;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotRankCardInfo extends SmartViewCardInfo {

    private static final String TAG = "HotRankCardInfo";
    public String heat;
    public int totalAttitude;
    public String userAttitude;
    public List<Attitude> attitudeList = new ArrayList<>();

    public static HotRankCardInfo initFromJson(JSONObject jsonObject) {

        HotRankCardInfo info = new HotRankCardInfo();

        try {
            info.id = jsonObject.optString("id", "");
            info.title = jsonObject.optString("title", "");
            info.heat = jsonObject.optString("heat", "");
            info.totalAttitude = jsonObject.optInt("total_attitude");
            info.userAttitude = jsonObject.optString("user_attitude", "");
            info.smartViewType = GROUP_CARD;

            // 热榜卡片sviewgroup
            info.mGroupCardType = GROUP_HOT_RANK;

            // A missing or empty "attitudes" array leaves attitudeList empty rather than null.
            JSONArray array = jsonObject.optJSONArray("attitudes");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    Attitude attitude = JsonUtils.fromJson(json.toString(), Attitude.class);
                    info.attitudeList.add(attitude);
                }
            }

            // 解析相关卡片
            array = jsonObject.optJSONArray("articles");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    PageCardInfo cardInfo = PageCardInfo.initFromJson(object);
                    // Articles flagged as illegal are still added, but they are shown as the
                    // no-picture article type.
                    if (cardInfo.isIllegalCard()) {
                        cardInfo.mCardType = CARD_ARTICLE_NO_PIC;
                    }
                    info.addCardInfo(cardInfo);

                    // 以第一篇文章的分类作为当前卡片的Category
                    if (i == 0) {
                        info.mCateId = cardInfo.mFeedCateId;
                    }

                    // The back reference lets each article find the group card that holds it.
                    cardInfo.smartViewCardInfo = info;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogPrinter.logError(TAG, "解析热榜card异常");
        }

        return info;
    }


}
