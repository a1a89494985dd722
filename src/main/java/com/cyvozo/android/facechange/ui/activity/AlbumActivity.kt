/*
 * Shows the images read from a folder under the public DCIM directory in a two-column staggered
 * grid. initData fills fileList, initView attaches the lazily built adapter to the grid, and a
 * result from the photo detail screen removes one entry from both the list and the grid.
 */
package com.cyvozo.android.facechange.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Environment
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cyvozo.android.facechange.Constants
import com.cyvozo.android.facechange.R
import com.cyvozo.android.facechange.base.BaseActivity
import com.cyvozo.android.facechange.imageReader
import com.cyvozo.android.facechange.ui.adapter.AlbumAdapter
import kotlinx.android.synthetic.main.activity_album.*
import java.io.File

class AlbumActivity : BaseActivity() {

    /**
     * The adapter is built on first access with whatever list fileList holds at that moment. That
     * access must come after the reassignment in initData; otherwise the adapter and
     * onActivityResult would work on different lists.
     */
    private val mAdapter: AlbumAdapter by lazy {
        AlbumAdapter(this, fileList, R.layout.album_item)
    }

    var fileList = ArrayList<String>()

    override fun layoutId(): Int {
        return R.layout.activity_album
    }

    override fun initData() {
        val picFile = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM
            ).absolutePath + File.separator + Constants.FOLDER_IMAGES
        )
        fileList = imageReader(picFile)
    }

    override fun initView() {
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)

        }

        toolbar.setNavigationOnClickListener {
            finish()
        }

        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun start() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == Constants.REQUEST_CODE_PHOTO_DETAIL && resultCode == Activity.RESULT_OK) {
            // The returned index is removed from the list and the grid
            val position = data!!.getSerializableExtra(Constants.BUNDLE_INDEX_PHOTO_DATA) as Int
            // The index comes back from the detail screen and is removed from the same list the
            // adapter shows.
            fileList.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            // Items after the removed index each move up one position, so they are rebound to keep
            // their bound positions current.
            mAdapter.notifyItemRangeChanged(position, fileList.size)
        }
    }
}
