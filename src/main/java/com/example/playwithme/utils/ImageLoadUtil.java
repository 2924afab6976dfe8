/*
 * Wraps one shared Universal Image Loader instance. init_imageLoader configures it, and the load
 * methods display images with memory and disk caching turned on.
 */
package com.example.playwithme.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.example.playwithme.config.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载（Universal Image Loader）
 */
public class ImageLoadUtil {
    public static ImageLoader imageLoader = ImageLoader.getInstance();

    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static void init_imageLoader(Context context) {
        // Guarded by isInited, so only the first call configures the loader; it has to run before
        // any load method is used.
        if (!imageLoader.isInited()) {
            // The application context is used, so the singleton doesn't keep an activity alive.
            imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options).build());
        }
    }

    public static void load_img_big(String uri, ImageView imageView) {
        imageLoader.displayImage(uri, imageView, options);
    }

    // 头像，没有地址时显示默认头像
    public static void load_img_head(String uri, ImageView imageView) {
        imageLoader.displayImage(TextUtils.isEmpty(uri) ? Constants.DEFAUL_HEAD_IMG : uri,
                imageView, options);
    }
}
