package app.dialog

import android.app.Activity
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

/**
 * A modal "please wait" dialog: a spinning progress bar beside a message. The caller shows it
 * before its work, updates the message while it runs, and ends it with setOnDone.
 */
class ProgressDialog(activity: Activity) {
    private val messageView = TextView(activity)
    private val dialog: AlertDialog

    init {
        val padding = (24 * activity.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.setPadding(padding, padding, padding, padding)
        layout.addView(ProgressBar(activity))
        messageView.setPadding(padding, 0, 0, 0)
        layout.addView(messageView)
        dialog = AlertDialog.Builder(activity).setView(layout).setCancelable(false).create()
    }

    fun show() {
        dialog.show()
    }

    fun setMessage(message: String) {
        messageView.text = message
    }

    /** Dismisses the dialog, then runs action. */
    fun setOnDone(action: () -> Unit) {
        dialog.dismiss()
        action()
    }
}
