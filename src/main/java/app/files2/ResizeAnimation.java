/*
 * Animation that changes a view's layout width and height linearly from the start values to the
 * target values over 300 ms.
 */
package app.files2;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ResizeAnimation extends Animation {
    private final View view;
    private final float startWidth;
    private final float startHeight;
    private final float targetWidth;
    private final float targetHeight;

    public ResizeAnimation(View view, float startWidth, float startHeight, float targetWidth, float targetHeight) {
        super();
        this.view = view;
        this.startWidth = startWidth;
        this.startHeight = startHeight;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.setDuration(300L);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float heightDelta = this.targetHeight - this.startHeight;
        float widthDelta = this.targetWidth - this.startWidth;
        ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
        // Example: with start 100 and target 300, interpolatedTime 0.5 gives 100 + 200 × 0.5 =
        // 200; the int cast truncates any fraction.
        layoutParams.height = (int)(this.startHeight + heightDelta * interpolatedTime);
        layoutParams.width = (int)(this.startWidth + widthDelta * interpolatedTime);
        // The layout params are changed in place, so requestLayout is what makes the new size take
        // effect; the view must already have layout params.
        this.view.requestLayout();
    }
}
