/*
 * Holds one item-list reply: a status byte and an optional list of items.
 */
package com.cyvozo.android.facechange.mvp.model.bean

import java.io.Serializable
import java.util.ArrayList

data class ItemsResponseBean(val status: Byte, var data: ArrayList<ItemBean>?) : Serializable
