/*
 * Caches the headline feed, articles, the signed-in user and the category list in a local database
 * through the ORMLite DAOs that DatabaseManager hands out. Most writes are wrapped in small
 * AsyncTask subclasses so they run off the calling thread. The query methods, clearAll and
 * queryUser run directly on the caller's thread. A feed card (PageCardInfo) owns several kinds of
 * child rows: small images, points, suggested users, image collections, and a middle and a large
 * image. Cached articles share the card's kind. The insert path writes children from the card's
 * in-memory lists, and queryFeedData refills those lists from the card's stored collections. The
 * static isFloatOnShow flag decides whether queried cards are reshaped for the float window.
 */
package com.sina.app.weiboheadline.db;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.dao.db.DatabaseManager;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.ui.model.ArticleResponse;
import com.sina.app.weiboheadline.ui.model.CardImage;
import com.sina.app.weiboheadline.ui.model.CardImageCollection;
import com.sina.app.weiboheadline.ui.model.CardLargeImage;
import com.sina.app.weiboheadline.ui.model.CardMiddleImage;
import com.sina.app.weiboheadline.ui.model.CardSuggest;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.Point;
import com.sina.app.weiboheadline.ui.model.SuggestedUser;
import com.sina.app.weiboheadline.ui.model.User;
import com.sina.app.weiboheadline.utils.CommonUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressLint("HandlerLeak")
public class DatabaseUtil {

	public static final int QUERY_FEED_COUNT = 40;
	/**
	 * Lazily created on the first getInstance call and kept for the life of the process; the class
	 * holds no instance state, so every caller shares the same empty helper.
	 */
	private static DatabaseUtil mDatabaseUtil;
	private static String TAG = "DatabaseUtil";
	public static final String FEED_SHOW_TYPE = "feed_show_type";
	public static int FEED_PAGE_ID_DEFAULT = 0;
	public static int FEED_PAGE_ID_FLOAT = 1;
	public static int FEED_PAGE_ID_COLLECT = 3;
	public static int FEED_PAGE_ID_TAG = 4;
	public static int FEED_PAGE_ID_SEARCH = 5;
	/**
	 * Process-wide switch read by getFeedShowType; it changes only through setOnShowFloatWindow
	 * and stays false until that is called with true.
	 */
	public static boolean isFloatOnShow = false;

	private DatabaseUtil() {
	}

	/**
	 * Creates the single instance on first use and returns that same object on every later call.
	 */
	public static DatabaseUtil getInstance() {
		if (mDatabaseUtil == null) {
			mDatabaseUtil = new DatabaseUtil();
		}
		return mDatabaseUtil;
	}

	public static void setOnShowFloatWindow(boolean isFloatShow){
		isFloatOnShow = isFloatShow;
	}
	/**
	 * Maps the float flag to a page id: FEED_PAGE_ID_FLOAT (1) while the float window is shown,
	 * otherwise FEED_PAGE_ID_DEFAULT (0); no other page id is ever returned here.
	 */
	public static int getFeedShowType(){
		int pageId = FEED_PAGE_ID_DEFAULT;
		if (isFloatOnShow) {
			pageId = FEED_PAGE_ID_FLOAT;
		} else {
			pageId = FEED_PAGE_ID_DEFAULT;
		}
		return pageId;
	}
	/**
	 * 插入Feed信息
	 *
	 * @param data Feed信息
	 * @param kind 分类ID
	 */
	public void insertFeedDataOld(List<PageCardInfo> data, int kind) {
		insertFeedDataNew(data, kind, false);
	}

	/**
	 * Stamps every card in the batch with the same current time before handing it to the
	 * background insert, so a whole batch shares one publish_date; a null list does nothing, and
	 * an empty list still starts a task that writes nothing new but, with needClean, still clears
	 * the kind.
	 */
	public void insertFeedDataNew(List<PageCardInfo> data, int feedCateId, boolean needClean) {
		if (data != null) {
			long mCurrentDate = CommonUtils.getCurrentTime();
			int len = data.size();
			for (int i = 0; i < len; i++) {
				data.get(i).publish_date = mCurrentDate;
			}
			InsertFeedDataTask mInsertFeedDataTask = new InsertFeedDataTask(data, feedCateId, needClean);
			mInsertFeedDataTask.execute();
		}
	}

