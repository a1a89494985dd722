/*
 * Shows one saved photo full screen from a file path passed in the intent and offers delete and
 * share actions from the toolbar menu. Delete asks for confirmation, removes the file and returns
 * RESULT_OK with the photo's index so the caller can update its list. Share wraps the file in a
 * FileProvider content URI and opens a chooser with a promotional text attached.
 */
package com.cyvozo.android.facechange.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import com.cyvozo.android.facechange.Constants.Companion.BUNDLE_INDEX_PHOTO_DATA
import com.cyvozo.android.facechange.Constants.Companion.BUNDLE_PHOTO_DATA
import com.cyvozo.android.facechange.R
import com.cyvozo.android.facechange.base.BaseActivity
import com.cyvozo.android.facechange.glide.GlideApp

import kotlinx.android.synthetic.main.activity_image_view.*

import java.io.File

class ImageViewActivity : BaseActivity() {
    /**
     * File path of the photo, used for loading, sharing and deleting.
     */
    private var photoData: String? = null
    /**
     * Position of this photo in the caller's list, echoed back unchanged in the delete result.
     */
    private var indexPhotoData: Int? = null

    override fun layoutId(): Int = R.layout.activity_image_view

    override fun initData() {
        photoData = intent.getStringExtra(BUNDLE_PHOTO_DATA)
        indexPhotoData = intent.getSerializableExtra(BUNDLE_INDEX_PHOTO_DATA) as Int?
    }

    override fun initView() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        GlideApp.with(this)
                .load(photoData)
                .placeholder(R.color.color_darker_gray)
                .into(mPhotoView)
    }

    override fun start() {}

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.image_view_item, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Delete returns true at once; share and any other item end with the superclass result,
        // because the value of the else branch is discarded.
        when (item!!.itemId) {
            R.id.itDelete -> {
                showDialog(photoData!!)
                return true
            }
            R.id.itShare -> {
                // The authority must match a FileProvider declared for the app, otherwise
                // getUriForFile throws IllegalArgumentException.
                val photoURI = FileProvider.getUriForFile(this@ImageViewActivity,
                        "com.cyvozo.android.facechange", File(photoData))
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_STREAM, photoURI)
                    putExtra(Intent.EXTRA_TEXT, getString(R.string.fanpage_link_title) + "\n" + getString(R.string.app_android_link_title))
                    type = "image/*"
                }
                startActivity(Intent.createChooser(shareIntent, "Select a sharing target :"))
            }
            else -> super.onOptionsItemSelected(item)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showDialog(photoData: String) {
        var builder = AlertDialog.Builder(this)
        builder.setMessage("Delete file?")
        // On confirm the caller gets RESULT_OK with the index whether or not the file was removed,
        // since File.delete reports failure by returning false rather than by throwing.
        builder.setPositiveButton("Delete", DialogInterface.OnClickListener { di, i ->
            var file = File(photoData)
            try {
                file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val intent = Intent()
            intent.putExtra(BUNDLE_INDEX_PHOTO_DATA, indexPhotoData)
            setResult(RESULT_OK, intent)
            finish()
        })

        // Cancel only closes the dialog; the file and the activity are left as they are.
        builder.setNegativeButton("Cancel", { _: DialogInterface?, _: Int ->
        })
        val dialog = builder.create()
        dialog.show()
    }
}
