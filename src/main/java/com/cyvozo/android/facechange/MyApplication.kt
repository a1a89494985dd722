/*
 * Keeps the application context in a static field set in onCreate, so code without a context, such
 * as AppUtils, can reach it; reading it before onCreate throws because the lateinit field is still
 * unset.
 */
package com.cyvozo.android.facechange

import android.app.Application
import android.content.Context

class MyApplication : Application() {

    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }
}
