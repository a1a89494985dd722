// Stand-in for the Toasty library (not served by any registry here): info shows a plain Toast.
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

object Toasty {

    fun info(context: Context, message: CharSequence, duration: Int, withIcon: Boolean): Toast {
        return Toast.makeText(context, message, duration)
    }
}
