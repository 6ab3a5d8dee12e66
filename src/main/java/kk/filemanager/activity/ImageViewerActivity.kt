/*
 * Shows a set of images full screen in a swipeable pager, with share and delete actions for the
 * image on screen. On create, a coroutine reads the list waiting in FileListHolder.cleanItems on
 * the IO dispatcher, keeps only paths that FileTypeChecker counts as images, clears the holder,
 * and finds the start index from the "file_id" extra. It then builds the pager and wires the
 * buttons. The shared position field tracks the page shown, and sharing, deleting and list removal
 * all read it. A tap on an image hides or shows the toolbar and bottom bar, with pager.tag holding
 * 1 while they are shown and 2 while hidden.
 */
package kk.filemanager.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ads.FileOperations
import app.ads.InterstitialAdManager
import app.binding.ImageViewerActivityBinding
import app.binding.ImageViewerItemBinding
import app.files.StorageAccessActivity
import app.files2.FileBean
import app.files2.FileListHolder
import app.dialog.ProgressDialog
import app.common.ActivityUtils
import app.util.FileTypeChecker
import com.sylelix.filemanager.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageViewerActivity : StorageAccessActivity() {

    /**
     * Index into images of the page on screen; set at load, by page selection and by
     * removeCurrentFromList.
     */
    private var position: Int = 0
    private lateinit var binding: ImageViewerActivityBinding
    /**
     * Filled on the IO dispatcher at load and shrunk after each delete; the pager adapter holds
     * its own copy.
     */
    private val images = ArrayList<FileBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtils.applyTheme(this)

        binding = ImageViewerActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setupActionBar(this.supportActionBar)
        supportActionBar?.title = ""

        // The pager, listeners and buttons are set up only after the list is loaded, since they
        // all index into images.
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                val initialId = intent.getStringExtra("file_id") ?: ""

                images.clear()
                val cleanItems = FileListHolder.cleanItems
                if (cleanItems != null) {
                    images.addAll(cleanItems.filter { FileTypeChecker.isImage(it.fullPath) })
                    // Clearing the holder means a later recreation of the activity finds no list
                    // to take over.
                    FileListHolder.cleanItems = null
                }

                // Matches the extra against full paths; if no path matches, indexOfFirst gives -1.
                position = images.indexOfFirst { initialId == it.fullPath }
            }

            setupPager()
            // Marks the controls as shown, the state toggleControls reads first.
            binding.pager.tag = 1
            binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    this@ImageViewerActivity.position = position
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

            binding.shareBut.setOnClickListener {
                // Shares a content URI for the current file, built by FileProvider with the
                // package name as authority.
                ActivityUtils.shareFiles(this@ImageViewerActivity,
                        uris = arrayListOf(
                                FileProvider.getUriForFile(this@ImageViewerActivity,
                                        packageName, File(images[position].fullPath))
                        ))
            }

            binding.deleteBut.setOnClickListener {
                // The confirmation dialog opens only when tryRequestSdcardAccess returns false for
                // the current path; the count 1 fills the message format.
                if (!tryRequestSdcardAccess(images[position].fullPath)) {
                    ActivityUtils.showConfirmDialog(this@ImageViewerActivity,
                            getString(R.string.delete),
                            String.format(getString(R.string.delete_confirmation), 1),
                            getString(R.string.delete)) { deleteCurrentImage() }
                }
            }
        }

        // Runs right after the coroutine is launched, without waiting for the image list to load.
        InterstitialAdManager.showAdIfDue(this)
    }

    /**
     * Deletes the file at the current position on the IO dispatcher behind a progress dialog, then
     * tells ActivityUtils.updateFileList about the path. The callback passed to setOnDone then
     * drops the entry and rebuilds the pager, or closes the viewer when no image is left.
     */
    private fun deleteCurrentImage() {
        lifecycleScope.launch(Dispatchers.Main) {
            val progressDialog = ProgressDialog(this@ImageViewerActivity)
            progressDialog.show()

            withContext(Dispatchers.IO) {
                val path = images[position].fullPath
                FileOperations.deletePath(path, null)
                ActivityUtils.updateFileList(this@ImageViewerActivity, listOf(path))
            }

            progressDialog.setOnDone {
                if (removeCurrentFromList()) {
                    setupPager()
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Returns false when the list is now empty. Otherwise any nonzero position moves back one,
     * because it was below the old size and so is at most the new size. For example, with three
     * images and position 2, removal leaves two images and position 1. Position 1 becomes 0, and
     * position 0 stays 0, which now shows the image that followed.
     */
    private fun removeCurrentFromList(): Boolean {
        images.removeAt(position)
        if (images.isEmpty()) {
            return false
        }
        if (position != 0 && images.size >= position) {
            position--
        }
        return true
    }

    /**
     * Hiding fades the toolbar up and the bottom bar down by their own heights over 500 ms, and
     * sets each to GONE when its animation ends. Showing sets both to VISIBLE first so the 300 ms
     * reverse animations can be seen.
     */
    private fun toggleControls() {
        if (binding.pager.tag.toString().toInt() == 1) {
            binding.pager.tag = 2
            AnimatorSet().apply {
                playTogether(
                        ObjectAnimator.ofFloat(binding.toolbar, View.ALPHA, 1f, 0f),
                        ObjectAnimator.ofFloat(binding.toolbar, View.TRANSLATION_Y, 0f, -binding.toolbar.height.toFloat())
                )
                this.duration = 500
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        binding.toolbar.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
                start()
            }
            AnimatorSet().apply {
                playTogether(
                        ObjectAnimator.ofFloat(binding.bottomLayout, View.ALPHA, 1f, 0f),
                        ObjectAnimator.ofFloat(binding.bottomLayout, View.TRANSLATION_Y, 0f, binding.bottomLayout.height.toFloat())
                )
                this.duration = 500
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        binding.bottomLayout.visibility = View.GONE
                    }


                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
                start()
            }
        } else {
            binding.pager.tag = 1
            binding.toolbar.visibility = View.VISIBLE
            AnimatorSet().apply {
                playTogether(
                        ObjectAnimator.ofFloat(binding.toolbar, View.ALPHA, 0f, 1f),
                        ObjectAnimator.ofFloat(binding.toolbar, View.TRANSLATION_Y, -binding.toolbar.height.toFloat(), 0f)
                )
                this.duration = 300
                start()
            }

            binding.bottomLayout.visibility = View.VISIBLE
            AnimatorSet().apply {
                playTogether(
                        ObjectAnimator.ofFloat(binding.bottomLayout, View.ALPHA, 0f, 1f),
                        ObjectAnimator.ofFloat(binding.bottomLayout, View.TRANSLATION_Y, binding.bottomLayout.height.toFloat(), 0f)
                )
                this.duration = 300
                start()
            }
        }
    }

    /**
     * Replaces the adapter with one over a fresh copy of images, so later removals from images
     * reach the pager only through another call here. It then jumps to the stored position.
     */
    private fun setupPager() {
        binding.pager.adapter = ImagePagerAdapter(images.toCollection(ArrayList()))
        binding.pager.currentItem = this.position
    }

    /**
     * Each page is a separately inflated item view. The view itself is the key object returned by
     * instantiateItem, which is why isViewFromObject compares the two directly.
     */
    inner class ImagePagerAdapter(private val allImages: ArrayList<FileBean>) : PagerAdapter() {

        override fun getCount(): Int {
            return allImages.size
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            val pager = container as ViewPager
            val view = any as View
            pager.removeView(view)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Picasso scales the file to fit the view without cropping and decodes it as RGB_565,
            // two bytes per pixel, to save memory.
            val binding = ImageViewerItemBinding.inflate(layoutInflater, container, false)
            Picasso.get()
                    .load(File(allImages[position].fullPath)).fit().centerInside()
                    .config(Bitmap.Config.RGB_565).into(binding.image, ImageLoadCallback(binding))
            // A tap anywhere on the image hides or shows the toolbar and bottom bar.
            binding.image.setOnViewTapListener { _: View, _: Float, _: Float ->
                toggleControls()
            }
            (container as ViewPager).addView(binding.root, 0)
            return binding.root
        }

        /**
         * The adapter keeps no state of its own, so there is nothing to restore and saveState
         * returns null.
         */
        override fun restoreState(parcelable: Parcelable?, classLoader: ClassLoader?) {
        }

        override fun saveState(): Parcelable? {
            return null
        }

    }

    /**
     * Hides the item's loading indicator from the Picasso callback.
     */
    class ImageLoadCallback(private val itemBinding: ImageViewerItemBinding) : Callback {
        override fun onSuccess() {
            // The loading indicator is hidden once Picasso has set the image, or has failed to.
            itemBinding.loading.visibility = View.GONE
        }

        override fun onError(e: Exception?) {
            itemBinding.loading.visibility = View.GONE
        }
    }
}
