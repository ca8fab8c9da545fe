/*
 * Supplies drawables for img tags in HTML text. getDrawable returns an empty DelegateDrawable at
 * once, and a Glide load fills it later through a TextImageTarget. On arrival the image is scaled
 * to the TextView's text size and set into the delegate. An animated image loops, with this getter
 * as the delegate's callback so that each frame invalidates the TextView. The text is then re-set
 * so the TextView picks up the new bounds. The constructor stores the getter in the TextView's tag
 * under R.id.drawable_callback_tag, which fromView reads back.
 */
package com.sina.app.weiboheadline.imageloader;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.Request;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.common.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 将Text中的img标签加载的图做处理
 */
public class GlideImageGetter implements Html.ImageGetter, Drawable.Callback {
    private final Context context;
    private final TextView textView;
    /**
     * Keeps a reference to every target created for this TextView.
     */
    private final Set<TextImageTarget> targets;

    public static GlideImageGetter fromView(View view) {
        // Returns null for a view on which no getter was built, since that keyed tag is then
        // unset.
        return (GlideImageGetter) view.getTag(R.id.drawable_callback_tag);
    }

    public GlideImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
        targets = new HashSet<>();
        textView.setTag(R.id.drawable_callback_tag, this);
    }

    @Override
    public Drawable getDrawable(String source) {
        // Returned before the image arrives; the target fills it in later.
        DelegateDrawable result = new DelegateDrawable();

        LogPrinter.logVerbose("GlideImageGetter", "Downloading from: " + source);
        // 使用glide加载网络图片
        Glide.with(context)
                .load(source)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new TextImageTarget(textView, result)
        );
        return result;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Invalidating the whole TextView redraws whatever frame an animated image asked for;
        // scheduling requests are ignored.
        textView.invalidate();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
    }

    /**
     * Glide target bound to the TextView; it holds one DelegateDrawable and keeps its own request.
     */
    private class TextImageTarget extends ViewTarget {
        private final DelegateDrawable drawable;
        private Request request;
        private TextView textView;

        /**
         * Throws ClassCastException for any resource that is not
         * com.bumptech.glide.load.resource.drawable.GlideDrawable.
         */
        @Override
        public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
            setDrawableResource((com.bumptech.glide.load.resource.drawable.GlideDrawable) resource, glideAnimation);
        }

        private TextImageTarget(TextView view, DelegateDrawable drawable) {
            super(view);
            this.textView = view;
            targets.add(this);
            this.drawable = drawable;
        }

        // 图片加载完成后调用，按文字大小缩放并显示图片
        public void setDrawableResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
            LogPrinter.logVerbose("GlideImageGetter", "Image width is " + resource.getIntrinsicWidth());
            LogPrinter.logVerbose("GlideImageGetter", "View width is " + ((TextView) view).getWidth());
            float imgWidth;
            float imgHeight;
            // 若图片高度大于单行文字高度，则将图片缩小至单行文字大小
            if (resource.getIntrinsicHeight() >= textView.getTextSize()) {
                // Both branches make the height equal to the text size and keep the aspect ratio.
                // A 60 by 120 image with text size 40 is divided by 3 to 20 by 40; a 30 by 20
                // image is multiplied by 2 to 60 by 40.
                float sampleFactor = resource.getIntrinsicHeight() / (textView.getTextSize());
                imgWidth = resource.getIntrinsicWidth() / sampleFactor;
                imgHeight = resource.getIntrinsicHeight() / sampleFactor;
            } else {
                // 若图片高度较小，使用单行文字大小来缩放
                float scaleFactor = textView.getTextSize() / resource.getIntrinsicHeight();
                imgWidth = scaleFactor * resource.getIntrinsicWidth();
                imgHeight = scaleFactor * resource.getIntrinsicHeight();
            }
            System.out.println("New Image width is " + imgWidth);
            // 重新设定图片的边距大小
            Rect rect = new Rect(0, 0, Math.round(imgWidth), Math.round(imgHeight));
            resource.setBounds(rect);
            drawable.setBounds(rect);
            // 绘制返回的图片
            drawable.setDrawable(resource);
            if (resource.isAnimated()) { // gif resource animate
                drawable.setCallback(GlideImageGetter.fromView(getView()));
                // A loop count of -1 keeps the animation repeating.
                resource.setLoopCount(-1);
                resource.start();
            }
            // 重新设置文本以刷新图片显示
            ((TextView) getView()).setText(((TextView) getView()).getText());
            ((TextView) getView()).invalidate();
        }

        /**
         * The request is kept per target, not in the view's tag. This lets several img loads on
         * one TextView run without each new load finding and clearing the previous one.
         */
        @Override
        public Request getRequest() {
            return request;
        }

        @Override
        public void setRequest(Request request) {
            this.request = request;
        }
    }
}
