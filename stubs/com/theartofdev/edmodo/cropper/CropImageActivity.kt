// Stand-in for the Android Image Cropper library's crop activity (not served by any registry
// here): it shows no crop view, but crops the picked image to the largest centred part with the
// requested aspect ratio, writes it into the app's cache and returns its uri.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.File
import java.io.FileOutputStream

class CropImageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getCharSequenceExtra(CropImage.EXTRA_TITLE)
        val source = intent.getParcelableExtra<Uri>(CropImage.EXTRA_SOURCE)!!
        val image = contentResolver.openInputStream(source)!!.use { BitmapFactory.decodeStream(it) }
        var width = image.width
        var height = image.height
        val aspectX = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0)
        val aspectY = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0)
        if (aspectX > 0 && aspectY > 0) {
            height = minOf(image.height, width * aspectY / aspectX)
            width = minOf(image.width, height * aspectX / aspectY)
        }
        val cropped = Bitmap.createBitmap(image, (image.width - width) / 2, (image.height - height) / 2, width, height)
        val file = File(cacheDir, "cropped_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        setResult(RESULT_OK, Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)))
        finish()
    }
}
