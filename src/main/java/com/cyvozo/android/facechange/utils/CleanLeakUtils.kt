/*
 * Uses reflection to clear InputMethodManager fields that hold views belonging to the given
 * context.
 */
package com.cyvozo.android.facechange.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object CleanLeakUtils {

    fun fixInputMethodManagerLeak(destContext: Context?) {
        if (destContext == null) {
            return
        }

        val imm = destContext
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        val fieldNames = arrayOf("mCurRootView", "mServedView", "mNextServedView")
        // Fields are checked in order. A View from another context ends the whole scan and leaves
        // later fields untouched. Null and non-View values are skipped.
        for (fieldName in fieldNames) {
            try {
                val field = imm.javaClass.getDeclaredField(fieldName)
                if (!field.isAccessible) {
                    field.isAccessible = true
                }
                val fieldValue = field.get(imm)
                if (fieldValue is View) {
                    if (fieldValue.context == destContext) {
                        field.set(imm, null)
                    } else {
                        return
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }
    }

}
