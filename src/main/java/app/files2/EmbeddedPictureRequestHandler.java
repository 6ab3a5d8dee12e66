/*
 * Picasso request handler that loads the picture embedded in a media file addressed by a "byte:"
 * URI. load strips the prefix to get the file path and calls decodeEmbeddedPicture. That method
 * reads the picture bytes with MediaMetadataRetriever and decodes them with options from
 * createBitmapOptions. When the request has a target size, a bounds-only decode runs first so
 * calculateInSampleSize can pick the downsampling before the real decode. Any failure ends in a
 * null result.
 */
package app.files2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import kotlin.math.MathKt;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.ByteArrayInputStream;

public final class EmbeddedPictureRequestHandler extends RequestHandler {
    public static final EmbeddedPictureRequestHandler.EmbeddedPictureCompanion Companion = new EmbeddedPictureRequestHandler.EmbeddedPictureCompanion((DefaultConstructorMarker)null);

    /**
     * Takes the smaller of the two rounded ratios. Example: a 1000×800 picture with a 200×200
     * target gives heightRatio 4 and widthRatio 5, so inSampleSize is 4; a picture no larger than
     * the target keeps 1.
     */
    private final void calculateInSampleSize(int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options) {
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = MathKt.roundToInt((float)height / (float)reqHeight);
            int widthRatio = MathKt.roundToInt((float)width / (float)reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        options.inSampleSize = inSampleSize;
        // This reset is required, or the following decode would again return only bounds and no
        // bitmap.
        options.inJustDecodeBounds = false;
    }

    private final BitmapFactory.Options createBitmapOptions(Request request) {
        boolean hasSize = request.hasSize();
        boolean hasConfig = request.config != null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (hasSize || hasConfig) {
            options = new BitmapFactory.Options();
            // Bounds-only decoding is turned on only when there is a target size to compare
            // against.
            options.inJustDecodeBounds = hasSize;
            if (hasConfig) {
                options.inPreferredConfig = request.config;
            }
        }

        return options;
    }

    public final Bitmap decodeEmbeddedPicture(String filePath, Request request) {
        BitmapFactory.Options options = this.createBitmapOptions(request);

        byte[] embeddedPicture;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(filePath);
            // getEmbeddedPicture returns null for a file without a picture; the decode below then
            // throws, and load catches that.
            embeddedPicture = mmr.getEmbeddedPicture();
        } catch (Exception e) {
            // A path the retriever cannot open yields null, and the finally block still releases
            // the retriever.
            return null;
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                // release() declares IOException on newer SDKs; the picture is already read.
            }
        }
        if (options.inJustDecodeBounds) {
            // The picture's own size comes from a bounds-only decode of its bytes.
            BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length, options);
            this.calculateInSampleSize(request.targetWidth, request.targetHeight, options.outWidth, options.outHeight, options);
        }
        // Decodes the full bytes with the sample size chosen above, or with the request's config
        // alone when no size was asked for.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(embeddedPicture), null, options);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return "byte".equals(data.uri.getScheme());
    }

    @Override
    public RequestHandler.Result load(Request request, int networkPolicy) {
        String uri = request.uri.toString();
        // "byte:/music/a.mp3" becomes "/music/a.mp3".
        String filePath = uri.replace("byte:", "");

        Bitmap bitmap = null;
        try {
            bitmap = this.decodeEmbeddedPicture(filePath, request);
        } catch (Exception e) {
            // Unreadable file: no picture.
        }

        return bitmap != null ? new RequestHandler.Result(bitmap, Picasso.LoadedFrom.DISK) : null;
    }

    public static final class EmbeddedPictureCompanion {
        private EmbeddedPictureCompanion() {
        }

        public EmbeddedPictureCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
