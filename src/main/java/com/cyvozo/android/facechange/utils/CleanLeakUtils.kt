package com.cyvozo.android.facechange.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.lang.reflect.Field

object CleanLeakUtils {

    fun fixInputMethodManagerLeak(destContext: Context?) {
        if (destContext == null) {
            return
        }

        val imm = destContext
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // The field names are read by reflection. A name missing on some platform version throws,
        // the catch logs it, and the loop moves to the next name.
        val arr = arrayOf("mCurRootView", "mServedView", "mNextServedView")
        var f: Field? = null
        var obj_get: Any?
        for (i in arr.indices) {
            val param = arr[i]
            try {
                f = imm!!.javaClass.getDeclaredField(param)
                if (!f.isAccessible) {
                    f.isAccessible = true
                }
                obj_get = f.get(imm)
                if (obj_get != null && obj_get is View) {
                    val v_get = obj_get
                    // Only views belonging to destContext are cleared. The first view from another
                    // context returns at once, leaving later fields untouched.
                    if (v_get.context == destContext) {
                        f.set(imm, null)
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
