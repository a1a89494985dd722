/*
 * Binds a list of photo path strings into ImageViews through Glide. Tapping a photo opens
 * ImageViewActivity with its path and index, expecting a result under REQUEST_CODE_PHOTO_DETAIL.
 */
package com.cyvozo.android.facechange.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.cyvozo.android.facechange.Constants
import com.cyvozo.android.facechange.R
import com.cyvozo.android.facechange.glide.GlideApp
import com.cyvozo.android.facechange.ui.activity.ImageViewActivity
import com.cyvozo.android.facechange.view.recyclerview.ViewHolder
import com.cyvozo.android.facechange.view.recyclerview.adapter.CommonAdapter

class AlbumAdapter(
    mContext: Context,
    items: ArrayList<String>,
    layoutId: Int
) : CommonAdapter<String>(mContext, items, layoutId) {
    override fun bindData(holder: ViewHolder, data: String, position: Int) {
        // The path is passed to Glide as given. Glide shows a gray placeholder, first loads a copy
        // at half the target size, then cross-fades in the full image.
        holder.setImagePath(R.id.ivPhoto, object : ViewHolder.HolderImageLoader(data) {
            override fun loadImage(iv: ImageView, url: String) {
                GlideApp.with(mContext)
                    .load(url)
                    .placeholder(R.color.color_darker_gray)
                    .transition(DrawableTransitionOptions().crossFade())
                    .thumbnail(0.5f)
                    .into(iv)
            }
        })
        holder.setOnItemClickListener(View.OnClickListener {
            // mContext is cast to Activity, so the adapter must be built with an Activity context,
            // or a tap throws ClassCastException.
            val intent = Intent(mContext as Activity, ImageViewActivity::class.java)
            intent.putExtra(Constants.BUNDLE_PHOTO_DATA, data)
            intent.putExtra(Constants.BUNDLE_INDEX_PHOTO_DATA, position)
            (mContext as Activity).startActivityForResult(intent, Constants.REQUEST_CODE_PHOTO_DETAIL)
        })
    }

}
