/*
 * Shows the cropped photo under a frame image in an area sized to the screen width and the frame's
 * proportions. It fills a horizontal strip with frames of the same category, page by page, through
 * EditPhotoPresenter. The presenter is attached when the object is built and detached in
 * onDestroy. BaseActivity's call order means initData reads the frame before initView and start
 * use it. Tapping a strip item swaps the frame, and Save draws the photo area into a bitmap and
 * writes it out as a JPEG.
 */
package com.cyvozo.android.facechange.ui.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cyvozo.android.facechange.Constants
import com.cyvozo.android.facechange.R
import com.cyvozo.android.facechange.base.BaseActivity
import com.cyvozo.android.facechange.glide.GlideApp
import com.cyvozo.android.facechange.mvp.contract.EditPhotoContact
import com.cyvozo.android.facechange.mvp.model.bean.ItemBean
import com.cyvozo.android.facechange.mvp.presenter.EditPhotoPresenter
import com.cyvozo.android.facechange.ui.adapter.SelectFrameAdapter
import com.cyvozo.android.facechange.utils.ImageScale
import com.cyvozo.android.facechange.view.recyclerview.OnLoadMoreListener
import com.cyvozo.android.facechange.view.recyclerview.RecyclerViewLoadMoreScroll
import com.cyvozo.android.facechange.view.recyclerview.adapter.OnItemClickListener
import kotlinx.android.synthetic.main.activity_edit_photo.*
import java.io.File
import java.io.FileOutputStream

/**
 * Puts the cropped photo inside a frame; the strip offers the other frames of the same category,
 * and Save writes the framed photo into the album folder.
 */
class EditPhotoActivity : BaseActivity(), EditPhotoContact.View, OnItemClickListener {
    private val mPresenter: EditPhotoPresenter by lazy { EditPhotoPresenter() }

    private val frames: ArrayList<ItemBean> = ArrayList()

    private val mAdapter: SelectFrameAdapter by lazy { SelectFrameAdapter(this, frames, R.layout.frame_item, this) }

    private var scrollListener: RecyclerViewLoadMoreScroll? = null

    private lateinit var frame: ItemBean

    /**
     * Attaching at construction gives the presenter its view before start() asks for the first
     * page.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int = R.layout.activity_edit_photo

    override fun initData() {
        // The launching intent must carry an ItemBean under BUNDLE_FRAME, or this cast throws; it
        // runs before initView and start, which both read frame.
        frame = intent.getSerializableExtra(Constants.BUNDLE_FRAME) as ItemBean
    }

    override fun initView() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        // Shows the cropped photo from the URI that the crop step put in the intent.
        ivPhoto.setImageURI(intent.getParcelableExtra<Uri>(Constants.BUNDLE_IMAGE_CROP_URI))
        showFrame()

        // A single row laid out horizontally, so the strip scrolls sideways and load-more triggers
        // when the rightmost item comes into view.
        val layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
        rvFrames.layoutManager = layoutManager
        rvFrames.adapter = mAdapter
        // The listener must share this same manager to find the last visible position.
        scrollListener = RecyclerViewLoadMoreScroll(layoutManager)
        scrollListener!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Uses the category of the frame shown now, which changes whenever a strip item is
                // tapped.
                mPresenter.loadMoreData(frame.categoryId)
            }
        })
        rvFrames.addOnScrollListener(scrollListener!!)
    }

    override fun start() {
        // getItemList starts from the first page; EditPhotoTest checks this by paging twice.
        mPresenter.getItemList(frame.categoryId)
    }

    /** The photo area takes the screen's width and the frame's proportions. */
    private fun showFrame() {
        // The width is the full screen width in pixels, and the height is the frame's height
        // scaled the way ImageScale maps sizes; in EditPhotoTest, ImageScale(1000, 500) turns 300
        // into 150, halving it just as 500 is half of 1000.
        val width = resources.displayMetrics.widthPixels
        // Assigning layoutParams back requests a new layout; changing the fields alone would not.
        flPhoto.layoutParams = flPhoto.layoutParams.apply {
            this.width = width
            height = ImageScale(frame.width, width).resultScale(frame.height)
        }
        // thumbnail is a path relative to IMAGE_URL, such as 1/frame_01.png.
        GlideApp.with(this).load(Constants.IMAGE_URL + frame.thumbnail).into(ivFrame)
    }

    override fun setItemList(itemList: ArrayList<ItemBean>) {
        // Re-arms the scroll listener, so reaching the end again asks for the next page.
        scrollListener!!.setLoaded()
        mAdapter.addData(itemList)
    }

    /** A failed page says "No network"; scrolling to the end of the strip asks for it again. */
    override fun showError(errorMsg: String) {
        // The listener is reset first so a later scroll to the end can retry; the toast ignores
        // errorMsg.
        scrollListener!!.setLoaded()
        Toast.makeText(this, "No network", Toast.LENGTH_SHORT).show()
    }

    override fun showLoading() {}

    override fun dismissLoading() {}

    override fun onItemClick(data: Any?, position: Int) {
        // The strip passes the tapped ItemBean; showFrame then resizes the photo area and loads
        // the new frame image.
        frame = data as ItemBean
        showFrame()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.edit_photo_item, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only Save is handled here; every other item falls through to the superclass.
        if (item.itemId == R.id.itSave) {
            savePhoto()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun savePhoto() {
        // Captures the area at its laid-out size, so the saved image has flPhoto's pixel width and
        // height and holds everything that view draws.
        val bitmap = Bitmap.createBitmap(flPhoto.width, flPhoto.height, Bitmap.Config.ARGB_8888)
        flPhoto.draw(Canvas(bitmap))
        // The folder is DCIM/FaceChange in public external storage, which imageReader also reads
        // in the tests; mkdirs does nothing when the folder already exists.
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), Constants.FOLDER_IMAGES)
        folder.mkdirs()
        // The millisecond timestamp gives each save a new name, JPEG quality is 95 out of 100, and
        // `use` closes the stream even if compress throws.
        FileOutputStream(File(folder, "IMG_" + System.currentTimeMillis() + ".jpg")).use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it)
        }
        Toast.makeText(this, R.string.saved_photo, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the view and disposes pending requests, so a late page does not reach this
        // destroyed activity.
        mPresenter.detachView()
    }
}
