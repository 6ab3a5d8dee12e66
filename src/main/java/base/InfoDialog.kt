package base

import android.app.Activity
import android.app.AlertDialog

/**
 * A dialog that explains something and asks to go on: icon and title at the top, the heading
 * and the body below. It shows as soon as it is made; its OK button runs onOk, and dismissing it
 * any other way does nothing.
 */
class InfoDialog(activity: Activity, iconRes: Int, title: String, heading: String, body: String, onOk: () -> Unit) {
    init {
        AlertDialog.Builder(activity)
            .setIcon(iconRes)
            .setTitle(title)
            .setMessage(heading + "\n\n" + body)
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk() }
            .show()
    }
}
