package com.cyvozo.android.facechange

class Constants {
    companion object {
        /** The frame server; the stand-in in stubs/ listens here on this machine. */
        const val BASE_URL = "http://localhost:8765/"
        const val IMAGE_URL = BASE_URL + "images/"
        const val LIMIT_PAGE_API = 10

        /** Saved photos live in this folder of the public DCIM directory. */
        const val FOLDER_IMAGES = "FaceChange"

        const val REQUEST_CODE_PHOTO_DETAIL = 100

        const val BUNDLE_ID = "bundle_id"
        const val BUNDLE_FRAME = "bundle_frame"
        const val BUNDLE_IMAGE_CROP_URI = "bundle_image_crop_uri"
        const val BUNDLE_PHOTO_DATA = "bundle_photo_data"
        const val BUNDLE_INDEX_PHOTO_DATA = "bundle_index_photo_data"

        const val MEN_FACE_ID = 1
        const val WOMEN_FACE_ID = 2
        const val COMMON_FACE_ID = 3
        const val FUNNY_FACE_ID = 4

        /** Not a resource id, so it never equals a drawer menu item's id. */
        const val FRAGMENT_HOME = 0
    }
}
