package com.cyvozo.android.facechange.mvp.model.bean

import java.io.Serializable

/**
 * A frame from the frame server: its image path under IMAGE_URL, its size in pixels and its
 * category.
 */
data class ItemBean(val thumbnail: String, val width: Int, val height: Int, val categoryId: Int) : Serializable
