package animations

import android.view.View
import android.view.animation.AlphaAnimation

object AnimationHelper {
    // Fades the view from transparent to opaque over the given time in milliseconds.
    fun fadeIn(view: View, duration: Long) {
        val animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = duration
        view.startAnimation(animation)
    }
}
