/*
 * Keeps a local cache of feed cards in an ORMLite database. It holds feed cards (PageCardInfo,
 * grouped by the column kind), smart cards (SmartViewCardInfo, grouped by mCateId) and the child
 * rows each card owns: images, points, suggested users, dislikes, related articles, video, live,
 * marks and famous records. Every public method except getInstance does its database work in a
 * SimpleAsyncTask and returns at once; the two load methods report through a ResultCallback when
 * the query is done. insertFeedData may wipe a whole category before writing, while the delete and
 * update methods find a single row by mObjectId. Loaded cards get their in-memory lists filled
 * from the stored collections, and their types are adjusted before the caller sees them.
 */
package com.sina.app.weiboheadline.dao.cache;

import android.text.TextUtils;
import android.util.SparseArray;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.ui.model.CardDislike;
import com.sina.app.weiboheadline.ui.model.CardFamous;
import com.sina.app.weiboheadline.ui.model.CardImage;
import com.sina.app.weiboheadline.ui.model.CardLargeImage;
import com.sina.app.weiboheadline.ui.model.CardLiveInfo;
import com.sina.app.weiboheadline.ui.model.CardMarks;
import com.sina.app.weiboheadline.ui.model.CardMiddleImage;
import com.sina.app.weiboheadline.ui.model.CardVideoInfo;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.Point;
import com.sina.app.weiboheadline.ui.model.RelativeRecommendArticle;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.ui.model.SuggestedUser;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.DateUtils;
import com.sina.common.b.async.SimpleAsyncTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 操作新闻页面数据库
 */
public class PageCardInfoDao extends BaseDao {

    /**
     * The single shared instance, built eagerly in the static block below, so getInstance never
     * returns null and needs no locking.
     */
    private static PageCardInfoDao instance;

    static {
        instance = new PageCardInfoDao();
    }

    /**
     * Private, so the static instance is the only PageCardInfoDao.
     */
    private PageCardInfoDao() {
    }


    /**
     * Returns the eagerly built singleton; every caller shares the same object and its BaseDao
     * state.
     */
    public static PageCardInfoDao getInstance() {
        return instance;
    }

