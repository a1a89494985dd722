/*
 * Robolectric tests, drawn with native graphics so bitmaps have real pixels. They cover the path
 * from a tapped frame through pick and crop into EditPhotoActivity, that screen's frame strip,
 * resizing and saving, its no-network toast, ImageScale and EditPhotoPresenter paging. Most tests
 * start FrameServer first so requests to BASE_URL get answers; one stops it to reach the error
 * path.
 */
package com.cyvozo.android.facechange

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvozo.android.facechange.mvp.contract.EditPhotoContact
import com.cyvozo.android.facechange.mvp.model.bean.ItemBean
import com.cyvozo.android.facechange.mvp.presenter.EditPhotoPresenter
import com.cyvozo.android.facechange.ui.activity.EditPhotoActivity
import com.cyvozo.android.facechange.ui.activity.FrameActivity
import com.cyvozo.android.facechange.utils.ImageScale
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditPhotoTest {

    private fun photo(width: Int, height: Int): Uri {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "picked.png")
        // A blank ARGB bitmap saved as a PNG in the cache directory gives the picker a real file
        // of known size, for example 400 x 200.
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    private fun RecyclerView.tap(position: Int) {
        idleFor(100)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun aTappedFrameAndTheCroppedPhotoGoToEditPhoto() {
        FrameServer.start()
        // The category id goes in BUNDLE_ID; MEN_FACE_ID selects category 1, whose first frame is
        // frame_01.
        val frames = launch(FrameActivity::class.java, Intent().putExtra(Constants.BUNDLE_ID, Constants.MEN_FACE_ID))
        val list = frames.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { list.adapter!!.itemCount > 0 }
        list.tap(0)
        // Tapping a frame first opens the image chooser for a result.
        val pick = shadowOf(frames).nextStartedActivityForResult
        assertEquals(CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE, pick.requestCode)
        // Answers the chooser with the 400 x 200 file, as if the user had picked it; the frame
        // screen then starts the cropper.
        shadowOf(frames).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo(400, 200)))
        val crop = shadowOf(frames).nextStartedActivityForResult
        // Builds the crop activity from the intent the frame screen sent and reads the result it
        // holds after create, with no user step.
        val result = shadowOf(Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).create().get()).resultIntent
        val cropped = BitmapFactory.decodeFile(CropImage.getActivityResult(result).uri!!.path)
        // frame_01 is 300 x 400, so the largest 3:4 part of 400 x 200 is 150 x 200.
        assertEquals(150 to 200, cropped.width to cropped.height)
        // Passing the crop result back makes the frame screen start EditPhotoActivity.
        shadowOf(frames).receiveResult(crop.intent, Activity.RESULT_OK, result)
        val edit = frames.nextStarted()!!
        assertEquals(EditPhotoActivity::class.java.name, edit.component!!.className)
        // The frame travels whole as a Serializable ItemBean, compared by its data-class fields.
        assertEquals(ItemBean("1/frame_01.png", 300, 400, 1), edit.getSerializableExtra(Constants.BUNDLE_FRAME))
        assertEquals(CropImage.getActivityResult(result).uri, edit.getParcelableExtra<Uri>(Constants.BUNDLE_IMAGE_CROP_URI))
    }

    /**
     * A 400 x 300 frame of category 1 with a matching 400 x 300 photo, which skips the pick and
     * crop steps.
     */
    private fun editPhoto() = launch(EditPhotoActivity::class.java, Intent()
        .putExtra(Constants.BUNDLE_FRAME, ItemBean("1/frame_03.png", 400, 300, 1)).putExtra(Constants.BUNDLE_IMAGE_CROP_URI, photo(400, 300)))

    @Test
    fun editPhotoChangesTheFrameAndSavesIntoTheAlbum() {
        FrameServer.start()
        val edit = editPhoto()
        val strip = edit.findViewById<RecyclerView>(R.id.rvFrames)
        // The strip's first request brings one full page of LIMIT_PAGE_API frames.
        waitUntil { strip.adapter!!.itemCount == Constants.LIMIT_PAGE_API }
        val area = edit.findViewById<View>(R.id.flPhoto).layoutParams
        // The area's height follows the frame's 400 x 300 proportions at the area's width.
        assertEquals(ImageScale(400, area.width).resultScale(300), area.height)
        strip.tap(0)
        // Strip item 0 is frame_01 at 300 x 400, so tapping it turns the area from landscape to
        // portrait proportions.
        assertEquals(ImageScale(300, area.width).resultScale(400), area.height)
        idleFor(100)
        shadowOf(edit).clickMenuItem(R.id.itSave)
        val album = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), Constants.FOLDER_IMAGES)
        // Save has left exactly one image in the album folder, found through imageReader.
        assertEquals(1, imageReader(album).size)
    }

    @Test
    fun withoutServerEditPhotoSaysNoNetwork() {
        // With the server stopped, the first page request fails and showError's fixed toast text
        // appears.
        FrameServer.stop()
        editPhoto()
        waitUntil { ShadowToast.getTextOfLatestToast() == "No network" }
    }

    @Test
    fun imageScaleMapsTheFrameSizeOntoTheScreen() {
        val scale = ImageScale(1000, 500)
        // 300 * 500 / 1000 = 150: the value shrinks by the same ratio that maps 1000 onto 500.
        assertEquals(150, scale.resultScale(300))
        // setScale replaces both sides; mapping 300 onto 600 doubles values, so 300 gives 600.
        scale.setScale(300, 600)
        assertEquals(600, scale.resultScale(300))
    }

    @Test
    fun getItemListStartsAgainAtTheFirstPage() {
        FrameServer.start()
        val pages = ArrayList<ArrayList<ItemBean>>()
        val presenter = EditPhotoPresenter()
        presenter.attachView(object : EditPhotoContact.View {
            override fun setItemList(itemList: ArrayList<ItemBean>) { pages.add(itemList) }
            override fun showError(errorMsg: String) {}
            override fun showLoading() {}
            override fun dismissLoading() {}
        })
        // Two rounds: the second getItemList must begin again at page 1, not continue after page
        // 2.
        for (round in 0..1) {
            presenter.getItemList(Constants.MEN_FACE_ID)
            waitUntil { pages.size == 2 * round + 1 }
            presenter.loadMoreData(Constants.MEN_FACE_ID)
            waitUntil { pages.size == 2 * round + 2 }
            // Category 1 has 11 frames, so each round sees a full page of 10 and then a page of 1.
            assertEquals(listOf(Constants.LIMIT_PAGE_API, 1), pages.takeLast(2).map { it.size })
        }
    }
}
