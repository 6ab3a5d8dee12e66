/*
 * Configures the Universal Image Loader singleton once when the application process starts, so
 * later image loads share one memory cache and one thread pool.
 */
package kk.filemanager.activities;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class UILApplication extends Application {

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		super.onCreate();

		initImageLoader(getApplicationContext());
	}

	public static void initImageLoader(Context context) {
		// Memory cache limited to a third of the maximum heap
		long heapSize = Runtime.getRuntime().maxMemory();
		// Example: a 192 MB heap limit gives a 64 MB cache. The int cast holds for heap limits
		// below about 6 GB.
		int memoryCacheSize = (int)(heapSize / 3L);
		
		// Five minimum-priority loader threads do the decoding, and only one decoded size per
		// image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(
				DisplayImageOptions.createSimple()).memoryCacheSize(memoryCacheSize)
				.memoryCache(new LruMemoryCache(memoryCacheSize))
				.denyCacheImageMultipleSizesInMemory().threadPoolSize(5)
				.threadPriority(Thread.MIN_PRIORITY).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
