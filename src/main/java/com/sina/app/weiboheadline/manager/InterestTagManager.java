/*
 * Holds the interest-tag list shown to the user in pages of ten and sends the ids the user
 * selected to the server. The list comes from setTags or, when none was set, from the built-in
 * pairs of tagNames and tagIds, created on the first getPageCount call. An upload that fails or
 * gets status 0 is kept in local storage under tagsKey, and each EmptyMarkerC event on the default
 * EventBus resends what is stored; status 1 removes it. The single instance is built when the
 * class loads.
 */
package com.sina.app.weiboheadline.manager;

import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.event.EmptyMarkerC;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.request.UploadInterestTagRequest;
import com.sina.app.weiboheadline.response.Result;
import com.sina.app.weiboheadline.response.SettingsResult;
import com.sina.app.weiboheadline.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 兴趣标签管理类
 *
 */
public class InterestTagManager {

    /**
     * Page length used by getTagPage; getPageCount uses the literal 10 instead, so both give the
     * same pages only while this stays 10.
     */
    private final int pageSize = 10;
    private List<SettingsResult.InterestTag> tags;
    private static InterestTagManager instance = new InterestTagManager();
    private final String tagsKey = "interested_tags";

    private InterestTagManager(){
        // Registering is what lets onEvent receive EmptyMarkerC events; nothing in this class
        // unregisters it, so the static instance keeps listening.
        EventBus.getDefault().register(this);
    }

    public static InterestTagManager getInstance(){
        return instance;
    }


    /**
     * Names pair with tagIds by index in createDefaultTags, so both arrays must keep the same
     * length and order, 20 entries each now.
     */
    private String[] tagNames = {"娱乐明星", "军事", "搞笑", "美食", "旅游", "数码", "体育",
            "科技", "时事", "财经", "情感两性", "摄影",
            "电影", "健康", "汽车", "动漫", "母婴",
            "教育", "时尚", "家居"};
    private String[] tagIds = {"1042015:tagCategory_050",
            "1042015:tagCategory_007",
            "1042015:tagCategory_020",
            "1042015:tagCategory_041",
            "1042015:tagCategory_025",
            "1042015:tagCategory_031",
            "1042015:tagCategory_012",
            "1042015:tagCategory_001",
            "1042015:tagCategory_060",
            "1042015:tagCategory_019",
            "1042015:tagCategory_018",
            "1042015:tagCategory_021",
            "1042015:tagCategory_033",
            "1042015:tagCategory_005",
            "1042015:tagCategory_029",
            "1042015:tagCategory_009",
            "1042015:tagCategory_028",
            "1042015:tagCategory_024",
            "1042015:tagCategory_026",
            "1042015:tagCategory_055"};


    public void setTags(List<SettingsResult.InterestTag> tags) {
        this.tags = tags;
    }

    /**
     *
     * @return 要显示的兴趣标签所在的这一页的标签
     */
    public List<SettingsResult.InterestTag> getTagPage(int pageIndex){
        // Unlike getPageCount, this does not fall back to the default tags, so a null list gives
        // null for every page until getPageCount or setTags has run.
        if(tags == null){
            return null;
        }

        // Worked example with 25 tags: page 1 covers 10..19, page 2 covers 20..29 capped to 24, so
        // five tags, and page 3 starts at 30 > 24 and returns null. The result is a subList view
        // of tags, holding the same tag objects as the full list.
        int fromIndex = pageIndex * pageSize;
        int toIndex = (pageIndex + 1) * pageSize - 1;
        int lastIndex = tags.size() - 1;

        if(fromIndex > lastIndex){
            return null;
        }

        if(toIndex >= lastIndex){
            toIndex = lastIndex;
        }

        return tags.subList(fromIndex, toIndex+1);
    }

    public List<SettingsResult.InterestTag> getTags(){
        return this.tags;
    }

    /*
    如果返回的数据为空，则使用默认的兴趣标签
     */
    public int getPageCount(){
        // An empty list is kept as is and gives 0 pages; with the 20 defaults the count is (20 +
        // 9) / 10 = 2.
        if(tags == null){
            tags = createDefaultTags();
        }

        // 这里等同于Math.ceil(tags.size() / 10)
        return (tags.size() + 9) / 10;
    }

    /*********************************
             上传已选的兴趣标签
     *********************************/

    public void uploadSelectedTags(){
        // With no list an empty id string is uploaded, and a failure would store it;
        // uploadLocalTags skips an empty stored value.
        if(this.tags == null){
            uploadTags("");
        } else{
            StringBuilder sb = new StringBuilder(10);
            for(SettingsResult.InterestTag tag : tags){
                if(tag.isSelected){
                    // Ids of selected tags are joined with commas and the trailing comma is
                    // dropped below, e.g. selected A and C give "A,C"; with none selected the
                    // result is empty.
                    sb.append(tag.id + ",");
                }
            }
            int length = sb.length();
            if(length > 0){
                sb.deleteCharAt(length-1);
            }

            String selectedTagIds = sb.toString();
            LogPrinter.logInfo("InterestsTagManager", "用户选中的结果为：" + selectedTagIds);

            uploadTags(selectedTagIds);
      }

    }

    public void uploadTags(final String ids) {
        UploadInterestTagRequest request = new UploadInterestTagRequest(ids);
        request.enqueue(new HttpSuccessListener() {
            @Override
            public void onSuccess(Object object) {
                handleResult((Result) object);
            }

            public void handleResult(Result result){
                LogPrinter.logInfo("InterestsTagManager", "结果：" + result);

                // 上传失败
                if(result == null || result.status == 0){
                    // A null result also counts as failure, so the ids are saved for the next
                    // EmptyMarkerC event; a status other than 0 or 1 leaves the stored copy as it
                    // is.
                    saveTags(ids);

                }else if(result.status == 1){
                    clearStoredTags();
                }

            }

        }, new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                LogPrinter.logInfo("InterestsTagManager", "错误：" + error);
                // A network error is handled like status 0: the ids are written locally to be
                // resent later.
                saveTags(ids);
            }
        });
    }


    /**
     * Called by EventBus for each posted EmptyMarkerC; it resends only what an earlier upload
     * failed to deliver, not the current selection.
     */
    public void onEvent(EmptyMarkerC event){
        uploadLocalTags();
    }

    public void uploadLocalTags(){
        String tags = readStoredTags();
        LogPrinter.logInfo("InterestsTagManager", "读取的不感兴趣标签是："+tags);
        if(!TextUtils.isEmpty(tags)) {
            uploadTags(tags);
        }
    }


    private void saveTags(String ids){
        // Deleting first means the file holds just the latest failed id string.
        clearStoredTags();
        FileUtils.saveString(tagsKey, ids);
    }

    private String readStoredTags(){
        return FileUtils.readString(tagsKey);
    }

    private boolean clearStoredTags(){
        boolean result = FileUtils.delete(tagsKey);
        LogPrinter.logInfo("InterestsTagManager", "删除结果：" + result);
        return result;
    }



    private ArrayList<SettingsResult.InterestTag> createDefaultTags() {
        ArrayList<SettingsResult.InterestTag> result = new ArrayList<>();
        for (int i = 0; i < tagIds.length; i++) {
            SettingsResult.InterestTag tag = new SettingsResult.InterestTag();
            tag.id = tagIds[i];
            tag.name = tagNames[i];
            tag.isSelected = false;
            result.add(tag);
        }
        return result;
    }


}
