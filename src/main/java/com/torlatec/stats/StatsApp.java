/*
 * Sets up process-wide services when the application starts: crash reporting, the image loader
 * that list rows use, and a shared Volley request queue.
 */
package com.torlatec.stats;

import android.app.Application;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import io.fabric.sdk.android.Fabric;

public class StatsApp extends Application {
	
	public static RequestQueue queue;
	
	@Override
	public void onCreate(){
		super.onCreate();
    	Fabric.with(this, new Crashlytics());

		// Bitmaps are cached in memory as RGB_565, two bytes per pixel, so a 100x100 image takes
		// 20,000 bytes.
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// The memory cache holds 2 * 1024 * 1024 = 2,097,152 bytes, about 104 such images, and two
		// threads load at once.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).memoryCache(new LruMemoryCache(2 * 1024 * 1024))
	              .defaultDisplayImageOptions(displayOptions)
	              .threadPoolSize(2)
	              .build();
		ImageLoader.getInstance().init(config);

		// The static queue stays null until onCreate runs.
		queue = Volley.newRequestQueue(this);
	}
}
