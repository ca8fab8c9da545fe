/*
 * Created only through fromFile, which keeps the path as given; the field can be read within this
 * package.
 */
package com.sina.app.weiboheadline.view.zoomimage;

/**
 * ScaleImageView 要显示的图片来源
 */
public final class ImageSource {

    final String path;

    private ImageSource(String path) {
        this.path = path;
    }

    public static ImageSource fromFile(String path) {
        return new ImageSource(path);
    }
}
