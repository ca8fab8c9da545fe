/*
 * ORMLite-based helper for the app database, opened from the file headline.db at schema version
 * 49. The base class gets the managed entity classes through populateTableClasses and an upgrade
 * helper through createDatabaseUpgrader. clearTable empties the table behind one entity class.
 */
package com.sina.app.weiboheadline.dao.db;

import android.content.Context;

import com.j256.ormlite.table.TableUtils;
import com.sina.app.weiboheadline.discovery.freshnews.FreshNewsCardInfo;
import com.sina.app.weiboheadline.discovery.hotranking.model.HotRankCacheModel;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.ui.model.ArticleReadLogInfo;
import com.sina.app.weiboheadline.ui.model.ArticleResponse;
import com.sina.app.weiboheadline.ui.model.CardDislike;
import com.sina.app.weiboheadline.ui.model.CardFamous;
import com.sina.app.weiboheadline.ui.model.CardImage;
import com.sina.app.weiboheadline.ui.model.CardLargeImage;
import com.sina.app.weiboheadline.ui.model.CardLiveInfo;
import com.sina.app.weiboheadline.ui.model.CardMarks;
import com.sina.app.weiboheadline.ui.model.CardMiddleImage;
import com.sina.app.weiboheadline.ui.model.CardVideoInfo;
import com.sina.app.weiboheadline.ui.model.Image;
import com.sina.app.weiboheadline.ui.model.LargeImage;
import com.sina.app.weiboheadline.ui.model.MiddleImage;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.Point;
import com.sina.app.weiboheadline.ui.model.RelativeRecommendArticle;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.ui.model.SuggestedUser;
import com.sina.app.weiboheadline.ui.model.User;
import com.sina.app.weiboheadline.ui.model.WeiBoInfo;
import com.sina.app.weiboheadline.ui.model.WeiboContact;
import com.sina.app.weiboheadline.video.model.VideoCate;
import com.sina.common.db.orm.BaseDatabaseHelper;
import com.sina.common.b.async.DatabaseUpgrader;

import java.sql.SQLException;
import java.util.List;

/**
 * 数据库的打开类。
 */
public class DatabaseOpenHelper extends BaseDatabaseHelper {

    /**
     * Package-private, so only code in this package can construct the helper.
     */
    DatabaseOpenHelper(Context context) {
        super(context, "headline.db", null, 49);
    }

    @Override
    protected void populateTableClasses(List<Class> supportTables, List<Class> ormTables) {
        // With a null list the method returns before touching ormTables, so nothing is added to it
        // on this path.
        if (supportTables == null) {
            return;
        }
        try {
            /*
             * 在这里添加数据表。
			 */
            supportTables.add(User.class);
            supportTables.add(WeiBoInfo.class);

            // 图片表
            supportTables.add(Image.class);
            supportTables.add(MiddleImage.class);
            supportTables.add(LargeImage.class);

            // 页面图片表
            supportTables.add(PageCardInfo.class);
            supportTables.add(CardImage.class);
            supportTables.add(CardMiddleImage.class);
            supportTables.add(CardLargeImage.class);

            supportTables.add(Point.class);
            supportTables.add(SuggestedUser.class);
            supportTables.add(Cate.class);
            supportTables.add(ArticleResponse.class);
            supportTables.add(WeiboContact.class);

            //视频卡片
            supportTables.add(CardVideoInfo.class);

            //文章Mark列表
            supportTables.add(CardMarks.class);

            //文章名人语录
            supportTables.add(CardFamous.class);
            supportTables.add(CardLiveInfo.class);

            // 热搜榜
            supportTables.add(HotRankCacheModel.class);

            // 智能列表+
            supportTables.add(SmartViewCardInfo.class);

            supportTables.add(CardDislike.class);
            supportTables.add(RelativeRecommendArticle.class);
            supportTables.add(FreshNewsCardInfo.class);
            supportTables.add(VideoCate.class);

            // 阅读时长上报
            supportTables.add(ArticleReadLogInfo.class);

        } catch (Exception e) {
            // Failures are logged only at verbose level and not rethrown, so a broken entity class
            // does not stop database setup here.
            LogPrinter.logVerbose("DatabaseOpenHelper", e);
        }
        // ormTables gets the same classes in the same order; this line runs even after a failed
        // add, so classes added before the failure stay registered.
        ormTables.addAll(supportTables);
    }

    @Override
    protected DatabaseUpgrader createDatabaseUpgrader(BaseDatabaseHelper helper) {
        // A new DatabaseUpdateHelper is built on each call, bound to the helper passed in.
        return new DatabaseUpdateHelper(helper);
    }

    public void clearTable(Class<?> cacheObject) {
        try {
            // ORMLite deletes every row of the table mapped to the class; the table and its schema
            // remain.
            TableUtils.clearTable(connectionSource, cacheObject);
        } catch (SQLException e) {

            // The SQLException is neither rethrown nor logged with its cause, so callers cannot
            // tell whether the table was cleared.
            LogPrinter.logError("DatabaseOpenHelper", "clearOneTable error");
        }
    }

}
