/*
 * Base adapter that inflates one layout for every row and leaves filling it to bindData; the row
 * count is the size of the list.
 */
package com.cyvozo.android.facechange.view.recyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyvozo.android.facechange.view.recyclerview.ViewHolder

/** Inflates [layoutId] for each item of [mData] and lets bindData fill it. */
abstract class CommonAdapter<T>(
    protected var mContext: Context,
    protected var mData: ArrayList<T>,
    private val layoutId: Int
) : RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // mData is read at bind time, so changes to the list appear only after the adapter is
        // notified.
        bindData(holder, mData[position], position)
    }

    override fun getItemCount(): Int = mData.size

    protected abstract fun bindData(holder: ViewHolder, data: T, position: Int)
}