    /**
     * Caches one batch of cards under the category feedCateId. A null or empty batch returns
     * before any task is started. A full page replaces the category's cache, while a smaller batch
     * is merged into it row by row. The caller's card objects are changed (publish_date, and the
     * parent links on their child objects), and the method returns before anything is written.
     */
    public void insertFeedData(List<PageCardInfo> pageCardInfos, String feedCateId) {
        if (pageCardInfos == null || pageCardInfos.size() == 0) {
            return;
        }
        // A batch of 20 or more cards counts as a full page and clears the category first. For
        // example, 20 cards gives true and the old cache for feedCateId is deleted; 19 cards gives
        // false and only createOrUpdate runs, so older cached cards of that kind stay.
        final boolean isLoadMore = pageCardInfos.size() >= 20 ? true : false;
        // Every card in the batch gets the same timestamp, in seconds, and this runs on the
        // calling thread before the task starts.
        final long currentTime = DateUtils.getNowSeconds();
        final int pageCardSize = pageCardInfos.size();
        for (int i = 0; i < pageCardSize; i++) {
            pageCardInfos.get(i).publish_date = currentTime;
        }
        // isLoadMore and feedCateId reach the task through execute and come back as params[0] and
        // params[1].
        new SimpleAsyncTask() {

            @Override
            public Object runInBackground(Object[] params) {
                return saveFeedData(params);
            }

            public Void saveFeedData(Object... params) {
                // Milliseconds at the start of the write, used only for the elapsed-time log at
                // the end.
                long time = System.currentTimeMillis();
                // Anything other than exactly two params skips the write silently and returns
                // null.
                if (params != null && params.length == 2) {
                    final boolean isLoadMore = (boolean) params[0];
                    final String feedCateId = (String) params[1];
                    LogPrinter.logInfo("PageCardInfoDao", "insertFeedData-->feedCateId:" + feedCateId);
                    // The whole wipe-and-insert sequence for the batch is one Callable handed to
                    // runTask; the Callable itself always returns null.
                    runTask(new Callable() {
                        @Override
                        public Object call() throws SQLException {
                            return runInsert();
                        }

                        public PageCardInfo runInsert() throws SQLException {
                            // Each entity type has its own RuntimeExceptionDao, looked up by class
                            // through getDao.
                            RuntimeExceptionDao pageCardInfoDao = getDao(PageCardInfo.class);
                            RuntimeExceptionDao cardImageDao = getDao(CardImage.class);
                            RuntimeExceptionDao pointDao = getDao(Point.class);
                            RuntimeExceptionDao middleImageDao = getDao(CardMiddleImage.class);
                            RuntimeExceptionDao cardVideoInfoDao = getDao(CardVideoInfo.class);
                            RuntimeExceptionDao cardLiveInfoDao = getDao(CardLiveInfo.class);
                            RuntimeExceptionDao cardMarksDao = getDao(CardMarks.class);
                            RuntimeExceptionDao cardFamousDao = getDao(CardFamous.class);
                            RuntimeExceptionDao largeImageDao = getDao(CardLargeImage.class);
                            RuntimeExceptionDao suggestedUserDao = getDao(SuggestedUser.class);
                            RuntimeExceptionDao cardDislikeDao = getDao(CardDislike.class);

                            RuntimeExceptionDao relativeRecommendDao = getDao(RelativeRecommendArticle.class);

                            if (isLoadMore) { // 清理掉所有的kind=feedCateId的缓存
                                // Old cards are read back from the database, so the collections
                                // walked below (smallImages, points and the others) are the stored
                                // children, not the lists of the new batch.
                                List<PageCardInfo> removeList = pageCardInfoDao.queryBuilder().where().eq("kind", feedCateId).query();
                                List<CardImage> removeImgs = new ArrayList<>();
                                List<Point> removePoints = new ArrayList<>();
                                List<SuggestedUser> removeSuggestedUsers = new ArrayList<>();
                                List<CardDislike> removeDislikes = new ArrayList<>();
                                List<RelativeRecommendArticle> removeRelativeRecommendArticles = new ArrayList<>();
                                // One-to-one children are deleted card by card inside the loop.
                                // List children are gathered so that each table is hit with a
                                // single bulk delete afterwards.
                                for (PageCardInfo pageCardInfo: removeList) {
                                    removeImgs.addAll(pageCardInfo.smallImages);
                                    removePoints.addAll(pageCardInfo.points);
                                    removeSuggestedUsers.addAll(pageCardInfo.suggestedUsers);
                                    removeDislikes.addAll(pageCardInfo.dislikes);
                                    removeRelativeRecommendArticles.addAll(pageCardInfo.relativeRecommendArticles);
                                    if (CommonUtils.isNotEmpty(pageCardInfo.mCardPicG))
                                        middleImageDao.delete(pageCardInfo.mCardPicG);
                                    if (CommonUtils.isNotEmpty(pageCardInfo.mCardVideoInfo))
                                        cardVideoInfoDao.delete(pageCardInfo.mCardVideoInfo);
                                    if (CommonUtils.isNotEmpty(pageCardInfo.mCardLiveInfo))
                                        cardLiveInfoDao.delete(pageCardInfo.mCardLiveInfo);
                                    if (CommonUtils.isNotEmpty(pageCardInfo.mMarks))
                                        cardMarksDao.delete(pageCardInfo.mMarks);
                                    if (CommonUtils.isNotEmpty(pageCardInfo.mFamous))
                                        cardFamousDao.delete(pageCardInfo.mFamous);
                                    if (CommonUtils.isNotEmpty(pageCardInfo.mCardPicWifi))
                                        largeImageDao.delete(pageCardInfo.mCardPicWifi);
                                }

                                // Each bulk delete is guarded, so a category with no cached cards,
                                // or cards without a given child type, issues no delete for that
                                // table.
                                if (CommonUtils.isNotEmpty(removeList))
                                    pageCardInfoDao.delete(removeList);
                                if (CommonUtils.isNotEmpty(removeImgs))
                                    cardImageDao.delete(removeImgs);
                                if (CommonUtils.isNotEmpty(removePoints))
                                    pointDao.delete(removePoints);
                                if (CommonUtils.isNotEmpty(removeSuggestedUsers))
                                    suggestedUserDao.delete(removeSuggestedUsers);

                                if (CommonUtils.isNotEmpty(removeDislikes))
                                    cardDislikeDao.delete(removeDislikes);

                                if (CommonUtils.isNotEmpty(removeRelativeRecommendArticles))
                                    relativeRecommendDao.delete(removeRelativeRecommendArticles);

                            }

                            //再次挑出带插入的数据
                            for (PageCardInfo pageCardInfo: pageCardInfos) {
                                // CARD_BLANK cards are never stored, although they still got
                                // publish_date above.
                                if (pageCardInfo.mCardType == AceModel.CARD_BLANK) {
                                    continue;
                                }
                                // The one-to-one children are written before the card row itself.
                                // createOrUpdate inserts a row or updates the existing row with
                                // the same id, so re-sending a card that is already stored
                                // replaces it rather than duplicating it.
                                middleImageDao.createOrUpdate(pageCardInfo.mCardPicG);
                                cardVideoInfoDao.createOrUpdate(pageCardInfo.mCardVideoInfo);
                                cardLiveInfoDao.createOrUpdate(pageCardInfo.mCardLiveInfo);
                                cardMarksDao.createOrUpdate(pageCardInfo.mMarks);
                                cardFamousDao.createOrUpdate(pageCardInfo.mFamous);
                                largeImageDao.createOrUpdate(pageCardInfo.mCardPicWifi);
                                // The card row is saved before its list children, and each child
                                // is then pointed at this card through setPageCardInfo or the
                                // pageCardInfo field.
                                pageCardInfoDao.createOrUpdate(pageCardInfo);
                                // Thumbnails come from the in-memory list mCardThumbnail. On
                                // reload they are read back through smallImages and copied into
                                // mCardThumbnail again by finishQuery.
                                for(CardImage cardImage : pageCardInfo.mCardThumbnail) {
                                    cardImage.setPageCardInfo(pageCardInfo);
                                    cardImageDao.createOrUpdate(cardImage);
                                }
                                for(Point point : pageCardInfo.pointList) {
                                    point.pageCardInfo = pageCardInfo;
                                    pointDao.createOrUpdate(point);
                                }
                                for(SuggestedUser suggestedUser : pageCardInfo.suggestedUsersList) {
                                    suggestedUser.setPageCardInfo(pageCardInfo);
                                    suggestedUserDao.createOrUpdate(suggestedUser);
                                }
                                for (CardDislike dislike: pageCardInfo.dislikeList) {
                                    dislike.setPageCardInfo(pageCardInfo);
                                    cardDislikeDao.createOrUpdate(dislike);
                                }

                                // Related articles are saved from relativeRecommendArticleList and
                                // read back through relativeRecommendArticles, which
                                // querySmartCards uses to build the related-recommendation card.
                                for (RelativeRecommendArticle article: pageCardInfo.relativeRecommendArticleList) {
                                    article.setPageCardInfo(pageCardInfo);
                                    relativeRecommendDao.createOrUpdate(article);
                                }
                            }
                            // The return value is unused; the Callable's type only needs an
                            // object.
                            return null;
                        }
                    });
                    LogPrinter.logInfo("PageCardInfoDao", "insertFeedDataEnd--> 耗时：" + (System.currentTimeMillis() - time));
                }
                // Reached both after a completed write and when the params check failed.
                return null;
            }
        }.execute(isLoadMore, feedCateId);
    }

