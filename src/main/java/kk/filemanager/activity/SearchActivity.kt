/*
 * Searches every storage root for files and folders whose names equal a typed query, ignoring
 * case, and lists the hits. Submitting the query in the action-bar search view hides the keyboard
 * and calls runSearch. runSearch shows a progress dialog, walks each root on an IO coroutine
 * through the recursive searchFiles, and hands the collected paths to updateResults. updateResults
 * rebuilds the shared results list and shows it in a list or grid, reusing the adapter when its
 * mode still matches the preference. Tapping an entry goes through openItem, which opens a folder,
 * an image or any other file.
 */
package kk.filemanager.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.InterstitialAdManager
import app.binding.SearchActivityBinding
import app.files.FileListAdapter
import app.files.StorageAccessActivity
import app.files2.FileActivityHelper
import app.files2.FileBean
import app.files2.FileListHolder
import app.files2.PreferencesKt.getGridSpanCount
import app.files2.PreferencesKt.isGridView
import app.files2.PreferencesKt.isShowHiddenFiles
import app.storage.StorageSettings
import app.storage.FileUtilsKt.isAndroidDataPath
import app.dialog.ProgressDialog
import app.util.FileTypeChecker
import app.common.ActivityUtils
import com.sylelix.filemanager.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import sortdialog.FileActionHandler

