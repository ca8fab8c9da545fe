/*
 * Builds one page of the picture banner. getInstance stores a picture's type, image address, link,
 * page position and real index in the fragment arguments. onCreateView reads them back and loads
 * the image into a center-cropped ImageView through Universal Image Loader, with rounded corners.
 * A tap opens the matching event through OperationAdManager.
 */
package com.sina.app.weiboheadline.operation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.ui.fragment.BaseFragment;
import com.sina.app.weiboheadline.utils.DisplayOptionsUtil;

public class PictureItemFragment extends BaseFragment {
    public static final String TAG = "PictureItemFragment";
    public static final String ARGS_TYPE = "type";
    public static final String ARGS_PIC_URL = "pic_url";
    public static final String ARGS_PIC_LINK = "pic_link";
    public static final String ARGS_POSITION = "position";
    public static final String ARGS_REAL_POSITION = "real_position";
    String pic_link;
    /**
     * Index of the picture in the unpadded list, read by PictureClickListener; set only once
     * onCreateView has run.
     */
    int realPosition;
    private int type;
    private String pic_url;
    private int position;

    /**
     * Values travel in the arguments Bundle, not in constructor fields, so a fragment recreated by
     * the FragmentManager reads back the same data in onCreateView.
     */
    public static PictureItemFragment getInstance(int type, String picUrl, String picLink, int position, int realPosition) {
        final PictureItemFragment instance = new PictureItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_TYPE, type);
        args.putString(ARGS_PIC_URL, picUrl);
        args.putString(ARGS_PIC_LINK, picLink);
        args.putInt(ARGS_POSITION, position);
        args.putInt(ARGS_REAL_POSITION, realPosition);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Arguments are read here, so these fields hold their values only after the view has been
        // created.
        type = getArguments().getInt(ARGS_TYPE);
        pic_url = getArguments().getString(ARGS_PIC_URL);
        pic_link = getArguments().getString(ARGS_PIC_LINK);
        position = getArguments().getInt(ARGS_POSITION);
        realPosition = getArguments().getInt(ARGS_REAL_POSITION);
        Logger.info("PictureItemFragment","type:"+type+",realPosition:"+realPosition+",position:"+position);
        DisplayImageOptions.Builder builder = DisplayOptionsUtil.createDisplayOptionsBuilder();
        // The same drawable shows for an empty uri, on failure and while loading.
        builder.showImageForEmptyUri(R.drawable.loading_background);
        builder.showImageOnFail(R.drawable.loading_background);
        builder.showImageOnLoading(R.drawable.loading_background);
        // Replaces the displayer from the shared builder, so each loaded bitmap reaches the
        // ImageView through ImageLoadListener.
        builder.displayer(new ImageLoadListener(this));
        ImageLoader.getInstance().displayImage(pic_url, imageView, builder.build());
        imageView.setOnClickListener(new PictureClickListener(this));
        return imageView;
    }

    private Bitmap createCircleImage(Bitmap source, int min) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        /**
         * 产生一个同样大小的画布
         */
        Canvas canvas = new Canvas(target);
        /**
         * 首先绘制圆形
         */
        canvas.drawCircle(min / 2, min / 2, min / 2, paint);
        /**
         * 使用SRC_IN
         */
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        /**
         * 绘制图片
         */
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }
    //圆角
    public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
        try
        {
            // Draws an opaque black rounded rectangle the size of the bitmap on a transparent
            // ARGB_8888 canvas. It then draws the bitmap with SRC_IN, so only pixels inside the
            // rectangle keep the image and the four corners come out transparent.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight()));
            // Radius is 4 raw pixels, not scaled by screen density.
            final float roundPx = 4;

            paint.setAntiAlias(true);
            // Clears the output to fully transparent before the mask is drawn.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight()), rect, paint);

            return output;
        }
        catch (Exception e)
        {
            // On any exception the source bitmap is returned as it is, so the picture still shows,
            // only unrounded.
            return bitmap;
        }
    }

    /**
     * 图片加载后以圆角显示
     */
    private static class ImageLoadListener implements BitmapDisplayer {
        private final PictureItemFragment fragment;

        ImageLoadListener(PictureItemFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            // Each bitmap the loader delivers is rounded here before it is set on the view.
            imageAware.setImageBitmap(GetRoundedCornerBitmap(bitmap));
        }
    }

    /**
     * 点图片打开这一条运营活动
     */
    private static class PictureClickListener implements View.OnClickListener {
        private final PictureItemFragment fragment;

        PictureClickListener(PictureItemFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Uses realPosition rather than the page position, so the padding copy at page 0 opens
            // the same event as the last real page.
            OperationAdManager.getInstance().openAd(fragment.getActivity(), fragment.realPosition);
        }
    }
}
