/*
 * Saves one feed category's card list to the local database on a background task. insertFeedData
 * starts a SimpleAsyncTask with a refresh flag and the category id. Inside it, runTask runs a
 * Callable whose saveCards first removes the category's cached SmartViewCardInfo rows together
 * with the page cards and child rows of those that dropped out of the feed. It then writes each
 * incoming SmartViewCardInfo, its page cards and their children with createOrUpdate, linking every
 * page card and child row to its parent just before saving it. The method returns before this work
 * runs and reports nothing back.
 */
package com.sina.app.weiboheadline.dao.cache;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sina.app.weiboheadline.log.LogPrinter;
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
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.common.b.async.SimpleAsyncTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SmartViewCardInfoDao extends BaseDao {

    private static SmartViewCardInfoDao instance = new SmartViewCardInfoDao();
    public static SmartViewCardInfoDao getInstance() {
        return instance;
    }
    private SmartViewCardInfoDao() {

    }

    /**
     * The card list is read from this method's parameter inside the task rather than passed
     * through execute, so changes made to the list after this call can be seen by the task.
     */
    public void insertFeedData(List<SmartViewCardInfo> smartViewCardInfos, String feedCateId) {
        new SimpleAsyncTask(){

            @Override
            public Object runInBackground(Object... params) {
                // 如果存在了，就更新；否则是插入
                // 1.插入前，检查smart_view的主键ID是否存在，若存在，直接更新，若不存在则插入
                // 2.若smart_view的主键ID存在，检查page卡片是否存在，若存在，更新，不存在，插入新的
                // 3.若smart_view的主键ID不存在，直接插入，并且把须续的page一块插入
                long beginTime = System.currentTimeMillis();
                // Task parameters arrive as Object values and are cast back in the order given to
                // execute: the Boolean flag first, then the category id. Since execute always
                // passes true, the refresh branch below always runs.
                final boolean isRefresh = (boolean)params[0];
                final String feedCateId = (String)params[1];

                LogPrinter.logInfo("SmartViewCardInfoDao", "insertFeedData-->feedCateId:" + feedCateId);

                // The delete-and-write work is wrapped in one Callable handed to runTask; call
                // just returns the result of saveCards, which is always null.
                runTask(new Callable() {
                    @Override
                    public Object call() throws SQLException {
                        return saveCards();
                    }

                    @SuppressWarnings("unchecked")
                    public PageCardInfo saveCards() throws SQLException  {

                        // One DAO is fetched from getDao per entity class touched here: the feed
                        // cards, the page cards and each kind of child row.
                        RuntimeExceptionDao<SmartViewCardInfo, String> smartViewCardAnspDao = getDao(SmartViewCardInfo.class);
                        RuntimeExceptionDao<PageCardInfo, String> pageCardInfoAnspDao = getDao(PageCardInfo.class);
                        RuntimeExceptionDao<CardImage, String> cardImageAnspDao = getDao(CardImage.class);
                        RuntimeExceptionDao<Point, String> pointDao = getDao(Point.class);
                        RuntimeExceptionDao<CardMiddleImage, String> cardMiddleImageAnspDao = getDao(CardMiddleImage.class);
                        RuntimeExceptionDao<CardVideoInfo, String> cardVideoInfoAnspDao = getDao(CardVideoInfo.class);
                        RuntimeExceptionDao<CardLiveInfo, String> cardLiveInfoAnspDao = getDao(CardLiveInfo.class);
                        RuntimeExceptionDao<CardMarks, String> cardMarksAnspDao = getDao(CardMarks.class);
                        RuntimeExceptionDao<CardFamous, String> cardFamousAnspDao = getDao(CardFamous.class);
                        RuntimeExceptionDao<CardLargeImage, String> cardLargeImageAnspDao = getDao(CardLargeImage.class);
                        RuntimeExceptionDao<SuggestedUser, String> suggestedUserAnspDao = getDao(SuggestedUser.class);
                        RuntimeExceptionDao<CardDislike, String> cardDislikeAnspDao = getDao(CardDislike.class);
                        RuntimeExceptionDao<RelativeRecommendArticle, String> relativeRecommendArticleDao = getDao(RelativeRecommendArticle.class);
                        
                        // On refresh, every SmartViewCardInfo row cached under feedCateId is
                        // loaded first. The child rows of cards that are no longer in the incoming
                        // list are gathered into the lists declared below and removed in bulk
                        // afterwards.
                        if (isRefresh) {
                            // 清除指定CateId下面已过期的卡片和图片
                            List<SmartViewCardInfo> cachedSmartViewCardInfos =  smartViewCardAnspDao.queryBuilder().where().eq("mCateId", feedCateId).query();

                            // 已过期的卡片列表
                            List<PageCardInfo> expireCards = new ArrayList<>();
                            // 已过期卡片的缩略图
                            List<CardImage> expireCardsImages = new ArrayList<>();
                            // 已过期卡片的观点
                            List<Point> expirePoints = new ArrayList<>();
                            // 已过期卡片的推荐人列表
                            List<SuggestedUser> expireSuggestedUsers = new ArrayList<>();
                            // 已过期卡片的不喜欢模块
                            List<CardDislike> expireCardDislikes = new ArrayList<>();
                            // 已过期卡片底部的推荐文章
                            List<RelativeRecommendArticle> expireRelativeRecommendArticles = new ArrayList<>();

                            for (SmartViewCardInfo cachedSmartViewCardInfo : cachedSmartViewCardInfos) {
                                // A cached card counts as expired when the incoming list does not
                                // contain it, which depends on how SmartViewCardInfo defines
                                // equality; cards still in the list skip this collection step.
                                if (!smartViewCardInfos.contains(cachedSmartViewCardInfo)) {

                                    // The cached card's pageCardInfos are copied into
                                    // pageCardInfoList. That list is then added to expireCards and
                                    // walked through getPageCardInfoList below.
                                    cachedSmartViewCardInfo.pageCardInfoList.addAll(cachedSmartViewCardInfo.pageCardInfos);
                                    expireCards.addAll(cachedSmartViewCardInfo.pageCardInfoList);

                                    for (PageCardInfo pageCardInfo : cachedSmartViewCardInfo.getPageCardInfoList()) {
                                        // 一一删除卡片的缩略图，观点列表等信息
                                        expireCardsImages.addAll(pageCardInfo.smallImages);
                                        // Multi-valued children, namely thumbnails, points,
                                        // suggested users, dislikes and related articles, are only
                                        // gathered here and deleted later in bulk. The
                                        // single-valued parts below are deleted at once, one call
                                        // each, when they are not empty.
                                        expirePoints.addAll(pageCardInfo.points);
                                        expireSuggestedUsers.addAll(pageCardInfo.suggestedUsers);
                                        expireCardDislikes.addAll(pageCardInfo.dislikes);
                                        expireRelativeRecommendArticles.addAll(pageCardInfo.relativeRecommendArticles);

                                        // 中图，小视频，直播，标记，名人和大图的删除
                                        if (CommonUtils2.isNotEmpty(pageCardInfo.mCardPicG)) {
                                            cardMiddleImageAnspDao.delete(pageCardInfo.mCardPicG);
                                        }
                                        if (CommonUtils2.isNotEmpty(pageCardInfo.mCardVideoInfo)) {
                                            cardVideoInfoAnspDao.delete(pageCardInfo.mCardVideoInfo);
                                        }
                                        if (CommonUtils2.isNotEmpty(pageCardInfo.mCardLiveInfo)) {
                                            cardLiveInfoAnspDao.delete(pageCardInfo.mCardLiveInfo);
                                        }
                                        if (CommonUtils2.isNotEmpty(pageCardInfo.mMarks)) {
                                            cardMarksAnspDao.delete(pageCardInfo.mMarks);
                                        }
                                        if (CommonUtils2.isNotEmpty(pageCardInfo.mFamous)) {
                                            cardFamousAnspDao.delete(pageCardInfo.mFamous);
                                        }
                                        if (CommonUtils2.isNotEmpty(pageCardInfo.mCardPicWifi)) {
                                            cardLargeImageAnspDao.delete(pageCardInfo.mCardPicWifi);
                                        }
                                    }
                                }
                            }
                            // Every SmartViewCardInfo loaded for the category is deleted, not only
                            // the expired ones; cards still in the incoming list are written back
                            // by the loop below. Each bulk delete is skipped when its list is
                            // empty.
                            if (CommonUtils2.isNotEmpty(cachedSmartViewCardInfos)) {
                                smartViewCardAnspDao.delete(cachedSmartViewCardInfos);
                            }
                            if (CommonUtils2.isNotEmpty(expireCards)) {
                                pageCardInfoAnspDao.delete(expireCards);
                            }
                            if (CommonUtils2.isNotEmpty(expireCardsImages)) {
                                cardImageAnspDao.delete(expireCardsImages);
                            }
                            if (CommonUtils2.isNotEmpty(expirePoints)) {
                                pointDao.delete(expirePoints);
                            }
                            if (CommonUtils2.isNotEmpty(expireSuggestedUsers)) {
                                suggestedUserAnspDao.delete(expireSuggestedUsers);
                            }
                            if (CommonUtils2.isNotEmpty(expireCardDislikes)) {
                                cardDislikeAnspDao.delete(expireCardDislikes);
                            }
                            if (CommonUtils2.isNotEmpty(expireRelativeRecommendArticles)) {
                                relativeRecommendArticleDao.delete(expireRelativeRecommendArticles);
                            }
                        }

                        // Each incoming card is written with createOrUpdate, so an existing row
                        // with the same id is updated and a missing one is inserted; then each of
                        // its page cards is processed.
                        for (SmartViewCardInfo cachedObject : smartViewCardInfos) {

                            smartViewCardAnspDao.createOrUpdate(cachedObject);

                            for (PageCardInfo pageCardInfo : cachedObject.getPageCardInfoList()) {

                                // The single-valued parts are written with createOrUpdate before
                                // the page card row itself. Unlike the delete path above, no
                                // emptiness check is made here.
                                cardMiddleImageAnspDao.createOrUpdate(pageCardInfo.mCardPicG);
                                cardVideoInfoAnspDao.createOrUpdate(pageCardInfo.mCardVideoInfo);
                                cardLiveInfoAnspDao.createOrUpdate(pageCardInfo.mCardLiveInfo);

                                cardMarksAnspDao.createOrUpdate(pageCardInfo.mMarks);
                                cardFamousAnspDao.createOrUpdate(pageCardInfo.mFamous);
                                cardLargeImageAnspDao.createOrUpdate(pageCardInfo.mCardPicWifi);

                                // The back-reference to the owning SmartViewCardInfo is set before
                                // the page card is saved, so the stored row points to its parent.
                                pageCardInfo.setSmartViewCardInfo(cachedObject);
                                pageCardInfoAnspDao.createOrUpdate(pageCardInfo);

                                // Thumbnails, points, suggested users and dislikes are read from
                                // the list fields mCardThumbnail, pointList, suggestedUsersList
                                // and dislikeList, not from the collections used in the delete
                                // path. Each element gets this page card set as its owner before
                                // it is saved.
                                for (CardImage image : pageCardInfo.mCardThumbnail) {
                                    image.setPageCardInfo(pageCardInfo);
                                    cardImageAnspDao.createOrUpdate(image);
                                }
                                for (Point point : pageCardInfo.pointList) {
                                    point.pageCardInfo = pageCardInfo;
                                    pointDao.createOrUpdate(point);
                                }
                                for (SuggestedUser suggestedUser : pageCardInfo.suggestedUsersList) {
                                    suggestedUser.setPageCardInfo(pageCardInfo);
                                    suggestedUserAnspDao.createOrUpdate(suggestedUser);
                                }
                                for (CardDislike cardDislike : pageCardInfo.dislikeList) {
                                    cardDislike.setPageCardInfo(pageCardInfo);
                                    cardDislikeAnspDao.createOrUpdate(cardDislike);
                                }
                            }
                        }

                        return null;
                    }
                });
                // The elapsed time runs from beginTime, taken at the start of runInBackground, so
                // it spans the whole runTask call.
                LogPrinter.logInfo("SmartViewCardInfoDao", "insertFeedDataEnd--> 耗时：" + (System.currentTimeMillis() - beginTime) + "-->feedCateId:" + feedCateId);
                return null;
            }
        }.execute(true, feedCateId);
    }
}
