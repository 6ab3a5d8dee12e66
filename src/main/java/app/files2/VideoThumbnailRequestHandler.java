/*
 * Picasso request handler that builds a thumbnail for the video file named by the path of a
 * "video" URI. load chooses one of two ThumbnailUtils calls depending on ActivityUtils.isLegacyApi
 * and copies the resulting bitmap into the result. It returns null when no thumbnail comes back or
 * when any exception occurs.
 */
package app.files2;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Size;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import app.common.ActivityUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.File;
import java.util.Objects;

public final class VideoThumbnailRequestHandler extends RequestHandler {
    private final Context context;
    /**
     * Holds no state; its public constructor only delegates to the private one.
     */
    public static final VideoThumbnailRequestHandler.VideoThumbnailCompanion Companion = new VideoThumbnailRequestHandler.VideoThumbnailCompanion((DefaultConstructorMarker)null);

    public VideoThumbnailRequestHandler(Context context) {
        super();
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return "video".equals(data.uri.getScheme());
    }

    @Override
    public RequestHandler.Result load(Request data, int networkPolicy) {
        try {
            Bitmap thumbnail;
            if (ActivityUtils.isLegacyApi(this.context)) {
                String path = data.uri.getPath();
                // A URI without a path fails here; the exception is caught below and the handler
                // returns null.
                Objects.requireNonNull(path);
                // On the legacy branch, the file-path overload sizes the thumbnail with MINI_KIND.
                thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            } else {
                String path = data.uri.getPath();
                Objects.requireNonNull(path);
                // On the newer branch, the File overload is asked for a 250×250 thumbnail and
                // given no cancellation signal.
                thumbnail = ThumbnailUtils.createVideoThumbnail(new File(path), new Size(250, 250), null);
            }

            if (thumbnail != null) {
                // Copying gives the result its own bitmap, separate from the one the thumbnail
                // call returned.
                Bitmap bm = thumbnail.copy(thumbnail.getConfig(), thumbnail.isMutable());
                Picasso.LoadedFrom from = Picasso.LoadedFrom.DISK;
                return new RequestHandler.Result(bm, from);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static final class VideoThumbnailCompanion {
        private VideoThumbnailCompanion() {
        }

        public VideoThumbnailCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