    /**
     * 清理掉所有的kind=feedCateId的缓存
     *
     * @param feedCateId
     */
    public void clearHeadlineByKind(String feedCateId) {
        // Deletes every cached card of the given kind on a background task, together with its
        // thumbnails, points, suggested users, dislikes, related articles and middle and large
        // images. The video, live, marks and famous rows are not deleted by this method.
        new SimpleAsyncTask<String, Void>() {

            @Override
            public Void runInBackground(String... params) {
                // Milliseconds at start, used only for the elapsed-time log after runTask returns.
                long time = System.currentTimeMillis();
                final String feedCateId = params[0];
                LogPrinter.logInfo("PageCardInfoDao", "clearHeadlineByKind-->");
                runTask(new Callable() {
                    @Override
                    public Object call() throws SQLException {
                        return runClear();
                    }

                    public PageCardInfo runClear() throws SQLException {
                        RuntimeExceptionDao pageCardInfoDao = getDao(PageCardInfo.class);
                        RuntimeExceptionDao cardImageDao = getDao(CardImage.class);
                        RuntimeExceptionDao pointDao = getDao(Point.class);
                        RuntimeExceptionDao middleImageDao = getDao(CardMiddleImage.class);
                        RuntimeExceptionDao largeImageDao = getDao(CardLargeImage.class);
                        RuntimeExceptionDao suggestedUserDao = getDao(SuggestedUser.class);
                        RuntimeExceptionDao cardDislikeDao = getDao(CardDislike.class);

                        RuntimeExceptionDao relativeRecommendDao = getDao(RelativeRecommendArticle.class);

                        // Cards are matched on the kind column, the same column insertFeedData
                        // clears on a full page.
                        List<PageCardInfo> removeList = pageCardInfoDao.queryBuilder().where()
                                .eq("kind", feedCateId)
                                .query();

                        List<CardImage> removeImgs = new ArrayList<>();
                        List<Point> removePoints = new ArrayList<>();
                        List<SuggestedUser> removeSuggestedUsers = new ArrayList<>();
                        List<CardDislike> removeDislikes = new ArrayList<>();
                        List<RelativeRecommendArticle> removeRelativeRecommendArticles = new ArrayList<>();

                        // Middle and large images are deleted one card at a time, while the list
                        // children are gathered for bulk deletes below.
                        for (PageCardInfo pageCardInfo: removeList) {
                            removeImgs.addAll(pageCardInfo.smallImages);
                            removePoints.addAll(pageCardInfo.points);
                            removeSuggestedUsers.addAll(pageCardInfo.suggestedUsers);
                            removeDislikes.addAll(pageCardInfo.dislikes);
                            removeRelativeRecommendArticles.addAll(pageCardInfo.relativeRecommendArticles);

                            if (CommonUtils.isNotEmpty(pageCardInfo.mCardPicG))
                                middleImageDao.delete(pageCardInfo.mCardPicG);
                            if (CommonUtils.isNotEmpty(pageCardInfo.mCardPicWifi))
                                largeImageDao.delete(pageCardInfo.mCardPicWifi);
                        }

                        // With no matching cards every list stays empty, so every guarded delete
                        // is skipped and the method only logs.
                        if (CommonUtils.isNotEmpty(removeList))
                            pageCardInfoDao.delete(removeList);
                        if (CommonUtils.isNotEmpty(removeImgs))
                            cardImageDao.delete(removeImgs);
                        if (CommonUtils.isNotEmpty(removePoints))
                            pointDao.delete(removePoints);
                        if (CommonUtils.isNotEmpty(removeSuggestedUsers))
                            suggestedUserDao.delete(removeSuggestedUsers);
                        if (CommonUtils.isNotEmpty(removeDislikes))
                            cardDislikeDao.delete(removeDislikes);

                        if (CommonUtils.isNotEmpty(removeRelativeRecommendArticles))
                            relativeRecommendDao.delete(removeRelativeRecommendArticles);

                        return null;
                    }
                });
                LogPrinter.logInfo("PageCardInfoDao", "clearHeadlineByKindEnd--> 耗时：" + (System.currentTimeMillis() - time));
                return null;
            }
        }.execute(feedCateId);
    }

