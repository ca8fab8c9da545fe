/*
 * Shows related recommended articles as rows inside an owning card view, each row with a 16:9
 * image, a title and a close button. Closing a row removes the article from the adapter list, from
 * the card's page info list and from the persistent cache by object id. When no rows remain, the
 * card's removeCard is called and the reference is cleared. Tapping a row opens ArticleActivity
 * from the application's current activity. It passes the article's fields, the card's window
 * position and a pipe-separated extra string built from login state and article content.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.base.adapter.BaseRecyclerAdapter;
import com.sina.app.weiboheadline.base.adapter.BaseViewHolder;
import com.sina.app.weiboheadline.dao.cache.RelativeRecommendDao;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.ui.model.RelativeRecommendArticle;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.view.BaseCardView;

import java.util.List;

public class RelativeRecommendAdapter extends BaseRecyclerAdapter<RelativeRecommendArticle> {

	/**
	 * The owning card: it supplies page info for removal and position data for opening, and it is
	 * set to null after the last row is removed.
	 */
	private BaseCardView cardView;

	public RelativeRecommendAdapter(
			Context context,
			BaseCardView cardView,
			List<RelativeRecommendArticle> items) {
		super(context, items);

		this.cardView = cardView;
	}
	
	@Override
	public int getItemLayout(int position) {
		return R.layout.item_relative_recommend;
	}

	@Override
	public void bindItem(BaseViewHolder holder, final int position, final RelativeRecommendArticle article) {
		// The size is set on every bind, before the image load starts.
		adjustImageSize(holder.findImageView(R.id.relative_recommend_image));

		ImageLoaderManager.getInstance().displayImage(article.getDesImageUrl(), holder.findImageView(R.id.relative_recommend_image));
		holder.setText(R.id.relative_recommend_title, article.title);

		holder.findImageView(R.id.relative_recommend_image_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated taps within the rapid-click window are ignored, so one article is not
				// removed twice.
				if (UiUtils.isRapidClick()) {
					return;
				}
				removeArticle(article);

				// When the list is empty, the whole card is asked to remove itself instead of
				// redrawing an empty list; otherwise the full list is refreshed.
				if (items.isEmpty()) {
					cardView.removeCard();
					cardView = null;
				} else {
					notifyDataSetChanged();
				}
				
			}
		});
		holder.getItemRoot().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UiUtils.isRapidClick()) {
					return;
				}
				openArticle(article);
			}
		});
	}
	
	private void adjustImageSize(ImageView imageView) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// The width is two cells plus 5dp in pixels, and the height follows a 16:9 ratio. For
		// example, a width of 325 gives 325 / 1.777… = 182.8, which the cast truncates to 182.
		params.width = (BaseConfig.cellWidth * 2 + DisplayUtils.dpToPx(5.0F));
		params.height = (int) (params.width / (16f / 9f));
		imageView.setLayoutParams(params);
	}

	private void removeArticle(RelativeRecommendArticle article) {
		// Removal goes by equals on the same object in all three places, keeping the adapter, the
		// card info and the cache in step.
		items.remove(article);

		cardView.getPageCardInfo().relativeRecommendArticleList.remove(article);

        /* 删除持久化数据 */
		RelativeRecommendDao.getInstance().deleteByObjectId(article.objectId);
	}

	private void openArticle(RelativeRecommendArticle article) {
		Activity activity = HeadlineApplication.getInstance().getCurrentActivity();

		Intent intent  = new Intent(activity, ArticleActivity.class);
		intent.putExtra("article_from_push", -1);
		intent.putExtra("b_type", article.b_type);
		intent.putExtra("article_id", article.article_id);
		intent.putExtra("original_url", article.original_url);

		int[] location = new int[2];
		int height = cardView.getHeight();
		cardView.getLocationInWindow(location);
		// location[0] is overwritten with the card's height, so card_location carries {height, y
		// in window} rather than {x, y}.
		location[0] = height;
		intent.putExtra("card_location", location);

		intent.putExtra("type", "article");
		intent.putExtra("article_type", "article");

		//其他字段
		intent.putExtra("mid", article.mid);
		intent.putExtra("oid", article.objectId);
		intent.putExtra("pageId", 0);
		intent.putExtra("kind", "0");
		intent.putExtra("category", article.category);
		intent.putExtra("channel", "0");

		intent.putExtra("bitmap_url", article.getDesImageUrl());

		intent.putExtra("subtype", article.getSubType());

		intent.putExtra("pfid", "");
		intent.putExtra("puicode", "30000086");
		String extra = buildExtra(article);
		intent.putExtra("extra", extra);
		ActivityUtils.startWithExitAnimation(activity, intent);

	}

	/**
	 * Builds a pipe-separated tag string. A logged-in user with subtype longweibo and non-empty
	 * points gives "user:loggeduser|body:longweibo|article:comment|dynamic:1|text:positive"; a
	 * logged-out plain article gives "user:nonloggeduser|text:positive".
	 */
	private String buildExtra(RelativeRecommendArticle article) {
		StringBuilder builder = new StringBuilder();

		//user
		if (BaseConfig.isLoggedIn()) {
			builder.append("user:loggeduser");
		} else {
			builder.append("user:nonloggeduser");
		}

		//body
		if (TextUtils.equals("longweibo", article.getSubType())) {
			builder.append("|body:longweibo");
		}

		//article
		if (article.points != null && article.points.size() > 0) {
			builder.append("|article:comment");
			builder.append("|dynamic:1");
		}

		//通用
		builder.append("|text:positive");

		return builder.toString();
	}
}
