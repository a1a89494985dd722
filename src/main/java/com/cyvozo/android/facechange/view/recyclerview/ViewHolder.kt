/*
 * A ViewHolder that delegates image binding: the caller supplies a HolderImageLoader that carries
 * the path and decides how the image is loaded, and the holder only finds the ImageView by its id.
 */
package com.cyvozo.android.facechange.view.recyclerview

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun setImagePath(viewId: Int, imageLoader: HolderImageLoader): ViewHolder {
        imageLoader.loadImage(itemView.findViewById(viewId), imageLoader.path)
        return this
    }

    fun setOnItemClickListener(listener: View.OnClickListener) {
        itemView.setOnClickListener(listener)
    }

    abstract class HolderImageLoader(val path: String) {

        abstract fun loadImage(iv: ImageView, url: String)
    }
}