    /**
     * Removes one item by objectId from both caches. It matches the smart card whose id equals
     * objectId and the feed card whose mObjectId equals objectId. Unlike the other writers it does
     * not go through runTask, and a SQLException only logs an error.
     */
    public void deleteHeadlineById(String objectId) {
        new SimpleAsyncTask<String, Void>() {
            @Override
            public Void runInBackground(String... params) {
                String objectId = params[0];
                RuntimeExceptionDao smartViewCardInfoDao = getDao(SmartViewCardInfo.class);
                RuntimeExceptionDao pageCardInfoDao = getDao(PageCardInfo.class);
                RuntimeExceptionDao cardImageDao = getDao(CardImage.class);
                RuntimeExceptionDao pointDao = getDao(Point.class);
                RuntimeExceptionDao middleImageDao = getDao(CardMiddleImage.class);
                RuntimeExceptionDao cardVideoInfoDao = getDao(CardVideoInfo.class);
                RuntimeExceptionDao cardLiveInfoDao = getDao(CardLiveInfo.class);
                RuntimeExceptionDao cardMarksDao = getDao(CardMarks.class);
                RuntimeExceptionDao cardFamousDao = getDao(CardFamous.class);
                RuntimeExceptionDao largeImageDao = getDao(CardLargeImage.class);
                RuntimeExceptionDao suggestedUserDao = getDao(SuggestedUser.class);
                RuntimeExceptionDao cardDislikeDao = getDao(CardDislike.class);
                RuntimeExceptionDao relativeRecommendArticleDao = getDao(RelativeRecommendArticle.class);
                SmartViewCardInfo smartViewCardInfo = null;
                PageCardInfo pageCardInfo = null;
                try {
                    // queryForFirst returns at most one row for each lookup. Either may be absent,
                    // and each is handled on its own below.
                    smartViewCardInfo = (SmartViewCardInfo) smartViewCardInfoDao.queryBuilder().where()
                            .eq("id", objectId).queryForFirst();
                    pageCardInfo = (PageCardInfo) pageCardInfoDao.queryBuilder().where()
                            .eq("mObjectId", objectId).queryForFirst();

                    List<CardImage> removeImgs = new ArrayList<>();
                    List<Point> removePoints = new ArrayList<>();
                    List<SuggestedUser> removeSuggestedUsers = new ArrayList<>();
                    List<CardDislike> removeDislikes = new ArrayList<>();
                    List<RelativeRecommendArticle> removeRelativeRecommendArticles = new ArrayList<>();

                    // The smart card row is deleted whenever it is found, even if no feed card has
                    // this mObjectId.
                    if (!CommonUtils.isEmptyObject(smartViewCardInfo)) {
                        smartViewCardInfoDao.delete(smartViewCardInfo);
                    }
                    // Everything below runs only when the feed card exists. In that case its
                    // children and, if the smart card was found, all of the smart card's own page
                    // cards are removed as well.
                    if (!CommonUtils.isEmptyObject(pageCardInfo)) {
                        // The stored child collections are copied into local lists before the card
                        // is deleted, so the bulk deletes below still know which rows to remove.
                        removeImgs.addAll(pageCardInfo.smallImages);
                        removePoints.addAll(pageCardInfo.points);
                        removeSuggestedUsers.addAll(pageCardInfo.suggestedUsers);
                        removeDislikes.addAll(pageCardInfo.dislikes);
                        removeRelativeRecommendArticles.addAll(pageCardInfo.relativeRecommendArticles);

                        pageCardInfoDao.delete(pageCardInfo);
                        // The smart card's pageCardInfos are deleted only inside this branch, so
                        // they stay cached when no feed card matched objectId.
                        if (smartViewCardInfo != null && CommonUtils.isNotEmpty(smartViewCardInfo.pageCardInfos)) {
                            pageCardInfoDao.delete(smartViewCardInfo.pageCardInfos);
                        }
                        if (CommonUtils.isNotEmpty(pageCardInfo.mCardPicG))
                            middleImageDao.delete(pageCardInfo.mCardPicG);
                        if (CommonUtils.isNotEmpty(pageCardInfo.mCardVideoInfo))
                            cardVideoInfoDao.delete(pageCardInfo.mCardVideoInfo);
                        if (CommonUtils.isNotEmpty(pageCardInfo.mCardLiveInfo))
                            cardLiveInfoDao.delete(pageCardInfo.mCardLiveInfo);
                        if (CommonUtils.isNotEmpty(pageCardInfo.mMarks))
                            cardMarksDao.delete(pageCardInfo.mMarks);
                        if (CommonUtils.isNotEmpty(pageCardInfo.mFamous))
                            cardFamousDao.delete(pageCardInfo.mFamous);
                        if (CommonUtils.isNotEmpty(pageCardInfo.mCardPicWifi))
                            largeImageDao.delete(pageCardInfo.mCardPicWifi);
                        // List children go last, each in one bulk delete, and only when the card
                        // actually had rows of that kind.
                        if (CommonUtils.isNotEmpty(removeImgs))
                            cardImageDao.delete(removeImgs);
                        if (CommonUtils.isNotEmpty(removePoints))
                            pointDao.delete(removePoints);
                        if (CommonUtils.isNotEmpty(removeSuggestedUsers))
                            suggestedUserDao.delete(removeSuggestedUsers);
                        if (CommonUtils.isNotEmpty(removeDislikes))
                            cardDislikeDao.delete(removeDislikes);

                        if (CommonUtils.isNotEmpty(removeRelativeRecommendArticles))
                            relativeRecommendArticleDao.delete(removeRelativeRecommendArticles);

                    }
                } catch (SQLException e) {
                    LogPrinter.logError("PageCardInfoDao", "DeleteHandlineByIdAsyncTask error");
                }
                return null;
            }

        }.execute(objectId);
    }

