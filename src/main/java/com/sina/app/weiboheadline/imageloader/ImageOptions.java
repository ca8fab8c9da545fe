/*
 * Holds image display options: a transformation, animation, placeholder and error resource ids,
 * and a fade duration. They are set through Builder and copied into an ImageOptions that has only
 * getters. Shared presets cover the defaults and avatars, and several alias names point at the
 * same two instances. decodeScaledBitmap is a separate static helper that decodes a file with a
 * power-of-two sample size.
 */
package com.sina.app.weiboheadline.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.resource.UnitTransformation;
import com.sina.common.R;

/**
 * 图片加载的配置
 */
public class ImageOptions {
    private com.bumptech.glide.load.Transformation transformation;   // 图片处理接口，负责处理其中的Bitmap
    private int animationResId; // 显示动画id
    private int placeholderResId; // 占位图id
    private int errorResId; // 错误图片id
    private int fadeDuration; // 过渡动画时间

    // 常用的配置：默认图片与头像
    public static final ImageOptions DEFAULT_OPTIONS = new Builder().build();
    /**
     * Only the error image differs from the defaults; avatarOptions and avatar refer to this same
     * instance.
     */
    public static final ImageOptions AVATAR_OPTIONS = new Builder().setErrorResId(R.drawable.fragment_profile_avatar_default).build();
    public static final ImageOptions avatarOptions = AVATAR_OPTIONS;
    public static final ImageOptions avatar = AVATAR_OPTIONS;

    /**
     * getDefaultOptions, defaultOptions, getDefault and getDisplayOptions each return
     * DEFAULT_OPTIONS itself, not a new object.
     */
    public static ImageOptions getDefaultOptions() {
        return DEFAULT_OPTIONS;
    }

    public static ImageOptions defaultOptions() {
        return DEFAULT_OPTIONS;
    }

    public static ImageOptions getDefault() {
        return DEFAULT_OPTIONS;
    }

    public static ImageOptions getDisplayOptions() {
        return DEFAULT_OPTIONS;
    }

    public static ImageOptions getAvatarOptions() {
        return AVATAR_OPTIONS;
    }

    /**
     * 按目标宽高缩小采样后解码图片文件，解码失败时返回 null
     */
    public static Bitmap decodeScaledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass only reads the size into outWidth and outHeight, without allocating
        // pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles the sample while the next halving still meets both requested sizes. A 4000 by
        // 3000 file with 1000 by 700 requested goes 1, 2, 4 and stops there, giving about 1000 by
        // 750.
        while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        // inJustDecodeBounds must be turned off again, or the second decode would also return no
        // bitmap.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    public ImageOptions(Builder builder) {
        // The values are copied, so changing the builder after build does not alter this instance.
        transformation = builder.transformation;
        animationResId = builder.animationResId;
        placeholderResId = builder.placeholderResId;
        errorResId = builder.errorResId;
        fadeDuration = builder.fadeDuration;
    }

    public com.bumptech.glide.load.Transformation getTransformation() {
        return transformation;
    }

    public int getAnimationResId() {
        return animationResId;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    /**
     * Equivalent to new Builder().
     */
    public static Builder createBuilder() {
        return new Builder();
    }

    public static class Builder {

        private com.bumptech.glide.load.Transformation transformation = null;
        /**
         * Without setters, the animation is R.anim.empty_anim, the placeholder and error ids are 0
         * and the fade duration is 0.
         */
        private int animationResId = R.anim.empty_anim;
        private int placeholderResId = 0;
        private int errorResId = 0;
        private int fadeDuration = 0;

        /**
         * Field initializers run before the constructor body, so the default transformation is
         * UnitTransformation.get() and not null.
         */
        public Builder() {
            transformation = UnitTransformation.get();
        }

        /**
         * Setters return the builder so calls can chain, as AVATAR_OPTIONS does.
         */
        public Builder setTransformation(com.bumptech.glide.load.Transformation transformation) {
            this.transformation = transformation;
            return this;
        }

        public Builder setAnimation(int animationResId) {
            this.animationResId = animationResId;
            return this;
        }

        public Builder setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder setFadeDuration(int duration) {
            this.fadeDuration = duration;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }

}