	/**
	 * 清除某个分类的信息
	 *
	 * @param feedCateId 分类ID
	 */
	public void clearHeadlineByKind(int feedCateId) {
		// Uses the kind exactly as passed; unlike the insert and query paths it does not redirect
		// category 14 to 17 when logged out.
		ClearHandlineByKindAsyncTask chbka = new ClearHandlineByKindAsyncTask(feedCateId);
		chbka.execute();
	}

	/**
	 * Removes every card of one kind together with its child rows and the articles cached under
	 * that kind, all inside one runTask call on the helper.
	 */
	class ClearHandlineByKindAsyncTask extends AsyncTask<Object, Object, Object> {

		private int kind;

		public ClearHandlineByKindAsyncTask(int kind) {
			this.kind = kind;
		}

		@Override
		protected Object doInBackground(Object... param) {
			final long startTime = System.currentTimeMillis();

			LogPrinter.i(TAG, "clearHeadlineByKind-->");

			DatabaseManager.getInstance().getHelper().runTask(new Callable<PageCardInfo>() {

				@Override
				public PageCardInfo call() throws Exception {

					RuntimeExceptionDao<PageCardInfo, Integer> pageCardInfoDao = DatabaseManager.getInstance().getDao(PageCardInfo.class);
					RuntimeExceptionDao<CardImage, Integer> cardImageDao = DatabaseManager.getInstance().getDao(CardImage.class);
					RuntimeExceptionDao<Point, Integer> pointDao = DatabaseManager.getInstance().getDao(Point.class);
					RuntimeExceptionDao<CardMiddleImage, Integer> cardMiddleImageDao = DatabaseManager.getInstance()
							.getDao(CardMiddleImage.class);
					RuntimeExceptionDao<CardLargeImage, Integer> cardLargeImageDao = DatabaseManager.getInstance()
							.getDao(CardLargeImage.class);
					RuntimeExceptionDao<SuggestedUser, Integer> suggestedUserDao = DatabaseManager.getInstance()
							.getDao(SuggestedUser.class);
					DatabaseManager.getInstance().getDao(CardSuggest.class);
					RuntimeExceptionDao<ArticleResponse, Integer> articleResponseDao = DatabaseManager.getInstance()
							.getDao(ArticleResponse.class);
					RuntimeExceptionDao<CardImageCollection, Integer> cardImageCollectionDao = DatabaseManager.getInstance()
						.getDao(CardImageCollection.class);

					// Cards and articles are both selected by the kind column, so articles of that
					// kind go even if no card of the kind remains.
					List<PageCardInfo> pageList = pageCardInfoDao.queryBuilder().where().eq("kind", kind).query();
					List<ArticleResponse> articleList = articleResponseDao.queryBuilder().where().eq("kind", kind).query();
					List<CardImage> cardList = new ArrayList<CardImage>();
					List<Point> pointList = new ArrayList<Point>();
					List<SuggestedUser> suggestedUserList = new ArrayList<SuggestedUser>();
					List<CardImageCollection> cardImageCollectionList = new ArrayList<CardImageCollection>();

					// Child rows are gathered from each card's stored collections before the cards
					// themselves are deleted; the middle and large images are single objects, so
					// they are deleted one by one inside the loop.
					for (PageCardInfo pageCardInfo : pageList) {
						cardList.addAll(pageCardInfo.smallImages);
						pointList.addAll(pageCardInfo.points);
						suggestedUserList.addAll(pageCardInfo.suggestedUsers);
						cardImageCollectionList.addAll(pageCardInfo.cardImageCollections);
						if (CommonUtils.isNotEmpty(pageCardInfo.mCardPicG)) {
							cardMiddleImageDao.delete(pageCardInfo.mCardPicG);
						}
						if (CommonUtils.isNotEmpty(pageCardInfo.mCardPicWifi)) {
							cardLargeImageDao.delete(pageCardInfo.mCardPicWifi);
						}
					}

					// Each bulk delete is guarded because an empty list has nothing to remove; the
					// order is articles, cards, then the collected child rows.
					if (CommonUtils.isNotEmpty(articleList)) articleResponseDao.delete(articleList);

					if (CommonUtils.isNotEmpty(pageList)) pageCardInfoDao.delete(pageList);

					if (CommonUtils.isNotEmpty(cardList)) cardImageDao.delete(cardList);

					if (CommonUtils.isNotEmpty(pointList)) pointDao.delete(pointList);

					if (CommonUtils.isNotEmpty(suggestedUserList)) suggestedUserDao.delete(suggestedUserList);

					if (CommonUtils.isNotEmpty(cardImageCollectionList)) cardImageCollectionDao.delete(cardImageCollectionList);

					return null;
				}

			});

			long endTime = System.currentTimeMillis();

			LogPrinter.i(TAG, "clearHeadlineByKindEnd--> 耗时：" + (endTime - startTime));
			return null;
		}
	}

