/*
 * Lets the user pick a storage volume for a paste and reports the choice to the caller only as a
 * result code with an empty Intent: 1502 for the primary button, 1503 for the secondary one, 1501
 * for the cancel menu item and 1504 for back. On each start it checks off the main thread whether
 * the secondary volume is mounted, shows or hides that button, and fills the used/total text and
 * percentage bars.
 */
package kk.filemanager.activity

import app.common.ActivityUtils
import app.common.BaseActivity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.binding.ActivityStoragePasteSelectionBinding
import app.files2.availableDataSpace
import app.files2.availableStorageSpace
import app.files2.totalDataSpace
import app.files2.totalStorageSpace
import app.storage.StorageSettings
import com.sylelix.filemanager.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoragePasteSelectionActivity : BaseActivity() {
    /**
     * Inflated in onCreate, which runs before onStart reads it.
     */
    private lateinit var binding: ActivityStoragePasteSelectionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityStoragePasteSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setupActionBar(supportActionBar)
        supportActionBar?.setTitle(R.string.select_storage)

        binding.primaryButton.setOnClickListener(this::onPrimaryClick)
        binding.secondaryButton.setOnClickListener(this::onSecondaryClick)
    }

    private fun onPrimaryClick(view: View) {
        setResult(1502, Intent())
        finish()
    }

    private fun onSecondaryClick(view: View) {
        setResult(1503, Intent())
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.storage_paste_selection_activity_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the cancel item sets a result and finishes; other items fall through to the
        // superclass.
        if (item.itemId == R.id.action_cancel) {
            setResult(1501, Intent())
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs on every start, so mount state and free space refresh when the user returns.
     */
    override fun onStart() {
        super.onStart()

        val context = this

        // Show/Hide secondary volume
        lifecycleScope.launch(Dispatchers.Main) {
            // The mount check runs on the IO dispatcher, and the view updates resume on the main
            // thread.
            if (withContext(Dispatchers.IO) { StorageSettings.isMounted(context) }) {
                binding.secondaryButton.visibility = View.VISIBLE

                val storageTotal = totalStorageSpace(context)
                // Used space is total minus available: 64 GB total with 16 GB free gives 48 GB.
                val storageUsed = storageTotal - availableStorageSpace(context)

                binding.storageUsedText.text =
                    "${ActivityUtils.formatSize(this@StoragePasteSelectionActivity, storageUsed)} / ${
                        ActivityUtils.formatSize(this@StoragePasteSelectionActivity, totalStorageSpace(context))
                    }"
                // Float division keeps the fraction before scaling, so 48/64 * 100 becomes 75.
                binding.storageProgress.progress =
                    (storageUsed.toFloat() / totalStorageSpace(context) * 100).toInt()
            } else {
                binding.secondaryButton.visibility = View.GONE
            }

            // Data volume figures are filled in whether or not the secondary volume is mounted.
            val dataTotal = totalDataSpace(context)
            val dataUsed = dataTotal - availableDataSpace(context)

            binding.dataUsedText.text =
                "${ActivityUtils.formatSize(this@StoragePasteSelectionActivity, dataUsed)} / ${
                    ActivityUtils.formatSize(this@StoragePasteSelectionActivity, totalDataSpace(context))
                }"
            binding.dataProgress.progress =
                (dataUsed.toFloat() / totalDataSpace(context) * 100).toInt()
        }
    }

    override fun onBackAction() {
        // Back gives a code distinct from the cancel item's 1501.
        setResult(1504, Intent())
        finish()
    }
}
