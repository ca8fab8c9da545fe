/*
 * Handles an upgrade of the app's SQLite schema from a stored oldVersion. upgrade picks a starting
 * step from oldVersion and, because the switch falls through, runs that step and every later one
 * in order. Each step drops and recreates whole tables, so their rows are discarded rather than
 * converted. After the switch, createSchema from the DatabaseUpgrader base is called for every
 * oldVersion, matched or not. A SQLException from any step stops the remaining steps and
 * createSchema, and propagates to the caller.
 */
package com.sina.app.weiboheadline.dao.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sina.app.weiboheadline.discovery.freshnews.FreshNewsCardInfo;
import com.sina.app.weiboheadline.discovery.hotranking.model.HotRankCacheModel;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.ui.model.ArticleReadLogInfo;
import com.sina.app.weiboheadline.ui.model.ArticleResponse;
import com.sina.app.weiboheadline.ui.model.CardDislike;
import com.sina.app.weiboheadline.ui.model.CardFamous;
import com.sina.app.weiboheadline.ui.model.CardFavor;
import com.sina.app.weiboheadline.ui.model.CardImage;
import com.sina.app.weiboheadline.ui.model.CardLiveInfo;
import com.sina.app.weiboheadline.ui.model.CardMarks;
import com.sina.app.weiboheadline.ui.model.CardVideoInfo;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.Point;
import com.sina.app.weiboheadline.ui.model.RelativeRecommendArticle;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.ui.model.SuggestedUser;
import com.sina.app.weiboheadline.ui.model.User;
import com.sina.app.weiboheadline.video.model.VideoCate;
import com.sina.common.db.async.DatabaseHelper;
import com.sina.common.b.async.DatabaseUpgrader;

import java.sql.SQLException;

public class DatabaseUpdateHelper extends DatabaseUpgrader {

    public DatabaseUpdateHelper(DatabaseHelper databaseHelper) {
        super(databaseHelper);
    }