	/**
	 * 删除一条mwb
	 *
	 * @param id 对应mwb的ID
	 */
	public void deleteHeadlineById(String id) {
		DeleteHandlineByIdAsyncTask deleteHandlineByIdAsyncTask = new DeleteHandlineByIdAsyncTask();
		deleteHandlineByIdAsyncTask.execute(id);
	}

	/**
	 * Deletes one card, found by its mCardId, along with its child rows and the single article
	 * that shares its mObjectId; param[0] is the card id.
	 */
	class DeleteHandlineByIdAsyncTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... param) {

			RuntimeExceptionDao<PageCardInfo, Integer> pageCardInfoDao = DatabaseManager.getInstance().getDao(PageCardInfo.class);
			RuntimeExceptionDao<CardImage, Integer> cardImageDao = DatabaseManager.getInstance().getDao(CardImage.class);
			RuntimeExceptionDao<Point, Integer> pointDao = DatabaseManager.getInstance().getDao(Point.class);
			RuntimeExceptionDao<CardMiddleImage, Integer> cardMiddleImageDao = DatabaseManager.getInstance().getDao(CardMiddleImage.class);
			RuntimeExceptionDao<CardLargeImage, Integer> cardLargeImageDao = DatabaseManager.getInstance().getDao(CardLargeImage.class);
			RuntimeExceptionDao<SuggestedUser, Integer> suggestedUserDao = DatabaseManager.getInstance().getDao(SuggestedUser.class);
			DatabaseManager.getInstance().getDao(CardSuggest.class);
			RuntimeExceptionDao<ArticleResponse, Integer> articleResponseDao = DatabaseManager.getInstance()
				.getDao(ArticleResponse.class);
			RuntimeExceptionDao<CardImageCollection, Integer> cardImageCollectionDao = DatabaseManager.getInstance().getDao(CardImageCollection.class);

			try {
				// queryForFirst returns only the first match, so if several rows share the id only
				// one is removed per call.
				PageCardInfo pageCardInfo = pageCardInfoDao.queryBuilder().where().eq("mCardId", param[0]).queryForFirst();

				List<CardImage> cardList = new ArrayList<CardImage>();
				List<Point> pointList = new ArrayList<Point>();
				List<SuggestedUser> suggestedUserList = new ArrayList<SuggestedUser>();
				List<CardImageCollection> cardImageCollectionList = new ArrayList<CardImageCollection>();

				// When no card matches, nothing is deleted, including any article with the same
				// object id.
				if (!CommonUtils.isEmpty(pageCardInfo)) {
					// The article is looked up before the card row is deleted; the card's fields
					// stay readable in memory afterwards, so the child deletes below still work.
					ArticleResponse articleResponse = articleResponseDao.queryBuilder().where().eq("mObjectId", pageCardInfo.mObjectId).queryForFirst();

					cardList.addAll(pageCardInfo.smallImages);
					pointList.addAll(pageCardInfo.points);
					suggestedUserList.addAll(pageCardInfo.suggestedUsers);
					cardImageCollectionList.addAll(pageCardInfo.cardImageCollections);
					pageCardInfoDao.delete(pageCardInfo);

					if (CommonUtils.isNotEmpty(pageCardInfo.mCardPicG)) cardMiddleImageDao.delete(pageCardInfo.mCardPicG);
					if (CommonUtils.isNotEmpty(pageCardInfo.mCardPicWifi)) cardLargeImageDao.delete(pageCardInfo.mCardPicWifi);
					if (CommonUtils.isNotEmpty(cardList)) cardImageDao.delete(cardList);
					if (CommonUtils.isNotEmpty(pointList)) pointDao.delete(pointList);
					if (CommonUtils.isNotEmpty(suggestedUserList)) suggestedUserDao.delete(suggestedUserList);
					if (CommonUtils.isNotEmpty(articleResponse)) articleResponseDao.delete(articleResponse);
					if (CommonUtils.isNotEmpty(cardImageCollectionList)) cardImageCollectionDao.delete(cardImageCollectionList);
				}
			} catch (SQLException e) {
				// A failed query or delete is only logged; deletes already done before the
				// exception are not undone here.
				LogPrinter.e(TAG, "DeleteHandlineByIdAsyncTask error");
			}
			return null;
		}
	}

	/**
	 * Writes a batch of cards and their children for one kind, optionally clearing that kind
	 * first, inside one runTask call.
	 */
	class InsertFeedDataTask extends AsyncTask<Object, Object, Object> {

		private List<PageCardInfo> data;
		private int kind;
		private boolean needClean;

		/**
		 * The 14-to-17 redirect happens here, once, so both the optional clean and the insert use
		 * the redirected kind; queryFeedData applies the same rule, so a logged-out reader finds
		 * what a logged-out writer stored.
		 */
		InsertFeedDataTask(List<PageCardInfo> data, int feedCateId
			, boolean needClean) {
			// 未登录时分类14的数据存入分类17
			if (feedCateId == 14 && !HeadlineApplication.isLogin) {
				feedCateId = 17;
			}
			this.data = data;
			this.kind = feedCateId;
			this.needClean = needClean;
		}

		@Override
		protected Object doInBackground(Object... params) {
			final long startTime = System.currentTimeMillis();
			LogPrinter.i(TAG, "insertFeedData-->feedCateId:" + kind);

			DatabaseManager.getInstance().getHelper().runTask(new Callable<PageCardInfo>() {

				@Override
				public PageCardInfo call() throws Exception {

					RuntimeExceptionDao<PageCardInfo, Integer> pageCardInfoDao = DatabaseManager.getInstance().getDao(PageCardInfo.class);
					RuntimeExceptionDao<CardImage, Integer> cardImageDao = DatabaseManager.getInstance().getDao(CardImage.class);
					RuntimeExceptionDao<Point, Integer> pointDao = DatabaseManager.getInstance().getDao(Point.class);
					RuntimeExceptionDao<CardMiddleImage, Integer> cardMiddleImageDao = DatabaseManager.getInstance()
							.getDao(CardMiddleImage.class);
					RuntimeExceptionDao<CardLargeImage, Integer> cardLargeImageDao = DatabaseManager.getInstance()
							.getDao(CardLargeImage.class);
					RuntimeExceptionDao<SuggestedUser, Integer> suggestedUserDao = DatabaseManager.getInstance()
							.getDao(SuggestedUser.class);
					DatabaseManager.getInstance().getDao(CardSuggest.class);
					RuntimeExceptionDao<CardImageCollection, Integer> cardImageCollectionDao =
						DatabaseManager.getInstance().getDao(CardImageCollection.class);

					RuntimeExceptionDao<ArticleResponse, Integer> articleResponseDao = DatabaseManager.getInstance()
							.getDao(ArticleResponse.class);

					// With needClean, every card of this kind, its child rows and its cached
					// articles are removed in the same transaction as the insert below. If any
					// step throws, runTask rolls back both the removal and the insert.
					if (needClean) {
						List<PageCardInfo> pageList = pageCardInfoDao.queryBuilder().where().eq("kind", kind).query();
						List<ArticleResponse> articleList = articleResponseDao.queryBuilder().where().eq("kind", kind).query();
						List<CardImage> cardList = new ArrayList<CardImage>();
						List<Point> pointList = new ArrayList<Point>();
						List<SuggestedUser> suggestedUserList = new ArrayList<SuggestedUser>();
						List<CardImageCollection> cardImageCollectionList = new ArrayList<CardImageCollection>();
						for (PageCardInfo pageCardInfo : pageList) {
							cardList.addAll(pageCardInfo.smallImages);
							pointList.addAll(pageCardInfo.points);
							suggestedUserList.addAll(pageCardInfo.suggestedUsers);
							cardImageCollectionList.addAll(pageCardInfo.cardImageCollections);
							if (CommonUtils.isNotEmpty(pageCardInfo.mCardPicG)) {
								cardMiddleImageDao.delete(pageCardInfo.mCardPicG);
							}
							if (CommonUtils.isNotEmpty(pageCardInfo.mCardPicWifi)) {
								cardLargeImageDao.delete(pageCardInfo.mCardPicWifi);
							}
						}
						if (CommonUtils.isNotEmpty(articleList)) articleResponseDao.delete(articleList);
						if (CommonUtils.isNotEmpty(pageList)) pageCardInfoDao.delete(pageList);
						if (CommonUtils.isNotEmpty(cardList)) cardImageDao.delete(cardList);
						if (CommonUtils.isNotEmpty(pointList)) pointDao.delete(pointList);
						if (CommonUtils.isNotEmpty(suggestedUserList)) suggestedUserDao.delete(suggestedUserList);
						if (CommonUtils.isNotEmpty(cardImageCollectionList)) cardImageCollectionDao.delete(cardImageCollectionList);
					}

					// Children are taken from the card's in-memory lists (mCardThumbnail,
					// pointList, suggestedUsersList, cardImageCollectionList), not from the stored
					// collections the clean step reads, and each child is pointed back at its card
					// before it is saved so its row links to the card.
					for (PageCardInfo pageCardInfo : data) {
						// createOrUpdate keys on the card's id, so re-inserting a card that is
						// already cached overwrites its row instead of duplicating it.
						pageCardInfoDao.createOrUpdate(pageCardInfo);
						for (CardImage cardImage : pageCardInfo.mCardThumbnail) {
							cardImage.setPageCardInfo(pageCardInfo);
							cardImageDao.createOrUpdate(cardImage);
						}

						for (Point point : pageCardInfo.pointList) {
							point.pageCardInfo = pageCardInfo;
							pointDao.createOrUpdate(point);
						}

						for (SuggestedUser suggestedUser : pageCardInfo.suggestedUsersList) {
							suggestedUser.setPageCardInfo(pageCardInfo);
							suggestedUserDao.createOrUpdate(suggestedUser);
						}

						for (CardImageCollection cardImageCollection : pageCardInfo.cardImageCollectionList) {
							cardImageCollection.pageCardInfo = pageCardInfo;
							cardImageCollectionDao.createOrUpdate(cardImageCollection);
						}
					}
					return null;
				}
			});

			long endTime = System.currentTimeMillis();
			LogPrinter.i(TAG, "insertFeedDataEnd--> 耗时：" + (endTime - startTime));
			return null;
		}
	}

	/**
	 * 查询首页信息
	 *
	 * @param count      条数
	 * @param feedCateId cate id
	 * @return Feed信息
	 */
	public List<PageCardInfo> queryFeedData(int count, int feedCateId) {
		// The bound is in seconds (milliseconds divided by 1000) and is matched against
		// publish_date with a strict less-than.
		long time = System.currentTimeMillis()/1000;
		List<PageCardInfo> cardList = queryFeedData(count, time, feedCateId);
		// In float mode the returned cards are reshaped in memory only; nothing here writes the
		// changes back to the database.
		if (getFeedShowType() == FEED_PAGE_ID_FLOAT){
			if (cardList != null){
				for (int i = 0; i < cardList.size(); i++){
					PageCardInfo cardInfor = cardList.get(i);
					if (cardInfor != null){
						cardInfor.mFeedPageId = FEED_PAGE_ID_FLOAT;
						// The large image is dropped and the card type is chosen from the
						// thumbnails: 2 when at least one thumbnail exists, 1 when the list is
						// null or empty.
						cardInfor.mCardPicWifi = null;
						List<CardImage> thumbnails = cardInfor.mCardThumbnail;
						if (thumbnails != null && thumbnails.size() > 0){
							cardInfor.mCardType = 2;
							// More than two thumbnails are cut down to the first one: 3 thumbnails
							// leave 1, while exactly 2 are kept as they are.
							if (thumbnails.size() > 2){
								CardImage cardImage = thumbnails.get(0);
								thumbnails.clear();
								thumbnails.add(cardImage);
							}
						} else {
							cardInfor.mCardType = 1;
						}
					}
				}
			}
		}
		return cardList;
	}

	/**
	 * 查询首页信息
	 *
	 * @param count        条数
	 * @param publish_time 要查询数据库中早于此时间的信息
	 * @param feedCateId   分类ID
	 * @return Feed信息
	 */
	public List<PageCardInfo> queryFeedData(int count, long publish_time, int feedCateId) {

		// 未登录时分类14改查分类17
		if (feedCateId == 14 && !HeadlineApplication.isLogin) {
			feedCateId = 17;
		}
		// Starts empty so callers get an empty list, never null, when the query fails.
		List<PageCardInfo> list = new ArrayList<PageCardInfo>();

		final long startTime = System.currentTimeMillis();
		LogPrinter.i(TAG, "queryFeedDataStart--> feedCateId:" + feedCateId);

		try {

			RuntimeExceptionDao<PageCardInfo, Integer> pageCardInfoDao = DatabaseManager.getInstance().getDao(PageCardInfo.class);

			// Newest first, at most count rows, only rows strictly older than publish_time and of
			// this kind. Because a batch from insertFeedDataNew shares one publish_date, passing
			// that date as the bound skips every remaining card of the same batch.
			list = pageCardInfoDao
					.queryBuilder()
					.limit((long) count)
					.orderBy("publish_date", false)
					.where()
					.lt("publish_date", publish_time)
					.and()
					.eq("kind", feedCateId)
					.query();

			if (feedCateId == 14) {
				LogPrinter.i(TAG, "已登录动态  取到的数据为：" + list);

			}

		} catch (SQLException e) {
			// On failure the empty list is kept and the fill step below has nothing to do.
			LogPrinter.w(TAG, "queryFeedDataError-->", e);
		}

		// Copies each card's stored collections into the in-memory lists that the insert path and
		// the UI read; if any copy throws, the cards after it keep empty lists, while the cards
		// before it stay filled.
		try {
			/*********给体表内容赋值*********/
			for (PageCardInfo pageCardInfo : list) {
				pageCardInfo.mCardThumbnail.addAll(pageCardInfo.smallImages);
				pageCardInfo.pointList.addAll(pageCardInfo.points);

				pageCardInfo.suggestedUsersList.addAll(pageCardInfo.suggestedUsers);

	            pageCardInfo.cardImageCollectionList.addAll(pageCardInfo.cardImageCollections);
			}
			/********** 赋值完毕 *********/
		} catch (Exception e) {
			LogPrinter.w(TAG, "赋值时异常", e);
		}

		final long endTime = System.currentTimeMillis();
		LogPrinter.i(TAG, "queryFeedDataEnd--> 耗时:" + (endTime - startTime) + "list.size = " + list.size());

		return list;
	}

	/**
	 * 更新某条Feed信息的已读状态
	 */
	public void updateCardReadStatus(PageCardInfo pagecard) {
		UpdateCardReadStatusAsyncTask ucrsa = new UpdateCardReadStatusAsyncTask(pagecard);
		ucrsa.execute();
	}

	/**
	 * Copies only the read status from the given card onto the stored row with the same mObjectId;
	 * every other field of the passed card is ignored.
	 */
	class UpdateCardReadStatusAsyncTask extends AsyncTask<Object, Object, Object> {

		PageCardInfo pagecard = null;

		UpdateCardReadStatusAsyncTask(PageCardInfo pagecard) {
			this.pagecard = pagecard;
		}

		@Override
		protected Object doInBackground(Object... param) {

			final long startTime = System.currentTimeMillis();
			LogPrinter.i(TAG, "updateCardReadStatusStart:" + startTime);
			try {
				RuntimeExceptionDao<PageCardInfo, Integer> pageCardInfoDao = DatabaseManager.getInstance().getDao(PageCardInfo.class);
				// Only the first row with this object id is updated; if none exists the call is a
				// no-op.
				PageCardInfo temp = pageCardInfoDao.queryBuilder().where().eq("mObjectId", pagecard.mObjectId).queryForFirst();
				if (!CommonUtils.isEmpty(temp)) {
					temp.mCardReadStatus = pagecard.mCardReadStatus;
					pageCardInfoDao.update(temp);
				}
			} catch (SQLException e) {
				LogPrinter.e(TAG, "updateCardReadStatus error");
			}
			return null;
		}
	}

	/**
	 * 修改建议关注状态
	 */
	public void updateCardSuggestReadStatus(String objectId) {
		UpdateCardSuggestReadStatusAsyncTask ucrsa = new UpdateCardSuggestReadStatusAsyncTask();
		ucrsa.execute(objectId);
	}

	/**
	 * Marks the stored suggestion whose oid equals param[0] as read; a missing row leaves the
	 * table unchanged.
	 */
	class UpdateCardSuggestReadStatusAsyncTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... param) {

			final long startTime = System.currentTimeMillis();
			LogPrinter.i(TAG, "updateCardSuggestReadStatusStart:" + startTime);
			try {
				RuntimeExceptionDao<CardSuggest, Integer> cardSuggestDao = DatabaseManager.getInstance().getDao(CardSuggest.class);
				CardSuggest temp = cardSuggestDao.queryBuilder().where().eq("oid", param[0]).queryForFirst();
				if (!CommonUtils.isEmpty(temp)) {
					temp.isReaded = true;
					cardSuggestDao.update(temp);
				}
			} catch (SQLException e) {
				LogPrinter.e(TAG, "updateCardSuggestReadStatus error");
			}
			return null;
		}
	}

	/**
	 * 读取缓存的文章
	 *
	 * @param objectId 对应文章的objectId
	 * @return ArticleResponse 缓存的文章
	 */
	public ArticleResponse queryArticle(String objectId) {
		final long startTime = System.currentTimeMillis();
		LogPrinter.i(TAG, "queryArticleStart:" + startTime);
		ArticleResponse articleResponse = null;
		try {
			if (CommonUtils.isEmpty(objectId)) {
				articleResponse = null;
			} else {
				articleResponse = DatabaseManager.getInstance().getDao(ArticleResponse.class).queryBuilder().where()
						.eq("mObjectId", objectId).queryForFirst();
			}
		} catch (SQLException e) {
			LogPrinter.e(TAG, "queryArticle error");
		}
		return articleResponse;
	}

	/**
	 * 更新文章信息的点赞
	 */
	public void updateArticle(String objectId, String praise, String wId) {
		UpdateArticleAsyncTask uaat = new UpdateArticleAsyncTask();
		uaat.execute(objectId, praise, wId);
	}

	/**
	 * The parameters are positional: object id, praise, then wId; only an already cached article
	 * is changed, and a missing one is not created.
	 */
	class UpdateArticleAsyncTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			final long startTime = System.currentTimeMillis();
			LogPrinter.i(TAG, "updateArticleStart:" + startTime);
			try {
				// An empty object id skips the lookup entirely.
				if (!CommonUtils.isEmpty(params[0])) {
					ArticleResponse articleResponse = DatabaseManager.getInstance().getDao(ArticleResponse.class).queryBuilder().where()
							.eq("mObjectId", params[0]).queryForFirst();
					if (!CommonUtils.isEmpty(articleResponse)) {
						articleResponse.setPraise(params[1]);
						articleResponse.setwId(params[2]);
						DatabaseManager.getInstance().getDao(ArticleResponse.class).update(articleResponse);
					}

				}
			} catch (SQLException e) {
				LogPrinter.e(TAG, "updateArticle error");
			}
			return null;
		}

	}

	/**
	 * 插入新的文章信息
	 */
	public void insertArticle(String mObjectId, String content, String kind) {
		InsertArticleAsyncTask iaat = new InsertArticleAsyncTask();
		iaat.execute(mObjectId, content, kind);
	}

	class InsertArticleAsyncTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			final long startTime = System.currentTimeMillis();
			LogPrinter.i(TAG, "insertArticleStart:" + startTime);
			try {
				// The kind string must parse as an integer; a non-numeric kind throws inside the
				// try, is only logged, and nothing is stored. createOrUpdate replaces an article
				// that is already cached with the same id.
				ArticleResponse articleResponse = new ArticleResponse(params[1], "", "0", params[0], Integer.parseInt(params[2]));
				DatabaseManager.getInstance().getDao(ArticleResponse.class).createOrUpdate(articleResponse);
			} catch (Exception e) {
				LogPrinter.e(TAG, "insertArticle error");
			}

			return null;
		}
	}

	/**
	 * 插入User信息，替换已缓存的User
	 */
	public void insertUser(User user) {
		InsertUserAsyncTask insertUserAsyncTask = new InsertUserAsyncTask(user);
		insertUserAsyncTask.execute();
	}

	/**
	 * Replaces whatever user is cached with the given one.
	 */
	class InsertUserAsyncTask extends AsyncTask<Object, Object, Object> {

		User user;

		InsertUserAsyncTask(User user) {
			this.user = user;
		}

		@Override
		protected Object doInBackground(Object... params) {
			final long startTime = System.currentTimeMillis();
			LogPrinter.i(TAG, "insertUserStart:" + startTime);
			try {
				// The table is emptied before the insert, so after a successful run the given user
				// is the only row; if create fails, the table stays empty.
				DatabaseManager.getInstance().clearTable(User.class);
				DatabaseManager.getInstance().getDao(User.class).create(user);
			} catch (Exception e) {
				LogPrinter.e(TAG, "insertUser error");
			}
			return null;
		}
	}

	/**
	 * 读取缓存的User
	 *
	 * @return User信息
	 */
	public User queryUser() {
		final long startTime = System.currentTimeMillis();
		LogPrinter.i(TAG, "queryUserStart:" + startTime);
		List<User> users = DatabaseManager.getInstance().getDao(User.class).queryForAll();
		if (CommonUtils.isNotEmpty(users)) return users.get(0);
		else return null;
	}

	/**
	 * 清除缓存的User
	 */
	public void clearUser() {
		ClearUserAsyncTask cuat = new ClearUserAsyncTask();
		cuat.execute();
	}

	/**
	 * Empties the user table in the background; a later queryUser then returns null.
	 */
	class ClearUserAsyncTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			final long startTime = System.currentTimeMillis();
			LogPrinter.i(TAG, "clearUserStart:" + startTime);
			try {
				DatabaseManager.getInstance().clearTable(User.class);
			} catch (Exception e) {
				LogPrinter.e(TAG, "queryUser error");
			}
			return null;
		}
	}

	/**
	 * 清除数据库
	 */
	public void clearAll() {
		// Runs synchronously over every table class the helper reports; if one clear throws, the
		// loop stops there, tables cleared before it stay cleared, and the error is only logged.
		try {
			final long startTime = System.currentTimeMillis();
			LogPrinter.i(TAG, "clearAllStart:" + startTime);
			for (Class table : DatabaseManager.getInstance().getHelper().getTableClasses()) {
				DatabaseManager.getInstance().clearTable(table);
			}
			LogPrinter.i(TAG, "clearAllEnd:" + System.currentTimeMillis());
		} catch (Exception e) {
			LogPrinter.e(TAG, "clearAll error");
		}
	}


	/**
	 * 插入分类信息
	 */
	public void insertCate(List<Cate> cates) {
		// Replaces the whole stored category list with the given one on a background thread.
		InsertCateAsyncTask insertCateAsyncTask = new InsertCateAsyncTask(cates);
		insertCateAsyncTask.execute();
	}

	/**
	 * The clear and the creates sit inside one runTask call, so the stored list is replaced as a
	 * unit rather than merged with the old rows.
	 */
	class InsertCateAsyncTask extends AsyncTask<Object, Object, Object> {

		List<Cate> cates;

		InsertCateAsyncTask(List<Cate> cates) {
			this.cates = cates;
		}

		@Override
		protected Object doInBackground(Object... params) {
			final long startTime = System.currentTimeMillis();
			LogPrinter.i(TAG, "insertCateStart:" + startTime);

			DatabaseManager.getInstance().getHelper().runTask(new Callable<Cate>() {

				@Override
				public Cate call() throws Exception {

					RuntimeExceptionDao<Cate, Integer> cateDao = DatabaseManager.getInstance().getDao(Cate.class);

					// The catch sits inside the callable and rethrows after logging, so runTask
					// rolls back the clear and any creates made before the failure.
					try {
						DatabaseManager.getInstance().clearTable(Cate.class);
						for (Cate cate : cates) {
							cateDao.create(cate);
						}
					} catch (Exception e) {
						LogPrinter.e(TAG, "insertCate error");
						throw e;
					}
					return null;
				}

			});

			return null;
		}
	}

	/**
	 * 查询所有分类
	 */
	public List<Cate> queryAllCate() {
		final long startTime = System.currentTimeMillis();
		LogPrinter.i(TAG, "queryCateStart:" + startTime);
		List<Cate> cates = null;
		try {
			// Sorts by subscribe in descending order, so selected categories come first. An empty
			// result or a failed query falls back to CateCacheManager's default list.
			cates = DatabaseManager.getInstance().getDao(Cate.class).queryBuilder().orderBy("subscribe", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The fallback builds fresh Cate objects holding the default id, name and subscribed
		// state, so callers that change them do not touch CateCacheManager's defaults.
		if (CommonUtils.isEmpty(cates)) {
			cates = new ArrayList<Cate>();
			for (Cate d : CateCacheManager.defaultCates.values()) {
				Cate cate = new Cate(d.id, d.name);
				cate.setSelected(d.isSubscribed());
				cates.add(cate);
			}
		}

		return cates;
	}

	/**
	 * 查询全部被选择的分类
	 */
	public List<Cate> querySelectedCate() {
		final long startTime = System.currentTimeMillis();
		LogPrinter.i(TAG, "queryCateStart:" + startTime);
		List<Cate> cates = null;
		try {
			// Reads only rows whose subscribe column equals 1; a failed query is logged and
			// treated like an empty result.
			cates = DatabaseManager.getInstance().getDao(Cate.class).queryBuilder().where().eq("subscribe", 1).query();
		} catch (SQLException e) {
			LogPrinter.i(TAG, e.getMessage());
		}
		// The fallback filters queryAllCate by isSubscribed. When the table holds categories but
		// none are subscribed, queryAllCate returns those stored rows, so the result can still be
		// empty. The defaults are used only when the table itself is empty.
		if (CommonUtils.isEmpty(cates)) {
			cates = new ArrayList<Cate>();
			List<Cate> allCate = queryAllCate();
			for (Cate ca : allCate) {
				if (ca.isSubscribed()) {
					cates.add(ca);
				}
			}
		}

		return cates;
	}
}
