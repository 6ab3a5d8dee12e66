/*
 * STAND-IN (stubs/): replaces com.github.chrisbanes.photoview.PhotoView of PhotoView 2.x, which is
 * not served. It hands everything on to the served PhotoView 1.2.4
 * (com.github.chrisbanes.photoview:library:1.2.4, package uk.co.senab.photoview): a zoomable
 * ImageView. The app inflates it in R.layout.image_viewer_item (app.binding.ImageViewerItemBinding),
 * loads images into it with Picasso and sets a view-tap listener (ImageViewerActivity), all of which
 * the 1.2.4 class supplies (setOnViewTapListener takes its OnViewTapListener(view, x, y)).
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