    /**
     * newVersion is not consulted; only oldVersion decides where the chain starts. Versions with
     * no case label go to default and run no step before createSchema: for example 19, 20, 22, 23,
     * anything below 15, and anything above 48.
     */
    @Override
    public void upgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
                        int oldVersion, int newVersion) throws SQLException {
        LogPrinter.logVerbose("DatabaseUpdateHelper", "onUpgrade");
        // Each case intentionally falls through so every later migration step runs as well
        switch (oldVersion) {
            // Example: oldVersion 15, 16 or 17 enters here and runs all twenty steps, from
            // rebuildPageCardTableV15 through dropCardFavorTable.
            case 15:
            case 16:
            case 17:
                rebuildPageCardTableV15(sqLiteDatabase, connectionSource);
            case 18:
                rebuildCateTableV18(sqLiteDatabase, connectionSource);
            case 21:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                rebuildPageCardAndPointTablesV21(sqLiteDatabase, connectionSource);
            case 29:
                rebuildPageCardAndCateTablesV29(sqLiteDatabase, connectionSource);
            case 30:
            case 31:
                rebuildCateTableV30(sqLiteDatabase, connectionSource);
            case 32:
                rebuildV32Tables(sqLiteDatabase, connectionSource);
            case 33:
            case 34:
                rebuildPageCardTableV33(sqLiteDatabase, connectionSource);
            case 35:
                rebuildV35Tables(sqLiteDatabase, connectionSource);
            case 36:
                rebuildV36Tables(sqLiteDatabase, connectionSource);
            case 37:
                rebuildV37Tables(sqLiteDatabase, connectionSource);
            case 38:
                rebuildV38Tables(sqLiteDatabase,connectionSource);
            case 39:
                rebuildArticleResponseTableV39(sqLiteDatabase,connectionSource);
            case 40:
                rebuildV40Tables(sqLiteDatabase,connectionSource);
            case 41:
                rebuildV41Tables(sqLiteDatabase,connectionSource);
            case 42:
                rebuildV42Tables(sqLiteDatabase,connectionSource);
            case 43:
                rebuildV43Tables(sqLiteDatabase,connectionSource);
            // Example: oldVersion 44 runs four steps: rebuildV44Tables, rebuildV45Tables,
            // rebuildV46Tables and dropCardFavorTable.
            case 44:
                rebuildV44Tables(sqLiteDatabase,connectionSource);
            case 45:
                rebuildV45Tables(sqLiteDatabase,connectionSource);
            case 46:
            case 47:
                rebuildV46Tables(sqLiteDatabase,connectionSource);
            case 48:
                // This is the only break in the chain. oldVersion 48 runs just this drop, and
                // every earlier entry point also finishes here.
                dropCardFavorTable(connectionSource);
                break;
            default:
                break;
        }
        // Runs after the switch for every oldVersion, including unmatched ones; what it creates is
        // defined by DatabaseUpgrader.
        createSchema(sqLiteDatabase, connectionSource);
    }

    /**
     * Every rebuild step follows the same pattern. It calls dropTable with ignoreErrors set to
     * true, so a table that is already gone does not stop the step. It then calls createTable from
     * the entity's current mapping, which leaves the table empty.
     */
    private void rebuildPageCardTableV15(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource,PageCardInfo.class,true);
        //创建
        TableUtils.createTable(connectionSource,PageCardInfo.class);

    }

    private void rebuildCateTableV18(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource,Cate.class,true);
        //创建
        TableUtils.createTable(connectionSource,Cate.class);
    }


    /**
     * Every step builds from the current entity mapping. So a table rebuilt by several steps in
     * one chain, as PageCardInfo is here and in most later steps, simply ends up empty with the
     * current layout. The repeats add work but do not change the result.
     */
    private void rebuildPageCardAndPointTablesV21(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource,PageCardInfo.class,true);
        //创建
        TableUtils.createTable(connectionSource,PageCardInfo.class);
        //删除
        TableUtils.dropTable(connectionSource,Point.class,true);
        //创建
        TableUtils.createTable(connectionSource,Point.class);
    }

    /**
     * Entering at oldVersion 29 rebuilds Cate here and again in rebuildCateTableV30,
     * rebuildV35Tables and rebuildV45Tables further down the chain.
     */
    private void rebuildPageCardAndCateTablesV29(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource,PageCardInfo.class,true);
        //创建
        TableUtils.createTable(connectionSource,PageCardInfo.class);
        //删除
        TableUtils.dropTable(connectionSource,Cate.class,true);
        //创建
        TableUtils.createTable(connectionSource,Cate.class);
    }


    private void rebuildCateTableV30(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource,Cate.class,true);
        TableUtils.createTable(connectionSource,Cate.class);
    }

    /**
     * CardVideoInfo is dropped and recreated, but CardLiveInfo is only created.
     * TableUtils.createTable throws a SQLException on an existing table, so this step expects
     * CardLiveInfo's table to be absent.
     */
    private void rebuildV32Tables(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource,PageCardInfo.class,true);
        //创建
        TableUtils.createTable(connectionSource,PageCardInfo.class);
        TableUtils.dropTable(connectionSource,CardVideoInfo.class,true);
        TableUtils.createTable(connectionSource,CardVideoInfo.class);
        TableUtils.createTable(connectionSource,CardLiveInfo.class);
    }

    private void rebuildPageCardTableV33(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource,PageCardInfo.class,true);
        //创建
        TableUtils.createTable(connectionSource,PageCardInfo.class);
    }

    /**
     * From this step on, the tables reset go beyond the card tables to include User,
     * HotRankCacheModel and Cate, so their cached rows are also lost during the upgrade.
     */
    private void rebuildV35Tables(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource,User.class,true);
        TableUtils.createTable(connectionSource,User.class);
        TableUtils.dropTable(connectionSource,HotRankCacheModel.class,true);
        TableUtils.createTable(connectionSource,HotRankCacheModel.class);
        TableUtils.dropTable(connectionSource,Cate.class,true);
        TableUtils.createTable(connectionSource,Cate.class);
        TableUtils.dropTable(connectionSource,PageCardInfo.class,true);
        //创建
        TableUtils.createTable(connectionSource,PageCardInfo.class);
        TableUtils.dropTable(connectionSource, SmartViewCardInfo.class,true);
        TableUtils.createTable(connectionSource,SmartViewCardInfo.class);
    }

    /**
     * CardMarks and CardFamous are created without a prior drop, so this step expects both tables
     * to be absent beforehand.
     */
    private void rebuildV36Tables(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource,PageCardInfo.class,true);
        //创建
        TableUtils.createTable(connectionSource,PageCardInfo.class);
        //创建
        TableUtils.createTable(connectionSource, CardMarks.class);
        //创建
        TableUtils.createTable(connectionSource, CardFamous.class);

    }

    private void rebuildV37Tables(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource,PageCardInfo.class,true);
        //创建
        TableUtils.createTable(connectionSource,PageCardInfo.class);
        TableUtils.dropTable(connectionSource, SmartViewCardInfo.class,true);
        TableUtils.createTable(connectionSource,SmartViewCardInfo.class);
    }

    private void rebuildV38Tables(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource,PageCardInfo.class,true);
        //创建
        TableUtils.createTable(connectionSource,PageCardInfo.class);
        TableUtils.dropTable(connectionSource, SmartViewCardInfo.class,true);
        TableUtils.createTable(connectionSource,SmartViewCardInfo.class);
    }

    /**
     * Dropping ArticleResponse discards every cached article payload that ArticleResponseDao
     * stored, including the recordtime values deleteExpired relies on.
     */
    private void rebuildArticleResponseTableV39(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource, ArticleResponse.class,true);
        TableUtils.createTable(connectionSource,ArticleResponse.class);
    }

    /**
     * Also resets CardDislike, whose table is dropped and rebuilt again in rebuildV43Tables and
     * rebuildV44Tables.
     */
    private void rebuildV40Tables(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource,PageCardInfo.class,true);
        //创建
        TableUtils.createTable(connectionSource,PageCardInfo.class);
        TableUtils.dropTable(connectionSource, SmartViewCardInfo.class,true);
        TableUtils.createTable(connectionSource,SmartViewCardInfo.class);
        TableUtils.dropTable(connectionSource, CardDislike.class,true);
        TableUtils.createTable(connectionSource,CardDislike.class);
    }

    /**
     * CardImage is reset here and again in rebuildV44Tables, so a chain entering at 41 or earlier
     * clears it twice.
     */
    private void rebuildV41Tables(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource,PageCardInfo.class,true);
        //创建
        TableUtils.createTable(connectionSource,PageCardInfo.class);
        TableUtils.dropTable(connectionSource, SmartViewCardInfo.class,true);
        TableUtils.createTable(connectionSource,SmartViewCardInfo.class);

        TableUtils.dropTable(connectionSource, CardImage.class,true);
        TableUtils.createTable(connectionSource, CardImage.class);
    }

    private void rebuildV42Tables(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource, SmartViewCardInfo.class,true);
        TableUtils.createTable(connectionSource,SmartViewCardInfo.class);
        TableUtils.dropTable(connectionSource,PageCardInfo.class,true);
        //创建
        TableUtils.createTable(connectionSource,PageCardInfo.class);
        TableUtils.dropTable(connectionSource,CardVideoInfo.class,true);
        //创建
        TableUtils.createTable(connectionSource,CardVideoInfo.class);

    }

    /**
     * RelativeRecommendArticle is first dropped and created here, and rebuildV44Tables resets it
     * again.
     */
    private void rebuildV43Tables(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource, SmartViewCardInfo.class,true);
        TableUtils.createTable(connectionSource,SmartViewCardInfo.class);
        TableUtils.dropTable(connectionSource,PageCardInfo.class,true);
        //创建
        TableUtils.createTable(connectionSource,PageCardInfo.class);
        TableUtils.dropTable(connectionSource,CardDislike.class,true);
        TableUtils.createTable(connectionSource,CardDislike.class);
        TableUtils.dropTable(connectionSource, RelativeRecommendArticle.class,true);
        TableUtils.createTable(connectionSource,RelativeRecommendArticle.class);
    }

    /**
     * Besides the card tables, this step resets SuggestedUser and Point, then adds
     * FreshNewsCardInfo.
     */
    private void rebuildV44Tables(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource, SmartViewCardInfo.class,true);
        TableUtils.createTable(connectionSource,SmartViewCardInfo.class);
        TableUtils.dropTable(connectionSource,PageCardInfo.class,true);
        //创建
        TableUtils.createTable(connectionSource,PageCardInfo.class);
        TableUtils.dropTable(connectionSource,CardDislike.class,true);
        TableUtils.createTable(connectionSource,CardDislike.class);
        TableUtils.dropTable(connectionSource, RelativeRecommendArticle.class,true);
        TableUtils.createTable(connectionSource,RelativeRecommendArticle.class);
        TableUtils.dropTable(connectionSource, CardImage.class,true);
        TableUtils.createTable(connectionSource,CardImage.class);
        TableUtils.dropTable(connectionSource, SuggestedUser.class,true);
        TableUtils.createTable(connectionSource,SuggestedUser.class);
        TableUtils.dropTable(connectionSource, Point.class,true);
        TableUtils.createTable(connectionSource,Point.class);
        // FreshNewsCardInfo is only created here, with no drop first. When the chain continues,
        // rebuildV45Tables drops and recreates it right away.
        TableUtils.createTable(connectionSource, FreshNewsCardInfo.class);
    }

    private void rebuildV45Tables(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource, FreshNewsCardInfo.class,true);
        TableUtils.createTable(connectionSource, FreshNewsCardInfo.class);
        TableUtils.dropTable(connectionSource, Cate.class,true);
        TableUtils.createTable(connectionSource,Cate.class);
        // VideoCate is created without a drop, so this step needs its table to be absent
        // beforehand.
        TableUtils.createTable(connectionSource, VideoCate.class);
    }

    private void rebuildV46Tables(SQLiteDatabase db, ConnectionSource connectionSource)
            throws java.sql.SQLException {
        // This is where the table ArticleReadLogDao reads and writes is created. Unlike
        // CardVideoInfo below, it is not dropped first, so its table must not already exist.
        TableUtils.createTable(connectionSource, ArticleReadLogInfo.class);
        TableUtils.dropTable(connectionSource,CardVideoInfo.class,true);
        TableUtils.createTable(connectionSource,CardVideoInfo.class);
    }

    /**
     * Drops CardFavor's table with errors ignored and creates nothing in its place.
     */
    private void dropCardFavorTable(ConnectionSource connectionSource) throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource,CardFavor.class,true);
    }

}
