/*
 * Plays a cleaning animation and, when the intent carries advance_clean_data, deletes the entries
 * selected in FileListHolder, then shows how much space was freed. Each onStart calls
 * startRocketAnimation. On the main thread it starts three pulsing circles and a frame-animated
 * rocket, then moves to the IO dispatcher for cleanJunkFiles plus a fixed 5000 ms wait, then comes
 * back to shrink the top area and call showResult. The shared animating flag keeps the circle
 * loops going, and it is cleared after that wait and in onStop. junkSize is written by
 * cleanJunkFiles and read by showResult, which formats it into the result views.
 */
package kk.filemanager.junk_clean

import app.common.ActivityUtils
import app.common.BaseActivity
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import app.ads.InterstitialAdManager
import app.binding.FreeMemoryDisplayBinding
import app.files2.FileListHolder
import app.ads.FileOperations
import app.files2.ResizeAnimation
import com.sylelix.filemanager.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import animations.AnimationHelper
import java.io.File

class FreeMemoryDisplayActivity : BaseActivity() {
    private lateinit var binding: FreeMemoryDisplayBinding
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Circle width and height in pixels, computed in setCircleSizes from the screen height.
     */
    private var circleSize: Int = 0
    private var junkSize: Long = 0
    /**
     * Set in onStart when the advance_clean_data extra is present; a run deletes anything only
     * when this is true.
     */
    private var advanceClean = false
    /**
     * While true, each circle animation restarts itself when it ends; clearing it lets the current
     * cycle finish and stops any further ones.
     */
    private var animating = false

