/*
 * Trims a freshly loaded category feed to at most 20 cards and writes it to the local database,
 * once per arming. addCategory arms a category with its load mode. refreshCache (page cards) or
 * refreshSmartCache (smart-view cards) then filters the result, writes it through the DAO
 * singletons and disarms the category, so later results are ignored until addCategory is called
 * again. The load mode decides whether the first or the last 20 eligible cards are kept.
 */
package com.sina.app.weiboheadline.mainfeed.cache;

import android.text.TextUtils;

import com.sina.app.weiboheadline.dao.cache.PageCardInfoDao;
import com.sina.app.weiboheadline.dao.cache.SmartViewCardInfoDao;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadDataController {
    private static LoadDataController instance = new LoadDataController();
    private LoadDataController(){}
    public static LoadDataController getInstance() {
        return instance;
    }

    /**
     * Per-category record whose defaults are overwritten by addCategory, the only place that
     * creates one.
     */
    static class CateState{
        private String cateId = "-1";
        private String loadMode ="loadnew";
        private boolean awaitingRefresh = false;
    }
    Map<String,CateState> cateStates = new HashMap<String,CateState>();

    /**
     * Replaces any earlier state for the same id, so a second call resets the mode and re-arms the
     * write.
     */
    public void addCategory(String cateId,String loadModel){
        CateState cateState = new CateState();
        cateState.cateId = cateId;
        cateState.loadMode = loadModel;
        cateState.awaitingRefresh = true;
        cateStates.put(cateId,cateState);
        LogPrinter.logInfo("LoadDataController","put cateId:"+cateId);
    }

    public void refreshCache(String cateId, List<PageCardInfo> result) {
        // A category never passed to addCategory is logged and skipped.
        CateState state = cateStates.get(cateId);
        if(state==null){
            LogPrinter.logInfo("LoadDataController","why 咋会为空呢？");
            return;
        };
        // After one write the category stays disarmed, so repeated results are no-ops.
        if(state.awaitingRefresh==false)return;
                List<PageCardInfo> stored = new ArrayList<PageCardInfo>();
                int size = result.size();
                int curCount = 0;
                // "loadnew" keeps the first 20 eligible cards from the front. Any other mode walks
                // from the back and inserts at index 0, so the last 20 eligible cards keep their
                // original order. For example, 30 eligible cards in another mode store positions
                // 10 to 29.
                if(TextUtils.equals(state.loadMode,"loadnew")){
                    //加载最新
                    for (int index = 0; index < size; index++) {
                        PageCardInfo temp= result.get(index);
                        // Blank cards and top cards are never cached in this mode.
                        if (!temp.isBlankCard() && temp.isTopCard()==false) {
                            stored.add(temp);
                            curCount++;
                            if(curCount>= 20){
                                break;
                            }
                        }
                    }
                }else{
                    //加载更多
                    for (int index = size - 1; index >= 0; index--) {
                        PageCardInfo temp = result.get(index);
                        // When walking from the back, blank cards and cards whose marks type is 6
                        // are skipped.
                        if (!temp.isBlankCard() && temp.mMarks.getType()!=6) {
                            stored.add(0, temp);
                            curCount++;
                            if(curCount>=20){
                                break;
                            }
                        }
                    }
                }
                LogPrinter.logInfo("LoadDataController", "频道 " + cateId + " 重置数据库");
                // The category's existing rows are cleared before the trimmed list is inserted, so
                // the cache holds only this result.
                PageCardInfoDao.getInstance().clearHeadlineByKind(cateId);
                PageCardInfoDao.getInstance().insertFeedData(stored,cateId);
                state.awaitingRefresh = false;
    }

    public void refreshSmartCache(String cateId,List<SmartViewCardInfo> result){
        CateState state = null;
        // Category "17" is gated by the state registered for "14", but its data is still written
        // under "17".
        if(TextUtils.equals(cateId,"17")){
            state = cateStates.get("14");
        }else{
            state = cateStates.get(cateId);
        }
        if(state==null){
            LogPrinter.logInfo("LoadDataController","why 咋会为空呢？cateId:"+cateId);
            return;
        }

        if(state.awaitingRefresh==false)return;

        List<SmartViewCardInfo> stored = new ArrayList<SmartViewCardInfo>();
        int size = result.size();
        int curCount = 0;
        if(TextUtils.equals(state.loadMode, "loadnew")){
            //加载最新
            for (int index = 0; index < size; index++) {
                SmartViewCardInfo temp= result.get(index);
                // Cards that are blank, have hot type 6 or are relative recommendations are
                // excluded in both modes.
                if (!temp.isBlankCard() &&
                        temp.mHotType != 6 &&
                        !temp.isRelativeRecommend()) {
                    stored.add(temp);
                    curCount++;
                    if(curCount>= 20){
                        break;
                    }
                }
            }
        }else{
            //加载更多
            for (int index = size - 1; index >= 0; index--) {
                SmartViewCardInfo temp = result.get(index);
                if (!temp.isBlankCard() &&
                        temp.mHotType != 6 &&
                        !temp.isRelativeRecommend()) {
                    stored.add(0, temp);
                    curCount++;
                    if(curCount>=20){
                        break;
                    }
                }
            }
        }
        LogPrinter.logInfo("LoadDataController", "频道 " + cateId + " 重置数据库");
        // a card without page cards aborts the cache write
        for(SmartViewCardInfo smartViewCardInfo:stored){
            if(smartViewCardInfo.pageCardInfoList.size()==0){
                LogPrinter.logError("LoadDataController","pageCardInfoList null!!! cateId:"+cateId);
                return;
            }
        }
        SmartViewCardInfoDao.getInstance().insertFeedData(stored,cateId);
        // Only reached when every stored card has page cards. An aborted write leaves the category
        // armed, so the next result can still be written.
        state.awaitingRefresh = false;
    }

}
