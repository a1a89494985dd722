package com.cyvozo.android.facechange

import java.io.File

private val IMAGE_EXTENSIONS = arrayOf("jpg", "jpeg", "png", "webp")

/**
 * The paths of the image files in [folder]; empty when the folder is missing or holds none.
 */
fun imageReader(folder: File): ArrayList<String> {
    val images = ArrayList<String>()
    folder.listFiles()?.sorted()?.forEach {
        if (it.isFile && it.extension.lowercase() in IMAGE_EXTENSIONS) {
            images.add(it.absolutePath)
        }
    }
    return images
}
