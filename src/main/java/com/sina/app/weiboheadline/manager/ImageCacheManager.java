package com.sina.app.weiboheadline.manager;

import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 获取大图逻辑
 */
public class ImageCacheManager {

    private static ImageCacheManager instance = new ImageCacheManager();
    
    private ImageCacheManager() {
    }
        
    public static ImageCacheManager getInstance(){
    	return instance;
    }
    
    public File getImageCacheFile(String url) {
    	File imageFile = null;
    	if(!TextUtils.isEmpty(url)){
    		imageFile = ImageLoader.getInstance().getDiskCache().get(url);
    	}
		return imageFile;
	}  
}
