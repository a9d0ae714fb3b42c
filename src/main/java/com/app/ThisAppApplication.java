/*
 * Starts the app-wide services and exposes them through static helpers. onCreate runs in a fixed
 * order: it stores the instance, then sets up skin switching, NoHttp, Universal Image Loader and
 * push, and the static helpers below depend on that having run. The image helpers all use the one
 * ImageLoader singleton and differ only in the DisplayImageOptions they pass. Server paths are
 * expanded to full URLs before loading, and the caches store each image under that full URL.
 */
package com.app;

import android.app.Application;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.theme.SkinManager;
import com.app.utils.AppConfig;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.yolanda.nohttp.NoHttp;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化换肤、图片加载、推送，提供全局的 Gson 与图片加载方法
 */
public class ThisAppApplication extends Application {
    /**
     * Set in onCreate, so it stays null until the platform has created the application.
     */
    private static ThisAppApplication mInstance;
    private static final Gson mGson = new Gson();
    /** 定位到的城市名 */
    public static String mAppArea;
    /** 定位到的经纬度 "lat,lng" */
    public static String mMyLocation;

    /**
     * Default options, also installed as the loader's defaults: the image is cached in memory and
     * on disk, and its EXIF orientation is applied.
     */
    private static final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    /**
     * Skips the memory cache, so the welcome image is kept only on disk.
     */
    private static final DisplayImageOptions mWelComeOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).build();
    /**
     * Caches the same way as the default but draws through CircleBitmapDisplayer, which makes the
     * avatar round.
     */
    private static final DisplayImageOptions mUserFaceOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .displayer(new CircleBitmapDisplayer()).build();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        SkinManager.getInstance().init(this);
        // NoHttp has to be initialised before CallServer creates its request queue.
        NoHttp.initialize(this);
        initImageLoader();
        JPushInterface.init(this);
    }

    private void initImageLoader() {
        // The disk cache has no size limit and sits in the images folder of the app cache
        // directory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(getCacheDir(), "images")))
                .defaultDisplayImageOptions(mOptions)
                .build();
        // ImageLoader ignores init on an instance that is already initialised, so the old one is
        // destroyed first. Without this the new configuration would not take effect.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(config);
    }

    public static ThisAppApplication getInstance() {
        return mInstance;
    }

    public static Gson getGson() {
        return mGson;
    }

    /** 服务器返回的相对路径补全为完整地址 */
    private static String fullImageUrl(String url) {
        // Null or empty input gives null, which ImageLoader treats as an empty URI and does not
        // fetch. Any other path is expanded by AppConfig.fullUrl.
        return TextUtils.isEmpty(url) ? null : AppConfig.fullUrl(url);
    }

    public static void downLoadImage(String url, ImageView iv) {
        ImageLoader.getInstance().displayImage(fullImageUrl(url), iv, mOptions);
    }

    public static void downLoadImageWelCome(String url, ImageView iv) {
        ImageLoader.getInstance().displayImage(fullImageUrl(url), iv, mWelComeOptions);
    }

    public static void downLoadImageUserFace(String url, ImageView iv) {
        ImageLoader.getInstance().displayImage(fullImageUrl(url), iv, mUserFaceOptions);
    }

    /** 显示本地资源："drawable://id"、"file://path" */
    public static void displayResource(String uri, ImageView iv) {
        // The URI is passed unchanged, so it must already carry its scheme.
        ImageLoader.getInstance().displayImage(uri, iv, mOptions);
    }

    /**
     * Pass the exact key that was loaded. For images shown through the downLoadImage helpers, that
     * key is the expanded full URL, not the server's relative path.
     */
    public static void removeImageCache(String uri) {
        MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
    }

    /**
     * Looks the URI up in the disk cache, using the same full-URL key as removeImageCache.
     */
    public static File getImageCache(String uri) {
        return ImageLoader.getInstance().getDiskCache().get(uri);
    }

    public static File getImageDisCacheFile() {
        return ImageLoader.getInstance().getDiskCache().getDirectory();
    }
}
