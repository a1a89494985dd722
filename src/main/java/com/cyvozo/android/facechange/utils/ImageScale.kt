/*
 * Converts sizes from an original width to a target width by a fixed ratio.
 */
package com.cyvozo.android.facechange.utils

import kotlin.math.roundToInt

class ImageScale {

    var scale: Float = 1f
        private set

    constructor(originWidth: Int, width: Int) : super() {
        setScale(originWidth, width)
    }

    fun setScale(originWidth: Int, width: Int) {
        this.scale = originWidth.toFloat() / width
    }

    fun resultScale(value: Int): Int {
        // With originWidth 2000 and width 500, scale is 4, so 1000 maps to 250.
        return (value / scale).roundToInt()
    }
}