    /**
     * Loads up to pageSize cached cards of feedCateId and passes them to callback after the type
     * fix-up below. callback is always notified, with null when the query failed.
     */
    public void loadFeedData(int pageSize, final String feedCateId, final ResultCallback<List<PageCardInfo>> callback) {
        queryFeedData(pageSize, feedCateId, new ResultCallback<List<PageCardInfo>>() {
            @Override
            public void notify(List<PageCardInfo> pageCardInfos) {
                fixCardTypes(pageCardInfos);
            }
            // Changes the loaded objects only; nothing is written back to the database here.
            public void fixCardTypes(List<PageCardInfo> pageCardInfos){
                if(pageCardInfos != null) {
                    for (int pos = 0; pos < pageCardInfos.size(); pos++) {
                        PageCardInfo card = pageCardInfos.get(pos);
                        // CARD_ARTICLE_S_PIC cards that carry video info are handed on as
                        // CARD_VIDEO, while the stored rows keep CARD_ARTICLE_S_PIC. A null list
                        // and null entries pass through unchanged, and the callback always runs.
                        if(card != null && card.mCardType == AceModel.CARD_ARTICLE_S_PIC && card.mCardVideoInfo != null) {
                            card.mCardType = AceModel.CARD_VIDEO;
                        }
                    }
                }
                callback.notify(pageCardInfos);
            }
        });
    }

