/*
 * Shows one image fitted and centered in the view. The user can pinch-zoom between 1x and
 * MAX_SCALE, pan while zoomed, and double-tap to toggle between 1x and 2x. Decoding waits until
 * the view has a size, then downsamples against that size; listeners get onReady or
 * onImageLoadError. The transform shown is baseMatrix (fit-center) followed by drawMatrix (user
 * zoom and pan), rebuilt by applyMatrix after every change. scale mirrors the zoom stored in
 * drawMatrix.
 */
package com.sina.app.weiboheadline.view.zoomimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的大图：双指缩放、拖动、双击放大/复原，单击和长按仍交给视图的点击监听。
 * 图片按视图大小缩小采样后载入，载入后回调 OnImageEventListener。
 */
public class ScaleImageView extends ImageView {

    /**
     * Upper bound for zoomTo, and also how many times larger than the view decode lets the sampled
     * bitmap stay.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * 图片事件回调，按需覆盖
     */
    public static class OnImageEventListener {
        public void onReady() {
        }

        public void onImageLoadError(Exception e) {
        }
    }

    private OnImageEventListener onImageEventListener;
    /**
     * Maps bitmap pixels into the view, fitted and centered; only fitCenter rebuilds it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after baseMatrix; it is reset to identity whenever scale returns
     * to 1.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Current zoom relative to the fitted size; zoomTo keeps it in [1, MAX_SCALE].
     */
    private float scale = 1f;
    /**
     * Source parked until the view first gets a non-zero size; onSizeChanged then loads it.
     */
    private ImageSource pendingSource;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the running zoom by this event's factor; zoomTo clamps the product.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture, so the detector keeps delivering scroll and
                // double-tap events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x the image already fits, so drags are ignored. distanceX/Y are previous
                // minus current position, so they are negated to follow the finger.
                if (scale > 1f) {
                    drawMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x goes back to fit; at 1x it zooms to 2x around the tapped
                // point.
                zoomTo(scale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only after the double-tap timeout, so a double tap never also counts
                // as a click.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        this.onImageEventListener = listener;
    }

    public void setImage(ImageSource source) {
        // The sample size cannot be computed before layout.
        if (getWidth() == 0 || getHeight() == 0) {
            // 还没有尺寸，等布局后再按视图大小载入
            pendingSource = source;
            return;
        }
        pendingSource = null;
        Bitmap bitmap = decode(source.path, getWidth(), getHeight());
        if (bitmap == null) {
            if (onImageEventListener != null) {
                // A null bitmap (for example an unreadable file) is reported as an exception, and
                // the current drawable is left as it was.
                onImageEventListener.onImageLoadError(new IllegalArgumentException("cannot decode " + source.path));
            }
            return;
        }
        setImageBitmap(bitmap);
        // Fits the new bitmap and drops any zoom left from the previous image.
        fitCenter(bitmap.getWidth(), bitmap.getHeight());
        if (onImageEventListener != null) {
            onImageEventListener.onReady();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A parked source is loaded first. Otherwise a resize refits the current drawable, which
        // also resets the user's zoom.
        if (pendingSource != null) {
            setImage(pendingSource);
        } else if (getDrawable() != null) {
            fitCenter(getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        }
    }

    private static Bitmap decode(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // sample doubles while even the next halving would still be at least MAX_SCALE times the
        // view. Example: an 8000x6000 image in a 1000x1500 view gives 8000/2 = 4000 >= 4000, so
        // sample becomes 2. Then 8000/4 = 2000 and 6000/4 = 1500 are both below the limits, so the
        // bitmap decodes at 4000x3000.
        int sample = 1;
        // 缩放上限为 MAX_SCALE，采样后的图不必超过视图的 MAX_SCALE 倍
        while (options.outWidth / (sample * 2) >= reqWidth * MAX_SCALE
                || options.outHeight / (sample * 2) >= reqHeight * MAX_SCALE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void fitCenter(int imageWidth, int imageHeight) {
        // A non-positive intrinsic size would give a degenerate rect, so nothing is changed.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, imageWidth, imageHeight),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        drawMatrix.reset();
        scale = 1f;
        applyMatrix();
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        // Clamps first, then post-scales by the ratio to the old zoom around the focus point.
        // Going from 2x to 3x, for example, scales drawMatrix by 1.5.
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        drawMatrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
        scale = newScale;
        // Back at 1x, leftover translation from panning is dropped, so the image is exactly fitted
        // again.
        if (scale == 1f) {
            drawMatrix.reset();
        }
        applyMatrix();
    }

    private void applyMatrix() {
        // Copies baseMatrix so it is never modified; postConcat applies the user transform after
        // the fit.
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(drawMatrix);
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and the view consumes the whole stream.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent is asked not to intercept, so drags pan the image. At 1x the
        // parent keeps its chance to take the gesture.
        if (scale > 1f) {
            // 放大时由图片自己处理拖动，不让外层翻页
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
