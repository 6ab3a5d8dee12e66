/*
 * Picasso request handler that turns an "app-icon-apk:" URI into an application icon bitmap. load
 * strips the scheme prefix and checks what remains: a path ending in ".apk" is read as a package
 * archive, and anything else is taken as an installed package name. In both branches the icon
 * drawable goes through drawableToBitmap and is copied into the result. The handler returns null
 * when no icon can be found.
 */
package app.files2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppIconRequestHandler extends RequestHandler {
    private final Context context;
    /**
     * Holds no state; its public constructor only delegates to the private one.
     */
    public static final AppIconRequestHandler.AppIconCompanion Companion = new AppIconRequestHandler.AppIconCompanion((DefaultConstructorMarker)null);

    public AppIconRequestHandler(Context context) {
        super();
        this.context = context;
    }

    private final Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            // A BitmapDrawable that already has a bitmap is returned as is, without drawing.
            if (bitmapDrawable.getBitmap() != null) {
                bitmap = bitmapDrawable.getBitmap();
                return bitmap;
            }
        }

        // Drawables that report no intrinsic size (zero or negative) are drawn into a 1×1 bitmap
        // instead.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the canvas, or the drawable draws at whatever bounds it held
        // before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return "app-icon-apk".equals(data.uri.getScheme());
    }

    @Override
    public RequestHandler.Result load(Request request, int networkPolicy) {
        RequestHandler.Result result;
        String uri = request.uri.toString();
        // Every occurrence of the prefix is removed, so "app-icon-apk:/sdcard/a.apk" becomes
        // "/sdcard/a.apk".
        String path = uri.replace("app-icon-apk:", "");
        result = null;
        if (path.endsWith(".apk")) {
            // getPackageArchiveInfo returns null for an unreadable or invalid archive, which
            // leaves icon null and the result null.
            PackageInfo packageInfo = this.context.getPackageManager().getPackageArchiveInfo(path, 0);
            Drawable icon = null;

            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // Pointing both source paths at the archive file lets loadIcon load the icon from
                // that file's resources.
                appInfo.sourceDir = path;
                appInfo.publicSourceDir = path;
                icon = appInfo.loadIcon(this.context.getPackageManager());
            }

            Bitmap bitmap = null;
            if (icon != null) {
                Bitmap source = this.drawableToBitmap(icon);
                // The copy keeps the result separate from the bitmap the drawable may still hold.
                bitmap = source.copy(source.getConfig(), source.isMutable());
            }

            if (bitmap != null) {
                result = new RequestHandler.Result(bitmap, Picasso.LoadedFrom.DISK);
            }

            return result;
        } else {
            Drawable icon = null;

            try {
                PackageManager packageManager = this.context.getPackageManager();
                // Here the path is a package name; a package that isn't installed throws
                // NameNotFoundException and leaves icon null.
                icon = packageManager.getApplicationIcon(path);
            } catch (PackageManager.NameNotFoundException e) {
                // Package not installed: no icon.
            }

            Bitmap bitmap = null;
            if (icon != null) {
                Bitmap source = this.drawableToBitmap(icon);
                bitmap = source.copy(source.getConfig(), source.isMutable());
            }

            if (bitmap != null) {
                result = new RequestHandler.Result(bitmap, Picasso.LoadedFrom.DISK);
            }

            return result;
        }
    }

    public static final class AppIconCompanion {
        private AppIconCompanion() {
        }

        public AppIconCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
