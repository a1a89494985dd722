/*
 * Same structure as FrameAdapter: thumbnails are loaded from Constants.IMAGE_URL plus each item's
 * thumbnail path, and taps are reported to mItemClickListener with the item and position. setData
 * replaces the items and addData extends them.
 */
package com.cyvozo.android.facechange.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.cyvozo.android.facechange.Constants
import com.cyvozo.android.facechange.R
import com.cyvozo.android.facechange.glide.GlideApp
import com.cyvozo.android.facechange.mvp.model.bean.ItemBean
import com.cyvozo.android.facechange.view.recyclerview.ViewHolder
import com.cyvozo.android.facechange.view.recyclerview.adapter.CommonAdapter
import com.cyvozo.android.facechange.view.recyclerview.adapter.OnItemClickListener

class SelectFrameAdapter(
    mContext: Context,
    frames: ArrayList<ItemBean>,
    layoutId: Int, var mItemClickListener: OnItemClickListener
) : CommonAdapter<ItemBean>(mContext, frames, layoutId) {

    fun setData(frames: ArrayList<ItemBean>) {
        // Emptying the current list before the swap affects that list object for anyone else
        // holding it. Passing in the list already held leaves the adapter empty.
        mData.clear()
        mData = frames
        notifyDataSetChanged()
    }

    override fun bindData(holder: ViewHolder, data: ItemBean, position: Int) {
        holder.setImagePath(R.id.ivFrame, object : ViewHolder.HolderImageLoader(data.thumbnail) {
            override fun loadImage(iv: ImageView, url: String) {
                GlideApp.with(mContext)
                    .load(Constants.IMAGE_URL + url)
                    .placeholder(R.color.color_darker_gray)
                    .transition(DrawableTransitionOptions().crossFade())
                    .thumbnail(0.5f)
                    .into(iv)
            }
        })

        holder.setOnItemClickListener(View.OnClickListener {
            // position is captured at bind time. notifyDataSetChanged in setData and addData
            // rebinds every row, so the reported positions match the list after either call.
            mItemClickListener.onItemClick(data, position)
        })
    }

    fun addData(dataList: ArrayList<ItemBean>) {
        mData.addAll(dataList)
        notifyDataSetChanged()
    }
}
