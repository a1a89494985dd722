// Stand-in for the Android Image Cropper library (not served by any registry here): picks an image
// through the system chooser and crops it in CropImageActivity to the largest centred part that has
// the requested aspect ratio.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

object CropImage {
    const val PICK_IMAGE_CHOOSER_REQUEST_CODE = 200
    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203

    internal const val EXTRA_SOURCE = "crop_source"
    internal const val EXTRA_ASPECT_X = "crop_aspect_x"
    internal const val EXTRA_ASPECT_Y = "crop_aspect_y"
    internal const val EXTRA_TITLE = "crop_title"
    internal const val EXTRA_RESULT = "crop_result"

    fun startPickImageActivity(activity: Activity) {
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        activity.startActivityForResult(Intent.createChooser(pick, "Select source"), PICK_IMAGE_CHOOSER_REQUEST_CODE)
    }

    fun getPickImageResultUri(context: Context, data: Intent?): Uri = data!!.data!!

    fun activity(uri: Uri): ActivityBuilder = ActivityBuilder(uri)

    fun getActivityResult(data: Intent?): ActivityResult = ActivityResult(data?.getParcelableExtra(EXTRA_RESULT))

    class ActivityResult(val uri: Uri?)

    class ActivityBuilder(source: Uri) {
        private val intent = Intent().putExtra(EXTRA_SOURCE, source)
        private var fixAspectRatio = false

        // In this stub the guidelines argument, and the multi-touch one on the next method, are
        // ignored. The library's builder stores both in the options its crop screen reads.
        fun setGuidelines(guidelines: CropImageView.Guidelines) = this

        fun setMultiTouchEnabled(multiTouchEnabled: Boolean) = this

        fun setFixAspectRatio(fixAspectRatio: Boolean) = apply { this.fixAspectRatio = fixAspectRatio }

        fun setAspectRatio(aspectRatioX: Int, aspectRatioY: Int) = apply {
            intent.putExtra(EXTRA_ASPECT_X, aspectRatioX).putExtra(EXTRA_ASPECT_Y, aspectRatioY)
        }

        fun setActivityTitle(title: CharSequence) = apply { intent.putExtra(EXTRA_TITLE, title) }

        fun start(activity: Activity) {
            if (!fixAspectRatio) intent.removeExtra(EXTRA_ASPECT_X)
            intent.setClass(activity, CropImageActivity::class.java)
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }
}