    /**
     * Runs on the IO dispatcher from startRocketAnimation. Sizes of selected entries are summed
     * into junkSize, which each run that has entries to clean resets first, so it reports only its
     * own total.
     */
    private fun cleanJunkFiles() {
        // The holder is cleared below, so a later run, such as after onStart fires again, finds
        // nothing to delete and keeps the total of the run that cleaned.
        val items = FileListHolder.getSelectedItems() ?: return
        junkSize = 0
        FileListHolder.setSelectedItems(null)
        items.forEach { item ->
            item.forEach { child ->
                if (child.isSelected) {
                    // A failure on one entry is swallowed, leaves its size uncounted, and the loop
                    // moves on to the next.
                    try {
                        val file = File(child.path)
                        if (file.isDirectory) {
                            // A directory named exactly cache goes to clearFolder; any other
                            // directory, and any plain file, goes to deletePath.
                            if (file.name == "cache") {
                                FileOperations.clearFolder(file)
                            } else {
                                FileOperations.deletePath(file.absolutePath, null)
                            }
                        } else {
                            FileOperations.deletePath(file.absolutePath, null)
                        }
                        // Counted only after the delete call returns without throwing, using the
                        // size recorded on the entry rather than one measured from disk.
                        junkSize += child.size
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FreeMemoryDisplayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.myAwesomeToolbar)
        setupActionBar(supportActionBar)
        supportActionBar?.setTitle(R.string.cleaning)
        // Hidden until showResult makes it visible.
        binding.topSecondLayout.visibility = View.GONE


        // The native ad is shown only for non-premium users with ads allowed; otherwise the top
        // layout is stretched to the parent's full height.
        if (!ActivityUtils.isPremium(this) && ActivityUtils.isAdAllowed(this)) {
            InterstitialAdManager.showNativeAd(this, binding.adContainer, -1)
        } else {
            binding.topLayout.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        setCircleSizes()
    }

    private fun setCircleSizes() {
        val isTablet = ActivityUtils.isTablet(this)
        // Example: a 1920 px tall screen gives 960 px on a phone and 1280 px on a tablet.
        circleSize = if (isTablet) {
            (resources.displayMetrics.heightPixels.toFloat() / 1.5f).toInt()
        } else {
            (resources.displayMetrics.heightPixels.toFloat() / 2f).toInt()
        }
        // circleSize must be set above before these calls, since setCircleSize reads it.
        setCircleSize(binding.circleAnimationView)
        setCircleSize(binding.circleAnimationView2)
        setCircleSize(binding.circleAnimationView3)
    }

    private fun startCircleAnimation(view: ImageView) {
        val anim = AnimationUtils.loadAnimation(this, R.anim.circle_anim)
        view.startAnimation(anim)
        // Each end loads a fresh copy of circle_anim and reattaches this same listener, so the
        // circle pulses in a loop until animating turns false.
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                if (animating) {
                    val anim2 = AnimationUtils.loadAnimation(
                        this@FreeMemoryDisplayActivity,
                        R.anim.circle_anim
                    )
                    view.startAnimation(anim2)
                    anim2.setAnimationListener(this)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
    }

    private fun showResult() {
        supportActionBar?.setTitle(R.string.clear_junk)
        val layout1 = binding.topFirstLayout
        val layout2 = binding.topSecondLayout
        layout1.visibility = View.INVISIBLE
        layout2.visibility = View.VISIBLE
        AnimationHelper.fadeIn(layout2, duration = 1000L)
        // For a formatted size such as 12.34 MB, the number view gets 12.34 (only digits and dots)
        // and the unit view gets the last two characters, MB, so this split relies on the unit
        // being two characters at the end.
        val result = ActivityUtils.formatSize(this, junkSize)
        binding.memoryDisplay.setTextNew(result.filter { it.isDigit() || it == '.' })
        binding.memoryStringDisplay.text = result.substring(result.length - 2)
        binding.releasedMemory.text = getString(R.string.released)
    }

    private fun showSecondCircle() {
        binding.circleAnimationView2.visibility = View.VISIBLE
        startCircleAnimation(binding.circleAnimationView2)
    }

    private fun showThirdCircle() {
        binding.circleAnimationView3.visibility = View.VISIBLE
        startCircleAnimation(binding.circleAnimationView3)
    }


    override fun onStart() {
        super.onStart()
        // Only the presence of the extra matters, not its value; the flag is never reset here, so
        // it stays on for later onStart calls.
        if (intent.hasExtra("advance_clean_data")) advanceClean = true
        // Runs on every onStart, so coming back to the activity replays the whole sequence.
        startRocketAnimation()
    }

    override fun onStop() {
        super.onStop()
        // Stops the circle loops after their current cycle.
        animating = false
    }

    private fun startRocketAnimation() {
        // The block starts on the main thread and is cancelled along with the activity's lifecycle
        // scope.
        lifecycleScope.launch(Dispatchers.Main) {
            animating = true
            startCircleAnimation(binding.circleAnimationView)
            // The second and third circles start hidden and appear 1300 ms and 2200 ms after
            // start, which staggers the pulses.
            binding.circleAnimationView2.visibility = View.GONE
            handler.postDelayed({
                showSecondCircle()
            }, 1300)
            binding.circleAnimationView3.visibility = View.GONE
            handler.postDelayed({
                showThirdCircle()
            }, 2200)
            // The rocket frames come from the background drawable, which is also set as the image
            // before start() plays it.
            binding.animatedCheetah.setBackgroundResource(R.drawable.rocket_animation)
            val frameAnimation = binding.animatedCheetah.background as AnimationDrawable

            binding.animatedCheetah.setImageBitmap(null);

            binding.animatedCheetah.setImageDrawable(frameAnimation)

            frameAnimation.start()

            // Deletion and the fixed 5000 ms wait both run off the main thread, so the result
            // appears no sooner than 5 seconds after start, and later if deleting takes longer.
            withContext(Dispatchers.IO) {
                if (advanceClean) {
                    cleanJunkFiles()
                }
                delay(5000L)
            }
            // The circles finish their current cycle and stop.
            animating = false

            val layout1 = binding.topFirstLayout
            val anim = ResizeAnimation(layout1, 0f, layout1.height.toFloat(), 0f, 0f)
            anim.duration = 1000
            // The 1000 ms resize shows the result as it starts and sets the first layout to GONE
            // when it ends.
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    layout1.visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animation) {
                    showResult()
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            layout1.startAnimation(anim)
        }
    }

    private fun setCircleSize(view: ImageView) {
        // The cast requires the view's parent to be a RelativeLayout. The params are changed in
        // place, and the only caller path runs from onCreate, before the views are first laid out.
        val param = view.layoutParams as RelativeLayout.LayoutParams
        param.width = circleSize
        param.height = circleSize
    }
}