class SearchActivity : StorageAccessActivity() {
    private lateinit var binding: SearchActivityBinding;
    private var searchMenuItem: MenuItem? = null
    /**
     * The single list behind the adapter; updateResults clears and refills it in place, and
     * openItem passes it on for image browsing.
     */
    private val results = ArrayList<FileBean>()
    /**
     * Stays null until the first results arrive, and is replaced whenever the grid preference no
     * longer matches its mode.
     */
    private var adapter: FileListAdapter? = null
        override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SearchActivityBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        setSupportActionBar(binding.myAwesomeToolbar);
        setupActionBar(supportActionBar)
            supportActionBar?.setTitle(this.getString(R.string.search))
            InterstitialAdManager.showAdIfDue(this)

    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val searchView = SearchView(this)
        searchView.setQueryHint("Type here to search")
        searchMenuItem = menu.add(Menu.NONE, Menu.NONE, 110, "Search");
        searchMenuItem?.setActionView(searchView)
        searchMenuItem?.setIcon(R.drawable.search)
        // Collapsing to an icon is allowed, so updateResults can shut the search field once
        // results are shown.
        searchMenuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        searchView.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                this@SearchActivity.onQueryFocusChanged(v, hasFocus)
            }
        })
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // Typing alone never starts a search; only submitting does.
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                val inputMgr =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                inputMgr!!.hideSoftInputFromWindow(searchView.windowToken, 0)
                query?.let {
                    runSearch( query )
                }
                return false
            }
        })
        // Opens the search field as soon as the menu is built, so the user can type straight away.
        searchMenuItem?.expandActionView()
        return super.onCreateOptionsMenu(menu)
    }
    /**
     * Focus changes are routed here but have no effect.
     */
    private fun onQueryFocusChanged(v: View, hasFocus: Boolean) = Unit

    // Recursively collects the paths under parentPath whose names match the query
    private suspend fun searchFiles(parentPath: String, query: String, list: ArrayList<String>, dialog: ProgressDialog) {
        val parentFile = File(parentPath)
        // listFiles gives null for a path it cannot list, which ends this branch quietly.
        val files = parentFile.listFiles() ?: return
        for (file in files) {
            val name = file.name
            if (file.isFile) {
                // Whole-name match only: the query "notes.txt" finds "NOTES.TXT" but not "my
                // notes.txt".
                if (name.equals(query, ignoreCase = true)) {
                    list.add(file.path)
                }
            } else if (file.isDirectory) {
                // Android data paths are neither matched nor descended into.
                if(!isAndroidDataPath(file)){
                    // The dialog is a view, so each message update switches to the main thread,
                    // once per directory visited.
                    withContext(Dispatchers.Main){
                        dialog.setMessage(getString(R.string.searching) + " : " + file.toString())
                    }
                    // A folder whose name matches is recorded but not searched further.
                    if (name.equals(query, ignoreCase = true)) {
                        list.add(file.path)
                    } else if (file.canRead() && parentPath != "/" ) {
                        searchFiles(file.absolutePath, query, list, dialog)
                    }
                }
            }
        }
    }
    private fun runSearch(query: String) {
        // Tied to the activity lifecycle, so the search is cancelled if the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            val progDialog = ProgressDialog(this@SearchActivity)
            progDialog.show()
            // All roots append into one pathList, so hits from every root come back merged in root
            // order.
            val list = withContext(Dispatchers.IO) {
                val pathList = ArrayList<String>()
                for (root in StorageSettings.getStoragePaths(this@SearchActivity)) {
                    searchFiles(root, query, pathList, progDialog)
                }
                pathList
            }
            // updateResults is registered as the dialog's done callback rather than called
            // directly here.
            progDialog.setOnDone { updateResults(list) }
        }
    }

    private fun updateResults(list: ArrayList<String>) {
        // Collapses the search field back to its icon before showing results.
        searchMenuItem?.collapseActionView()
        results.clear()
        for (fullPath in list) {
            val file = File(fullPath)
            // Hidden entries are still found by the walk and only dropped here when hidden files
            // are not to be shown.
            if (file.isHidden && !isShowHiddenFiles(this)) continue
            val fileBean = FileBean()
            // Folders are given size 0; files take their byte length.
            if (file.isDirectory) {
                fileBean.setFile(false)
                fileBean.fileSize = 0
            } else {
                fileBean.setFile(true)
                fileBean.fileSize = file.length()
            }
            fileBean.name = file.name
            fileBean.fullPath = file.absolutePath
            fileBean.modifiedDate = file.lastModified()
            results.add(fileBean)
        }
        if (isGridView(this)) {
            // The existing adapter is reused only if it is already in grid mode; otherwise a grid
            // layout, a new adapter and both listeners are set up.
            if (adapter != null && adapter!!.isGridMode) {
                adapter!!.updateData(results, false)
                adapter!!.notifyDataSetChanged()
            } else {
                binding.recyclerView.layoutManager = GridLayoutManager(this, getGridSpanCount(this, false))
                // The last argument is true here and false in the list branch below.
                adapter = FileListAdapter(this, results, false, true)
                binding.recyclerView.adapter = adapter
                adapter?.setMoreItemClickListener { bean, _ ->
                    FileActionHandler(this, listOf(bean))
                }
                adapter?.setItemClickListener { bean, _ ->
                    openItem(bean)
                }
            }
        } else {
            // Same reuse check as above, for list mode.
            if (adapter != null && !adapter!!.isGridMode) {
                adapter!!.updateData(results, false)
                adapter!!.notifyDataSetChanged()
            } else {
                binding.recyclerView.layoutManager = LinearLayoutManager(this)
                adapter = FileListAdapter(this, results, false, false)
                binding.recyclerView.adapter = adapter
                adapter?.setMoreItemClickListener { bean, _ ->
                    FileActionHandler(this, listOf(bean))
                }
                adapter?.setItemClickListener { bean, _ ->
                    openItem(bean)
                }
            }
        }
        // With no results the empty-state view replaces the list.
        if (results.size == 0) {
            binding.noItems.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
        } else {
            binding.recyclerView.visibility = View.VISIBLE
            binding.noItems.visibility = View.GONE
        }
    }

    private fun openItem(bean: FileBean) {
        val file = File(bean.fullPath)
        // Folders open in FileViewerActivity, with "search" passed as rootPath and the folder path
        // as root.
        if (file.isDirectory) {
            val intent = ActivityUtils.createIntent(this, FileViewerActivity::class.java)
            intent.putExtra("rootPath", "search")
            intent.putExtra("root", bean.fullPath)
            startActivity(intent)
        } else if (FileTypeChecker.isImage(bean.fullPath)) {
            val intent = ActivityUtils.createIntent(this, ImageViewerActivity::class.java)
            // The whole results list is handed over, and the tapped image is picked out by its
            // path.
            FileListHolder.setCleanItems(results)
            intent.putExtra("file_id", bean.fullPath)
            startActivity(intent)
        } else {
            // Every other file is passed to FileActivityHelper.openFile with its path and false.
            FileActivityHelper.openFile(this, bean.fullPath, false)
        }
    }
}