    /**
     * Reads cached feed cards of one kind in the background and restores their in-memory child
     * lists before notifying callback. The callback is notified once, and with null if the query
     * threw.
     */
    void  queryFeedData(int pageSize, final String feedCateId, final ResultCallback<List<PageCardInfo>> callback){

        // "14" is read as "17" when BaseConfig.isLoggedIn() is false. The log and the query both
        // use the mapped value.
        final String feedCateId2 = TextUtils.equals(feedCateId, "14") && !BaseConfig.isLoggedIn()  ? "17" : feedCateId;
        // Milliseconds at the start, so the end log covers both the background query and the list
        // filling.
        final long startTime = System.currentTimeMillis();
        LogPrinter.logInfo("PageCardInfoDao", "queryFeedDataStart--> feedCateId:" + feedCateId2);
        // The mapped kind and pageSize go through execute as params[0] and params[1]; the result
        // of queryInBackground is what onPostExecute receives.
        new SimpleAsyncTask() {

            @Override
            public Object runInBackground(Object[] params) {
                return queryInBackground(params);
            }

            @Override
            protected void onPostExecute(Object o) {
                finishQuery((List<PageCardInfo>) o);
            }

            public List<PageCardInfo> queryInBackground(Object... params){
                try {
                    RuntimeExceptionDao pageCardInfoDao = getDao(PageCardInfo.class);
                    String kind = (String) params[0];
                    int limit = (int) params[1];
                    // limit caps the row count at pageSize. No ordering is set, so the rows come
                    // back in whatever order the database returns for the kind filter.
                    List<PageCardInfo> arr = pageCardInfoDao.queryBuilder().limit((long) limit).where().eq("kind", kind).query();
                    LogPrinter.logInfo("PageCardInfoDao", "loadNew 取到的下拉刷新数据长度为：" + (arr == null ? "数据为空nulll" : arr.size()));
                    // An exception is logged and null is returned, so finishQuery receives null.
                    return arr;
                } catch (Exception e) {
                    LogPrinter.logError("PageCardInfoDao", "查feed异常", e);
                }
                return null;
            }

            // Copies the stored collections into the in-memory lists the rest of the app reads
            // (mCardThumbnail, pointList, suggestedUsersList, dislikeList).
            // relativeRecommendArticles are not copied here.
            protected void finishQuery(List<PageCardInfo> data){
                try {
                    // With null data this loop throws, the catch logs it at debug level, and
                    // callback is then notified with null. A failure part way through leaves
                    // earlier cards filled and later ones not.
                    for (PageCardInfo pageCardInfo : data) {
                        pageCardInfo.mCardThumbnail.addAll(pageCardInfo.smallImages);
                        pageCardInfo.pointList.addAll(pageCardInfo.points);
                        pageCardInfo.suggestedUsersList.addAll(pageCardInfo.suggestedUsers);
                        pageCardInfo.dislikeList.addAll(pageCardInfo.dislikes);
                        // Cards without a marks row get CardMarks(0, ""), so callers reading
                        // mMarks do not meet null.
                        if (pageCardInfo.mMarks == null) {//没有cardmarks记录时补一个空的
                            pageCardInfo.mMarks = new CardMarks(0, "");
                        }
                    }
                } catch (Exception e) {
                    LogPrinter.logDebug("PageCardInfoDao", "赋值时异常", e);
                }
                LogPrinter.logInfo("PageCardInfoDao", "queryFeedDataEnd--> 耗时:" + (System.currentTimeMillis() - startTime) + "  毫秒");
                // Runs on every path, after a success or after the caught exception.
                callback.notify(data);
            }
        }.execute(feedCateId2, pageSize);
    }

    /**
     * Loads up to pageSize cached smart cards of feedCateId, lets querySmartCards add
     * related-recommendation cards, then applies the checks below. callback is notified exactly
     * once with the list or with null.
     */
    public void loadSmartCards(int pageSize, final String feedCateId, final ResultCallback<List<SmartViewCardInfo>> callback) {
        querySmartCards(pageSize, feedCateId, new ResultCallback<List<SmartViewCardInfo>>() {

            @Override
            public void notify(List<SmartViewCardInfo> smartViewCardInfos) {
                fixSmartCards(smartViewCardInfos);
            }

            // A smart card with an empty pageCardInfoList makes the whole result null. For
            // example, if the card at position 2 is empty, callback gets null, the error is logged
            // with position 2 and that card's id, and cards 0 and 1 are dropped too.
            public void fixSmartCards(List<SmartViewCardInfo> smartViewCardInfos){
                try {
                    if (smartViewCardInfos != null && smartViewCardInfos.size() > 0) {
                        for (int pos = 0; pos < smartViewCardInfos.size(); pos++) {//有空卡片时整个列表返回null
                            SmartViewCardInfo smartViewCardInfo = smartViewCardInfos.get(pos);
                            if (smartViewCardInfo.pageCardInfoList.size() == 0) {
                                callback.notify(null);
                                LogPrinter.logError("PageCardInfoDao", "notify(null)feedCateId:" + feedCateId + "|position:" + pos + "id" + smartViewCardInfo.id);
                                return;
                            }
                            // Only the first page card of each smart card is checked:
                            // CARD_ARTICLE_S_PIC with video info becomes CARD_VIDEO, as in
                            // loadFeedData.
                            if (smartViewCardInfo.getFirstInfo().mCardType == AceModel.CARD_ARTICLE_S_PIC && smartViewCardInfo.getFirstInfo().mCardVideoInfo != null) {
                                smartViewCardInfo.getFirstInfo().mCardType = AceModel.CARD_VIDEO;
                            }
                        }
                    }
                    callback.notify(smartViewCardInfos);
                } catch (Exception e) {
                    // Any exception during the checks, including a null first info, is logged and
                    // reported to callback as null.
                    LogPrinter.logError("PageCardInfoDao", "赋值时异常", e);
                    callback.notify(null);
                }
            }
        });
    }

