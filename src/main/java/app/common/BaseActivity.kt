package app.common

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the current screens: action-bar set-up with an up arrow, one back-press hook
 * (onBackAction, also run by the up arrow) and one result launcher (launchForResult).
 */
open class BaseActivity : AppCompatActivity() {
    private var resultCallback: ((ActivityResult) -> Unit)? = null

    // Registered while the activity is created, as registerForActivityResult requires; each
    // launch hands its result to the callback given with it.
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val callback = resultCallback
            resultCallback = null
            callback?.invoke(result)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackAction()
            }
        })
    }

    /** Shows the up arrow and clears the default title; callers set their own title after. */
    fun setupActionBar(actionBar: ActionBar?) {
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.title = ""
    }

    /** What back (and the up arrow) does; by default it closes the screen. */
    open fun onBackAction() {
        finish()
    }

    /** Starts intent and passes its result to callback. */
    fun launchForResult(intent: Intent, callback: (ActivityResult) -> Unit) {
        resultCallback = callback
        resultLauncher.launch(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
