// Stand-in for the Android Image Cropper library (not served by any registry here): the crop
// activity has no crop view, so the guidelines it would draw are only named.
package com.theartofdev.edmodo.cropper

class CropImageView {

    enum class Guidelines { ON }
}