    /**
     * Reads cached smart cards in the background, fills their page-card lists, and in category "0"
     * adds a related-recommendation smart card after each smart card whose page cards carry
     * related articles.
     */
    void querySmartCards(int pageSize, final String feedCateId, final ResultCallback<List<SmartViewCardInfo>> callback) {
        // Same mapping as queryFeedData: "14" is queried as "17" when BaseConfig.isLoggedIn() is
        // false.
        final String feedCateId2 = TextUtils.equals(feedCateId, "14") && !BaseConfig.isLoggedIn()  ? "17" : feedCateId;
        final long startTime = System.currentTimeMillis();
        LogPrinter.logInfo("PageCardInfoDao", "queryFeedDataStart--> feedCateId:" + feedCateId2);
        new SimpleAsyncTask() {

            @Override
            public Object runInBackground(Object[] params) {
                return queryCardsInBackground(params);
            }

            @Override
            protected void onPostExecute(Object o) {
                finishSmartQuery((List<SmartViewCardInfo>) o);
            }

            public List<SmartViewCardInfo> queryCardsInBackground(Object... params){
                try {
                    RuntimeExceptionDao smartViewCardInfoDao = getDao(SmartViewCardInfo.class);
                    String kind = (String) params[0];
                    int limit = (int) params[1];
                    // Smart cards are filtered on mCateId rather than kind and capped at pageSize
                    // rows. No ordering is set.
                    List<SmartViewCardInfo> arr = smartViewCardInfoDao.queryBuilder().limit((long) limit)
                            .where().eq("mCateId", kind).query();
                    LogPrinter.logInfo("PageCardInfoDao", "SmartCard loadNew 取到的下拉刷新数据长度为：" + (arr == null ? "数据为空nulll" : arr.size()) + "-->feedCateId:" + feedCateId2);
                    // On an exception null is returned; finishSmartQuery then skips the fill and
                    // notifies callback with null.
                    return arr;
                } catch (Exception e) {
                    LogPrinter.logError("PageCardInfoDao", "SmartCard 查feed异常", e);
                }
                return null;
            }

            // Builds the final list in two passes. The first fills the lists and collects the
            // synthetic cards keyed by the index they should take. The second inserts them, so the
            // indices of data do not shift while it is being walked.
            protected void finishSmartQuery(List<SmartViewCardInfo> data){
                try {
                    if(data != null) {
                        SparseArray<SmartViewCardInfo> extraSmartViewCardInfos = new SparseArray<>();
                        for (int pos = 0; pos < data.size(); pos++) {
                            SmartViewCardInfo smartViewCardInfo = data.get(pos);
                            // pageCardInfoList starts from the stored pageCardInfos and is the
                            // list loadSmartCards checks for emptiness.
                            smartViewCardInfo.pageCardInfoList.addAll(smartViewCardInfo.pageCardInfos);
                            for (PageCardInfo pageCardInfo : smartViewCardInfo.pageCardInfoList) {
                                //smartViewCard内的pageCardInfo赋值
                                pageCardInfo.mCardThumbnail.addAll(pageCardInfo.smallImages);
                                pageCardInfo.pointList.addAll(pageCardInfo.points);
                                pageCardInfo.suggestedUsersList.addAll(pageCardInfo.suggestedUsers);
                                pageCardInfo.dislikeList.addAll(pageCardInfo.dislikes);
                                if (pageCardInfo.mMarks == null) {//没有cardmarks记录时补一个空的
                                    pageCardInfo.mMarks = new CardMarks(0, "");
                                }
                                //分类"0"下，在带相关推荐文章的卡片后面插入一张相关推荐卡片
                                if (TextUtils.equals(feedCateId2, "0") && !pageCardInfo.isRelativeRecommend() && CommonUtils.isNotEmpty(pageCardInfo.relativeRecommendArticles) && pageCardInfo.relativeRecommendArticles.size() > 0) {
                                    // The synthetic card has type CARD_RELATIVE_RECOMMEND and
                                    // subtype relative_recommend. It takes all related articles
                                    // of the source card and uses the first article's objectId as
                                    // its own id. It is not written to the database here.
                                    PageCardInfo relativePageInfo = new PageCardInfo();
                                    relativePageInfo.mSubType = "relative_recommend";
                                    relativePageInfo.mCardType = AceModel.CARD_RELATIVE_RECOMMEND;
                                    relativePageInfo.relativeRecommendArticleList.addAll(pageCardInfo.relativeRecommendArticles);
                                    relativePageInfo.mObjectId = relativePageInfo.relativeRecommendArticleList.get(0).objectId;
                                    // The key is pos + 1, the slot right after the current smart
                                    // card. put replaces an existing key, so a smart card gets at
                                    // most one synthetic card, built from its last page card that
                                    // has related articles.
                                    extraSmartViewCardInfos.put(pos + 1, SmartViewCardInfo.getSmartViewCardInfo(relativePageInfo));
                                }
                            }
                        }
                        //需要增加卡片
                        for (int pos = 0; pos < extraSmartViewCardInfos.size(); pos++) {
                            int key = extraSmartViewCardInfos.keyAt(pos);
                            SmartViewCardInfo smartViewCardInfo = extraSmartViewCardInfos.valueAt(pos);
                            data.add(key + pos, smartViewCardInfo);
                        }
                    }
                    // The synthetic cards are now part of data, and they reach loadSmartCards'
                    // checks like any other smart card.
                    callback.notify(data);
                } catch (Exception e) {
                    // Any exception while filling or inserting is logged and reported to callback
                    // as null instead of a partial list.
                    LogPrinter.logError("PageCardInfoDao", "临时解决260crash的问题", e);
                    callback.notify(null);
                }
                LogPrinter.logInfo("PageCardInfoDao", "SmartCard queryFeedDataEnd--> 耗时:" + (System.currentTimeMillis() - startTime) + "  毫秒-->feedCateId:" + feedCateId2);
            }
        }.execute(feedCateId2, pageSize);
    }

