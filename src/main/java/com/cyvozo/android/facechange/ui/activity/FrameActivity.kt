/*
 * Lists the frames of one face category in a two-column staggered grid and turns a tapped frame
 * into a photo crop flow. The category id arrives in the intent. The presenter fetches the first
 * page in start and more pages when the scroll listener reports the end of the list, and each page
 * comes back through setItemList to be appended to the adapter. Tapping a frame stores it in
 * frame, opens the image picker, then opens the cropper locked to that frame's width-to-height
 * ratio, and finally hands the frame and the cropped image URI to EditPhotoActivity. Errors
 * replace the list with a centered no-network message.
 */
package com.cyvozo.android.facechange.ui.activity

import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.cyvozo.android.facechange.Constants.Companion.BUNDLE_FRAME
import com.cyvozo.android.facechange.Constants.Companion.BUNDLE_ID
import com.cyvozo.android.facechange.Constants.Companion.BUNDLE_IMAGE_CROP_URI
import com.cyvozo.android.facechange.Constants.Companion.COMMON_FACE_ID
import com.cyvozo.android.facechange.Constants.Companion.FUNNY_FACE_ID
import com.cyvozo.android.facechange.Constants.Companion.MEN_FACE_ID
import com.cyvozo.android.facechange.Constants.Companion.WOMEN_FACE_ID
import com.cyvozo.android.facechange.R
import com.cyvozo.android.facechange.base.BaseActivity
import com.cyvozo.android.facechange.mvp.contract.FrameContact
import com.cyvozo.android.facechange.mvp.model.bean.ItemBean
import com.cyvozo.android.facechange.mvp.presenter.FramePresenter
import com.cyvozo.android.facechange.ui.adapter.FrameAdapter
import com.cyvozo.android.facechange.view.recyclerview.OnLoadMoreListener
import com.cyvozo.android.facechange.view.recyclerview.RecyclerViewLoadMoreScroll
import com.cyvozo.android.facechange.view.recyclerview.adapter.OnItemClickListener

import kotlinx.android.synthetic.main.activity_frame.*

class FrameActivity : BaseActivity(), FrameContact.View, OnItemClickListener {
    // Attached in the init block during construction and detached in onDestroy, so the presenter
    // can call back into this view until the activity is destroyed.
    private val mPresenter: FramePresenter by lazy { FramePresenter() }

    // Backing list handed to the adapter when the adapter is first created.
    private var frames: ArrayList<ItemBean> = ArrayList()

    // Lazy, so it is built on first use in initView; this activity is also its item click
    // listener.
    private val mAdapter: FrameAdapter by lazy { FrameAdapter(this, this.frames, R.layout.frame_item, this) }

    // Read from the BUNDLE_ID extra; used as the title key and as the presenter's query for every
    // page.
    private var categoryId: Int? = null

    // Title lookup by category id; an id missing from the map makes the toolbar read "null Frame",
    // because a null String? concatenates as the text null.
    private val mapTitle = hashMapOf(
            COMMON_FACE_ID to "Common Face",
            FUNNY_FACE_ID to "Funny Face",
            MEN_FACE_ID to "Men's Face",
            WOMEN_FACE_ID to "Women's Face"
    )

    private var scrollListener: RecyclerViewLoadMoreScroll? = null
    private var loadingMore: Boolean = false
    // Frame chosen by the last tap, kept across the picker and crop results and used for both the
    // crop ratio and the edit screen.
    private var frame: ItemBean? = null
    private var layoutManager: StaggeredGridLayoutManager? = null

    init {
        mPresenter.attachView(this)
    }

    override fun layoutId(): Int = R.layout.activity_frame

    override fun initData() {
        categoryId = intent.getSerializableExtra(BUNDLE_ID) as Int?
    }

    override fun initView() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        supportActionBar?.title = mapTitle.get(this.categoryId) + " Frame"

        mRecyclerView.setAdapter(mAdapter)
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView.setLayoutManager(layoutManager)
        scrollListener = RecyclerViewLoadMoreScroll(layoutManager)
        scrollListener!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadingMore = true
                // A missing category id fails here with a NullPointerException instead of
                // requesting a page.
                mPresenter.loadMoreData(categoryId ?: throw NullPointerException())
            }
        })
        mRecyclerView.addOnScrollListener(scrollListener!!)

        mLayoutStatusView = multipleStatusView
    }

    override fun start() {
        mPresenter.getItemList(categoryId!!)
    }

    override fun setItemList(itemList: ArrayList<ItemBean>) {
        // Clears the loading state and notifies the scroll listener before appending, for both the
        // first page and load-more pages.
        loadingMore = false
        scrollListener!!.setLoaded()
        mAdapter.addData(itemList)
    }

    override fun showError(errorMsg: String) {
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

        val view: TextView = createCustomView("No network")

        multipleStatusView.showNoNetwork(view, layoutParams)
    }

    override fun showLoading() {
        multipleStatusView?.showLoading()
    }

    override fun dismissLoading() {
        multipleStatusView?.showContent()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onItemClick(data: Any?, position: Int) {
        frame = data as ItemBean
        CropImage.startPickImageActivity(this)
    }

    // Handles two chained steps: a picked image is sent to the cropper, and a finished crop opens
    // the editor; any result other than RESULT_OK, such as a cancel, is ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
                val imageUri: Uri = CropImage.getPickImageResultUri(this, data)
                startCropImageActivity(imageUri)
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                val result: CropImage.ActivityResult = CropImage.getActivityResult(data)
                val intent = Intent(this, EditPhotoActivity::class.java)
                intent.putExtra(BUNDLE_FRAME, frame)
                intent.putExtra(BUNDLE_IMAGE_CROP_URI, result.uri)
                startActivity(intent)
            }
        }
    }

    // Opens the cropper with a fixed ratio taken from the chosen frame, so a frame of width 3 and
    // height 4 gives a 3:4 crop box; frame must already be set by onItemClick or the !! throws.
    private fun startCropImageActivity(imageUri: Uri) {
        CropImage
                .activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .setFixAspectRatio(true)
                .setAspectRatio(frame!!.width, frame!!.height)
                .setActivityTitle(getString(R.string.crop_image_title))
                .start(this)
    }

    private fun createCustomView(message: String): TextView {
        val textView = TextView(this.applicationContext)
        textView.id = View.generateViewId()
        textView.text = message
        textView.gravity = Gravity.CENTER
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        return textView
    }
}
