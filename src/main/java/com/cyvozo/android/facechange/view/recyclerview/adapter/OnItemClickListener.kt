/*
 * Click callback for adapters, handing over the row's item untyped along with its position;
 * EditPhotoActivity casts the item to ItemBean.
 */
package com.cyvozo.android.facechange.view.recyclerview.adapter

interface OnItemClickListener {

    fun onItemClick(data: Any?, position: Int)
}
