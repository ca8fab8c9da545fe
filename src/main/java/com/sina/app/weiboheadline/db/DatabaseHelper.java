/*
 * Manages the SQLite file headline.db through ORMLite at schema version 24. When Android opens the
 * file, onCreate builds 18 entity tables. onUpgrade either runs a chain of single-table rebuilds
 * and then a full drop and recreate, or goes straight to the full drop and recreate, so every
 * upgrade ends with empty tables. The class also clears one table or most tables, lazily caches
 * RuntimeExceptionDao getters whose cache close resets, and wraps a callback in a transaction that
 * logs SQLException and returns null.
 */
package com.sina.app.weiboheadline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.ArticleResponse;
import com.sina.app.weiboheadline.ui.model.CardImage;
import com.sina.app.weiboheadline.ui.model.CardImageCollection;
import com.sina.app.weiboheadline.ui.model.CardLargeImage;
import com.sina.app.weiboheadline.ui.model.CardMiddleImage;
import com.sina.app.weiboheadline.ui.model.CardSuggest;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.ui.model.Image;
import com.sina.app.weiboheadline.ui.model.LargeImage;
import com.sina.app.weiboheadline.ui.model.MiddleImage;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.Point;
import com.sina.app.weiboheadline.ui.model.State;
import com.sina.app.weiboheadline.ui.model.SuggestedUser;
import com.sina.app.weiboheadline.ui.model.User;
import com.sina.app.weiboheadline.ui.model.UserInfo;
import com.sina.app.weiboheadline.ui.model.WeiBoInfo;
import com.sina.app.weiboheadline.ui.model.WeiboContact;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * name of the database file
     */
    private static final String DATABASE_NAME = "headline.db";
    /**
     * any time you make changes to your database objects, you may have to
     * increase the database version
     */
    private static final int DATABASE_VERSION = 24;
    private static final String TAG = "DatabaseHelper";
    /**
     * Each DAO field below stays null until its getter first runs and is set back to null by
     * close; UserInfo has a table but no cached DAO here.
     */
    private RuntimeExceptionDao<State, Integer> stateRuntimeDao = null;
    private RuntimeExceptionDao<User, Integer> userRuntimeDao = null;
    private RuntimeExceptionDao<WeiBoInfo, Integer> weiBoInfoRuntimeDao = null;
    private RuntimeExceptionDao<Image, Integer> imageRuntimeDao = null;
    private RuntimeExceptionDao<MiddleImage, Integer> middleImageRuntimeDao = null;
    private RuntimeExceptionDao<LargeImage, Integer> largeImageRuntimeDao = null;
    private RuntimeExceptionDao<PageCardInfo, Integer> pageCardInfoRuntimeDao = null;
    private RuntimeExceptionDao<CardImage, Integer> cardImageRuntimeDao = null;
    private RuntimeExceptionDao<CardMiddleImage, Integer> cardMiddleImageRuntimeDao = null;
    private RuntimeExceptionDao<CardLargeImage, Integer> cardLargeImageRuntimeDao = null;
    private RuntimeExceptionDao<Point, Integer> pointRuntimeDao = null;
    private RuntimeExceptionDao<SuggestedUser, Integer> suggestedUserRuntimeDao = null;
    private RuntimeExceptionDao<CardSuggest, Integer> cardSuggestRuntimeDao = null;
    private RuntimeExceptionDao<CardImageCollection, Integer> cardImageCollectionDao = null;
    private RuntimeExceptionDao<Cate, Integer> cateRuntimeDao = null;
    private RuntimeExceptionDao<WeiboContact, Integer> weiboContactsRuntimeDao = null;
    private RuntimeExceptionDao<ArticleResponse, Integer> articleResponseRuntimeDao = null;

    /**
     * Name and version go to the Android open helper: a file with no schema yet gets onCreate, and
     * a stored version lower than DATABASE_VERSION gets onUpgrade with that stored value as
     * oldVersion.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * createTable issues a plain CREATE TABLE, so this fails if any of these tables already
     * exists, which is why onUpgrade always drops first. Android runs onCreate inside a
     * transaction, so rethrowing rolls back the tables made so far and leaves the version
     * unrecorded.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            LogPrinter.d(DatabaseHelper.class.getName(), "onCreate");

            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, State.class);
            TableUtils.createTable(connectionSource, WeiBoInfo.class);
            TableUtils.createTable(connectionSource, UserInfo.class);
            TableUtils.createTable(connectionSource, Image.class);
            TableUtils.createTable(connectionSource, MiddleImage.class);
            TableUtils.createTable(connectionSource, LargeImage.class);
            TableUtils.createTable(connectionSource, PageCardInfo.class);
            TableUtils.createTable(connectionSource, CardImage.class);
            TableUtils.createTable(connectionSource, CardMiddleImage.class);
            TableUtils.createTable(connectionSource, CardLargeImage.class);
            TableUtils.createTable(connectionSource, Point.class);
            TableUtils.createTable(connectionSource, SuggestedUser.class);
            TableUtils.createTable(connectionSource, CardSuggest.class);
            TableUtils.createTable(connectionSource, CardImageCollection.class);
            TableUtils.createTable(connectionSource, Cate.class);
            TableUtils.createTable(connectionSource, ArticleResponse.class);
            TableUtils.createTable(connectionSource, WeiboContact.class);

        } catch (SQLException e) {
            LogPrinter.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }

    }

    /**
     * Runs only for an existing file whose stored version is below 24; whichever branch is taken,
     * it ends by dropping and recreating all 18 tables, so no stored rows survive.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {
        LogPrinter.d(DatabaseHelper.class.getName(), "onUpgrade");
        try {
            // known versions fall through the stepwise upgrades; any other version rebuilds all tables
            switch(oldVersion) {
                // Cases fall through on purpose. For example, oldVersion 17 runs the steps to 18,
                // 19 and 22 in that order, and 15 runs all five. The steps to 23 and 24 are not
                // recorded here, so this path then rebuilds every table, discarding all rows.
                case 15:
                    onUpgradeDBTo16(db, connectionSource);
                case 16:
                    onUpgradeDBTo17(db, connectionSource);
                case 17:
                    onUpgradeDBTo18(db, connectionSource);
                case 18:
                    onUpgradeDBTo19(db, connectionSource);
                // Version 21 enters here directly and runs only the step to 22 before the full
                // rebuild; versions 19 and 20 match no case and take the default branch.
                case 21:
                    onUpgradeDBTo22(db, connectionSource);
                    // Runs after the stepwise rebuilds, so the tables they just recreated are
                    // dropped again with the rest. The drop must come before onCreate, which
                    // cannot cope with a table that still exists.
                    dropTableOnUpgrade(db, connectionSource);
                    onCreate(db, connectionSource);
                    break;
                    
                // Covers every oldVersion not listed above, for example 14, 19, 20, 22 or 23: all
                // 18 tables are dropped, with missing ones ignored, then created empty.
                default:
                    dropTableOnUpgrade(db, connectionSource);
                    onCreate(db, connectionSource);
                    break;
            }
        } catch (SQLException e) {
            // A SQLException from any drop or create is rethrown unchecked so the whole upgrade
            // fails; the RuntimeException thrown by onCreate is not caught here and passes through
            // unchanged.
            LogPrinter.e(TAG, "Can't drop databases", e);
            throw new RuntimeException(e);
        }
        
    }

    /**
     * Drops the same 18 tables that onCreate builds, with ignoreErrors true, so a table that was
     * never created does not stop the sequence. An entity added to onCreate must also be added
     * here, or its old table survives and the following onCreate fails on it.
     */
    private void dropTableOnUpgrade(SQLiteDatabase db, ConnectionSource connectionSource)
            throws SQLException {
        TableUtils.dropTable(connectionSource, User.class, true);
        TableUtils.dropTable(connectionSource, State.class, true);
        TableUtils.dropTable(connectionSource, WeiBoInfo.class, true);
        TableUtils.dropTable(connectionSource, UserInfo.class, true);
        TableUtils.dropTable(connectionSource, Image.class, true);
        TableUtils.dropTable(connectionSource, MiddleImage.class, true);
        TableUtils.dropTable(connectionSource, LargeImage.class, true);
        TableUtils.dropTable(connectionSource, PageCardInfo.class, true);
        TableUtils.dropTable(connectionSource, CardImage.class, true);
        TableUtils.dropTable(connectionSource, CardMiddleImage.class, true);
        TableUtils.dropTable(connectionSource, CardLargeImage.class, true);
        TableUtils.dropTable(connectionSource, Point.class, true);
        TableUtils.dropTable(connectionSource, SuggestedUser.class, true);
        TableUtils.dropTable(connectionSource, CardSuggest.class, true);
        TableUtils.dropTable(connectionSource, CardImageCollection.class, true);
        TableUtils.dropTable(connectionSource, Cate.class, true);
        TableUtils.dropTable(connectionSource, ArticleResponse.class, true);
        TableUtils.dropTable(connectionSource, WeiboContact.class, true);
    }

    /**
     * Each onUpgradeDBTo step rebuilds one table by dropping it, tolerating its absence, and
     * creating it again, which discards its rows; the steps to 16, 17, 18 and 22 rebuild
     * PageCardInfo.
     */
    private void onUpgradeDBTo16(SQLiteDatabase db, ConnectionSource connectionSource)
            throws SQLException {
        TableUtils.dropTable(connectionSource, PageCardInfo.class, true);
        TableUtils.createTable(connectionSource, PageCardInfo.class);
    }
    
    
    private void onUpgradeDBTo17(SQLiteDatabase db, ConnectionSource connectionSource)
            throws SQLException {
        TableUtils.dropTable(connectionSource, PageCardInfo.class, true);
        TableUtils.createTable(connectionSource, PageCardInfo.class);
    }
    
    
    private void onUpgradeDBTo18(SQLiteDatabase db, ConnectionSource connectionSource)
            throws SQLException {
        TableUtils.dropTable(connectionSource, PageCardInfo.class, true);
        TableUtils.createTable(connectionSource, PageCardInfo.class);
    }

    /**
     * The only step that touches Cate; it runs for oldVersion 15 to 18 through the fall-through
     * above.
     */
    private void onUpgradeDBTo19(SQLiteDatabase db, ConnectionSource connectionSource)
            throws SQLException {
        TableUtils.dropTable(connectionSource, Cate.class, true);
        TableUtils.createTable(connectionSource, Cate.class);
    }

    /**
     * Reached from case 21 directly and from every earlier listed version by fall-through.
     */
    private void onUpgradeDBTo22(SQLiteDatabase db, ConnectionSource connectionSource)
            throws SQLException {
        TableUtils.dropTable(connectionSource, PageCardInfo.class, true);
        TableUtils.createTable(connectionSource, PageCardInfo.class);
    }
    
    private void onUpgradeDBTo23(SQLiteDatabase db, ConnectionSource connectionSource)
            throws SQLException {
    }
    
    
    /**
     * Deletes every row of the table mapped to clazz but keeps its schema, using the
     * connectionSource field inherited from OrmLiteSqliteOpenHelper. A SQLException is only
     * logged, without its cause, so the caller gets no signal that rows remain.
     */
    public void clearOneTabble(Class<?> clazz){
        try {
            TableUtils.clearTable(connectionSource, clazz);
        } catch (SQLException e) {
            LogPrinter.e(DatabaseHelper.class.getName(), "clearOneTabble error");
        }
    }
    

    /**
     * Empties 16 of the 18 tables and leaves the User and Cate rows in place. The deletes run
     * outside a transaction, so if one fails, the tables before it stay empty, those after it keep
     * their rows, and the failure is only logged.
     */
    public void clearAllTabls(){
        try {
            TableUtils.clearTable(connectionSource, State.class);
            TableUtils.clearTable(connectionSource, WeiBoInfo.class);
            TableUtils.clearTable(connectionSource, UserInfo.class);
            TableUtils.clearTable(connectionSource, Image.class);
            TableUtils.clearTable(connectionSource, MiddleImage.class);
            TableUtils.clearTable(connectionSource, LargeImage.class);
            TableUtils.clearTable(connectionSource, PageCardInfo.class);
            TableUtils.clearTable(connectionSource, CardImage.class);
            TableUtils.clearTable(connectionSource, CardMiddleImage.class);
            TableUtils.clearTable(connectionSource, CardLargeImage.class);
            TableUtils.clearTable(connectionSource, Point.class);
            TableUtils.clearTable(connectionSource, SuggestedUser.class);
            TableUtils.clearTable(connectionSource, CardSuggest.class);
            TableUtils.clearTable(connectionSource, CardImageCollection.class);
            TableUtils.clearTable(connectionSource, ArticleResponse.class);
            TableUtils.clearTable(connectionSource, WeiboContact.class);
        } catch (SQLException e) {
            LogPrinter.e(DatabaseHelper.class.getName(), "clearalltabls error");
        }
    }

    
    /**
     * Returns the RuntimeExceptionDao (Database Access Object) version of a Dao
     * for the State class. It will create it or just give the cached
     * value.
     */
    public RuntimeExceptionDao<State, Integer> getStateDao() {
        // Every getter below follows this lazy pattern: getRuntimeExceptionDao runs on the first
        // call, or the first call after close, and later calls return the stored instance.
        if (stateRuntimeDao == null) {
            stateRuntimeDao = getRuntimeExceptionDao(State.class);
        }
        return stateRuntimeDao;
    }

    public RuntimeExceptionDao<User, Integer> getUserDao() {
        if (userRuntimeDao == null) {
            userRuntimeDao = getRuntimeExceptionDao(User.class);
        }
        return userRuntimeDao;
    }

    public RuntimeExceptionDao<WeiBoInfo, Integer> getWeiBoInfoDao() {
        if (weiBoInfoRuntimeDao == null) {
            weiBoInfoRuntimeDao = getRuntimeExceptionDao(WeiBoInfo.class);
        }
        return weiBoInfoRuntimeDao;
    }

    public RuntimeExceptionDao<Image, Integer> getImageDao() {
        if (imageRuntimeDao == null) {
            imageRuntimeDao = getRuntimeExceptionDao(Image.class);
        }
        return imageRuntimeDao;
    }

    public RuntimeExceptionDao<MiddleImage, Integer> getMiddleImageDao() {
        if (middleImageRuntimeDao == null) {
            middleImageRuntimeDao = getRuntimeExceptionDao(MiddleImage.class);
        }
        return middleImageRuntimeDao;
    }

    public RuntimeExceptionDao<LargeImage, Integer> getLargeImageDao() {
        if (largeImageRuntimeDao == null) {
            largeImageRuntimeDao = getRuntimeExceptionDao(LargeImage.class);
        }
        return largeImageRuntimeDao;
    }

    public RuntimeExceptionDao<PageCardInfo, Integer> getPageCardInfoDao() {
        if (pageCardInfoRuntimeDao == null) {
            pageCardInfoRuntimeDao = getRuntimeExceptionDao(PageCardInfo.class);
        }
        return pageCardInfoRuntimeDao;
    }

    public RuntimeExceptionDao<CardImage, Integer> getCardImageDao() {
        if (cardImageRuntimeDao == null) {
            cardImageRuntimeDao = getRuntimeExceptionDao(CardImage.class);
        }
        return cardImageRuntimeDao;
    }

    public RuntimeExceptionDao<CardMiddleImage, Integer> getCardMiddleImageDao() {
        if (cardMiddleImageRuntimeDao == null) {
            cardMiddleImageRuntimeDao = getRuntimeExceptionDao(CardMiddleImage.class);
        }
        return cardMiddleImageRuntimeDao;
    }

    public RuntimeExceptionDao<CardLargeImage, Integer> getCardLargeImageDao() {
        if (cardLargeImageRuntimeDao == null) {
            cardLargeImageRuntimeDao = getRuntimeExceptionDao(CardLargeImage.class);
        }
        return cardLargeImageRuntimeDao;
    }
    
    public RuntimeExceptionDao<ArticleResponse, Integer> getArticleResponseDao() {
        if (articleResponseRuntimeDao == null) {
            articleResponseRuntimeDao = getRuntimeExceptionDao(ArticleResponse.class);
        }
        return articleResponseRuntimeDao;
    }

    public RuntimeExceptionDao<Point, Integer> getPointDao() {
        if (pointRuntimeDao == null) {
            pointRuntimeDao = getRuntimeExceptionDao(Point.class);
        }
        return pointRuntimeDao;
    }

    public RuntimeExceptionDao<SuggestedUser, Integer> getSuggestedUserDao() {
        if (suggestedUserRuntimeDao == null) {
            suggestedUserRuntimeDao = getRuntimeExceptionDao(SuggestedUser.class);
        }
        return suggestedUserRuntimeDao;
    }
    
    public RuntimeExceptionDao<CardSuggest, Integer> getCardSuggestDao() {
        if (cardSuggestRuntimeDao == null) {
            cardSuggestRuntimeDao = getRuntimeExceptionDao(CardSuggest.class);
        }
        return cardSuggestRuntimeDao;
    }
    
    public RuntimeExceptionDao<CardImageCollection, Integer> getCardImageCollectionDao() {
        if (cardImageCollectionDao == null) {
            cardImageCollectionDao = getRuntimeExceptionDao(CardImageCollection.class);
        }
        return cardImageCollectionDao;
    }
    
    public RuntimeExceptionDao<Cate, Integer> getCateDao() {
        if (cateRuntimeDao == null) {
            cateRuntimeDao = getRuntimeExceptionDao(Cate.class);
        }
        return cateRuntimeDao;
    }
    
    public RuntimeExceptionDao<WeiboContact, Integer> getWeiboContactDao() {
        if (weiboContactsRuntimeDao == null) {
            weiboContactsRuntimeDao = getRuntimeExceptionDao(WeiboContact.class);
        }
        return weiboContactsRuntimeDao;
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        // The base close runs first and then every cached DAO is cleared, so a getter called
        // afterwards asks the helper for a fresh DAO instead of returning one built before the
        // close.
        super.close();
        stateRuntimeDao = null;
        userRuntimeDao = null;
        weiBoInfoRuntimeDao = null;
        imageRuntimeDao = null;
        middleImageRuntimeDao = null;
        largeImageRuntimeDao = null;
        pageCardInfoRuntimeDao = null;
        cardImageRuntimeDao = null;
        cardMiddleImageRuntimeDao = null;
        cardLargeImageRuntimeDao = null;
        pointRuntimeDao = null;
        suggestedUserRuntimeDao = null;
        cardSuggestRuntimeDao = null;
        cardImageCollectionDao  = null;
        cateRuntimeDao = null;
        articleResponseRuntimeDao = null;
        weiboContactsRuntimeDao = null;
    }


    /**
     * Runs callback in a transaction on this helper's connection source, with a new
     * TransactionManager per call that commits when the callback returns and rolls back when it
     * throws. A SQLException is logged by message only and null is returned, so a null result
     * means either a failure or a callback that returned null.
     */
    public <T> T callInTransaction(Callable<T> callback){
        T t = null;
        TransactionManager tm;
        try {
            tm = new TransactionManager(getConnectionSource());
            t = tm.callInTransaction(callback);
        } catch (SQLException e) {
            LogPrinter.e(TAG,e.getMessage());
        }
        return t;
    }
    
}
