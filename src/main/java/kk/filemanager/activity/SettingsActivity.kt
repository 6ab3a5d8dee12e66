/*
 * Builds the settings screen: onCreate sets up the toolbar, then binds each checkbox to its
 * preference by first showing the stored value and only then attaching the listener that writes
 * changes back through the same preferences object.
 */
package kk.filemanager.activity

import android.os.Bundle
import android.widget.CheckBox
import androidx.appcompat.widget.Toolbar
import app.common.ActivityUtils
import app.common.BaseActivity
import app.files2.PreferencesKt.isShowHiddenFiles
import com.sylelix.filemanager.R

/**
 * The preferences the file lists read: "showHiddenFiles" (default true) and "showFolderSize"
 * (default false). Each box writes its key at once, so the next listing follows it.
 */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.my_awesome_toolbar))
        setupActionBar(supportActionBar)
        supportActionBar?.setTitle(R.string.settings)

        val prefs = ActivityUtils.getPreferences(this)
        val showHiddenFiles = findViewById<CheckBox>(R.id.show_hidden_files)
        // The box is checked before its listener is attached, so showing the stored value does not
        // fire a write back to the preferences.
        showHiddenFiles.isChecked = isShowHiddenFiles(this)
        showHiddenFiles.setOnCheckedChangeListener { _, checked ->
            prefs.edit().putBoolean("showHiddenFiles", checked).apply()
        }
        val showFolderSize = findViewById<CheckBox>(R.id.show_folder_size)
        // Same order as above; an unset key shows as unchecked.
        showFolderSize.isChecked = prefs.getBoolean("showFolderSize", false)
        showFolderSize.setOnCheckedChangeListener { _, checked ->
            prefs.edit().putBoolean("showFolderSize", checked).apply()
        }
    }
}
