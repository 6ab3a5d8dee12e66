package kk.filemanager.activity;

import android.content.Context;

import com.squareup.picasso.Picasso;

import app.files2.AppIconRequestHandler;
import app.files2.EmbeddedPictureRequestHandler;
import app.files2.VideoThumbnailRequestHandler;
import kk.filemanager.activities.UILApplication;

/**
 * The application. UILApplication's onCreate sets up the Universal Image Loader (used by
 * FileManagerMain); this class keeps the application context for code without an activity
 * (FileOperations) and makes the Picasso singleton that knows the "video:", "byte:" and
 * "app-icon-apk:" URIs of app.files2.
 */
public class MyApp extends UILApplication {
	private static MyApp instance;

	public static Context appContext() {
		return instance.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		Picasso picasso = new Picasso.Builder(this)
				.addRequestHandler(new VideoThumbnailRequestHandler(this))
				.addRequestHandler(new EmbeddedPictureRequestHandler())
				.addRequestHandler(new AppIconRequestHandler(this))
				.build();
		Picasso.setSingletonInstance(picasso);
	}
}
