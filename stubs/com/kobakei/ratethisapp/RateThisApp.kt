// Stand-in for the RateThisApp library (not served by any registry here): counts launches from the
// first launch's date and asks for a rating once both of the configured criteria are reached.
package com.kobakei.ratethisapp

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import java.util.concurrent.TimeUnit

object RateThisApp {
    private const val PREFS_NAME = "RateThisApp"
    private const val KEY_INSTALL_DATE = "install_date"
    private const val KEY_LAUNCH_TIMES = "launch_times"

    private var config = Config(7, 10)

    class Config(val criteriaInstallDays: Int, val criteriaLaunchTimes: Int) {
        var messageId = 0
            private set

        fun setMessage(messageId: Int) {
            this.messageId = messageId
        }
    }

    fun init(config: Config) {
        this.config = config
    }

    /** Keeps the first launch's date and counts this launch. */
    fun onCreate(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        if (!prefs.contains(KEY_INSTALL_DATE)) editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply()
    }

    fun showRateDialogIfNeeded(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val installed = prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis())
        val days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installed)
        if (days < config.criteriaInstallDays || prefs.getInt(KEY_LAUNCH_TIMES, 0) < config.criteriaLaunchTimes) {
            return false
        }
        AlertDialog.Builder(context)
            .setMessage(config.messageId)
            .setPositiveButton("Rate now") { _, _ ->
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
            }
            .setNegativeButton("Later", null)
            .show()
        return true
    }
}
