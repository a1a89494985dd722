/*
 * Reads the installed version name through the context that MyApplication stores, so it needs
 * MyApplication.onCreate to have run first.
 */
package com.cyvozo.android.facechange.utils

import com.cyvozo.android.facechange.MyApplication

object AppUtils {

    fun getVerName(): String {
        val context = MyApplication.context
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
}