    /**
     * Copies only mCardReadStatus from card onto the stored row with the same mObjectId and saves
     * it. Other fields of card are not written, and an unknown mObjectId changes nothing.
     */
    public void updateCardReadStatus(PageCardInfo card) {
        new SimpleAsyncTask<PageCardInfo, Void>() {

            @Override
            public Void runInBackground(PageCardInfo... params) {
                PageCardInfo cardInfo = params[0];
                // Logs the start time only; there is no matching end log.
                LogPrinter.logInfo("PageCardInfoDao", "updateCardReadStatusStart:" + System.currentTimeMillis());
                try {
                    RuntimeExceptionDao pageCardInfoDao = getDao(PageCardInfo.class);
                    PageCardInfo pageCard = (PageCardInfo) pageCardInfoDao.queryBuilder().where()
                            .eq("mObjectId", cardInfo.mObjectId).queryForFirst();
                    if (!CommonUtils.isEmptyObject(pageCard)) {
                        pageCard.mCardReadStatus = cardInfo.mCardReadStatus;
                        pageCardInfoDao.update(pageCard);
                    }
                } catch (SQLException e) {
                    LogPrinter.logError("PageCardInfoDao", "updateCardReadStatus error");
                }
                return null;
            }
        }.execute(card);
    }


    /**
     * Clears the live label of the cached card with this objectId. The live info row gets label 0
     * and is saved, and then the card row is saved. A card without live info only has its own row
     * rewritten, and an unknown objectId changes nothing.
     */
    public void updateCardLiveStatus(String objectId) {
        new SimpleAsyncTask<String, Void>() {
            @Override
            public Void runInBackground(String... params) {
                String objectId = params[0];
                try {
                    RuntimeExceptionDao pageCardInfoDao = getDao(PageCardInfo.class);
                    PageCardInfo pageCard = (PageCardInfo) pageCardInfoDao.queryBuilder().where()
                            .eq("mObjectId", objectId).queryForFirst();
                    if (!CommonUtils.isEmptyObject(pageCard)) {
                        if (pageCard.mCardLiveInfo != null) {
                            pageCard.mCardLiveInfo.setLabel(0);
                            getDao(CardLiveInfo.class).update(pageCard.mCardLiveInfo);
                        }
                        pageCardInfoDao.update(pageCard);
                    }
                } catch (SQLException e) {
                    // A SQLException is logged with its stack trace, and the task still returns
                    // null.
                    LogPrinter.logError("PageCardInfoDao", "updateCardLiveStatus error", e);
                }
                return null;
            }
        }.execute(objectId);

    }
}
