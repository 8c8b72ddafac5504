/*
 * Sets up the process-wide image loader once at application start with the library's default
 * configuration, so every screen loads images through the same ImageLoader instance.
 */
package com.calberia.huangshan;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 功能: 应用入口, 初始化图片加载器
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Default configuration: memory cache plus a disk cache under the app's cache dir.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }
}
