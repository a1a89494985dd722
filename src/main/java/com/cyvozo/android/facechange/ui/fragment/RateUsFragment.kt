/*
 * Builds an AlertDialog titled with the text given to getInstance. The positive button opens the
 * app's store listing through a view intent built from the package name, and the negative button
 * only dismisses the dialog.
 */
package com.cyvozo.android.facechange.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cyvozo.android.facechange.R

/** Asks the user to rate the app; Rate now opens the app's store page. */
class RateUsFragment : DialogFragment() {

    private var mTitle: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireContext throws when the fragment is not attached; the framework calls
        // onCreateDialog only while it is attached.
        return AlertDialog.Builder(requireContext())
            .setTitle(mTitle)
            .setMessage(R.string.rate_this_app_content)
            .setPositiveButton("Rate now") { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().packageName)))
            }
            .setNegativeButton("Later", null)
            .create()
    }

    companion object {

        /**
         * Create the dialog through this method rather than the constructor, so the title is set
         * before the dialog is built.
         */
        fun getInstance(title: String): RateUsFragment {
            val fragment = RateUsFragment()
            fragment.mTitle = title
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
