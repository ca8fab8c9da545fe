/*
 * Background task that loads an article, or more of its content, and routes the outcome to an
 * IArticle controller on the UI thread. doInBackground tags the request with a type and calls
 * ArticleManager. onPostExecute then dispatches on the result's runtime type: an Article, an
 * offline JSONObject or null.
 */
package com.sina.app.weiboheadline.article.task;

import android.os.AsyncTask;

import com.sina.app.weiboheadline.article.controller.ArticleViewController;
import com.sina.app.weiboheadline.article.interfaces.IArticle;
import com.sina.app.weiboheadline.article.manager.ArticleManager;
import com.sina.app.weiboheadline.article.net.NetRequestController;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.view.BaseCardView;

import java.util.Map;

import org.json.JSONObject;

public class FetchArticleTask extends AsyncTask<Void,Void,Object>{

    private static final String PARAM_TYPE = "type";

    private Map<String,String> mParams;
    private boolean get_more = false;
    private IArticle mArticleController;

    private static final String TAG = "article_fetch_task";

    /**
     * The parameter map is kept by reference, and doInBackground writes its "type" entry into it,
     * so the caller's map is changed too.
     */
    public FetchArticleTask(Map<String, String> params,boolean isGetMore,IArticle articleController){
        mParams = params;
        get_more = isGetMore;
        mArticleController = articleController;
    }

    @Override
    protected Object doInBackground(Void... params) {
        Object result = null;
        try{
            // A first load goes through ArticleManager.getArticle with type "2"; a get-more load
            // always goes to getArticleFromServer with type "3".
            if(!get_more){//首次请求正文
                mParams.put(PARAM_TYPE,2+"");
                result = ArticleManager.getInstance().getArticle(mParams);
                LogPrinter.logError("article_loading_speed","doInBackground: end_time:"+(System.currentTimeMillis()- BaseCardView.lastClickTime));
            }else{//获取更多
                mParams.put(PARAM_TYPE,3+"");
                result = ArticleManager.getInstance().getArticleFromServer(mParams);
            }
        }catch (Exception error){
            // When the fetch itself throws, result stays null, so onPostExecute reports it through
            // updateView(2) just like an empty result.
            LogPrinter.logError(TAG,error.toString());
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        LogPrinter.logError("article_loading_speed","onPostExecute: end_time:"+(System.currentTimeMillis()- BaseCardView.lastClickTime));
        if(o == null){
            mArticleController.updateView(2);
        }else if( o instanceof  Article){
            mArticleController.getArticleDataController().updateData(ArticleViewController.DATA_TYPE_ARTICLE, o);
        }else if(o instanceof  JSONObject){
            JSONObject jsonObject = (JSONObject)o;
            if( NetRequestController.ERROR_CODE_OFFLINE == jsonObject.optInt(NetRequestController.ERROR_CODE_KEY)) {
                mArticleController.updateView(3);
                // object_id is read from the same map that was sent, so it names the article
                // reported as offline.
                String object_id = mParams.get("object_id");

                //      已经下线的文章暂停播放视频
                VideoPlayManager.getInstance().pauseVideo();
                VideoPlayManager.getInstance().resumeByUrl(object_id);
            }
        }
    }

}
