/*
 * Robolectric tests of the frame screens. Each category card opens FrameActivity with its title,
 * and frames arrive in pages of LIMIT_PAGE_API as the list scrolls. A failed load shows a
 * no-network view that retries when tapped. FramePresenter delivers pages only while a view is
 * attached, and the load-more listener fires once until it is re-armed. The frame server's JSON
 * paging is also checked directly, page by page, along with its thumbnails and its answer for an
 * unknown category.
 */
package com.cyvozo.android.facechange

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cyvozo.android.facechange.mvp.contract.FrameContact
import com.cyvozo.android.facechange.mvp.model.bean.ItemBean
import com.cyvozo.android.facechange.mvp.model.bean.ItemsResponseBean
import com.cyvozo.android.facechange.mvp.presenter.FramePresenter
import com.cyvozo.android.facechange.ui.activity.CategoryFrameActivity
import com.cyvozo.android.facechange.ui.activity.FrameActivity
import com.cyvozo.android.facechange.ui.adapter.AlbumAdapter
import com.cyvozo.android.facechange.view.MultipleStatusView
import com.cyvozo.android.facechange.view.recyclerview.OnLoadMoreListener
import com.cyvozo.android.facechange.view.recyclerview.RecyclerViewLoadMoreScroll
import com.google.gson.Gson
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.FileNotFoundException
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class FrameTest {

    /**
     * FrameActivity reads its category from BUNDLE_ID.
     */
    private fun frames(categoryId: Int) = launch(FrameActivity::class.java, Intent().putExtra(Constants.BUNDLE_ID, categoryId))

    @Test
    fun eachCategoryCardOpensItsFrames() {
        val categories = launch(CategoryFrameActivity::class.java)
        // Each card is paired with the title its FrameActivity must show in the action bar.
        for ((card, title) in mapOf(R.id.cvMen to "Men's Face Frame", R.id.cvWomen to "Women's Face Frame",
                R.id.cvCommon to "Common Face Frame", R.id.cvFunny to "Funny Face Frame")) {
            categories.findViewById<View>(card).performClick()
            // The click only records the start; the test launches FrameActivity from that intent
            // to read its title.
            val intent = categories.nextStarted()!!
            assertEquals(FrameActivity::class.java.name, intent.component!!.className)
            assertEquals(title, launch(FrameActivity::class.java, intent).supportActionBar!!.title)
        }
    }

    @Test
    fun framesComePageByPageFromTheServer() {
        FrameServer.start()
        val list = frames(Constants.MEN_FACE_ID).findViewById<RecyclerView>(R.id.mRecyclerView)
        // Category 1 has 11 frames, so the first page fills 10 rows.
        waitUntil { list.adapter!!.itemCount == Constants.LIMIT_PAGE_API }
        // Showing the last row makes the scroll listener ask for page 2, which adds the eleventh
        // frame.
        list.scrollToPosition(Constants.LIMIT_PAGE_API - 1)
        waitUntil { list.adapter!!.itemCount == Constants.LIMIT_PAGE_API + 1 }
    }

    @Test
    fun withoutServerNoNetworkShowsAndATapTriesAgain() {
        FrameServer.stop()
        // The women's category, whose list later holds 3 frames.
        val frames = frames(Constants.WOMEN_FACE_ID)
        val status = frames.findViewById<MultipleStatusView>(R.id.multipleStatusView)
        // Looks for a visible TextView reading "No network" among the status view's children.
        fun noNetworkShown() = (0 until status.childCount).map { status.getChildAt(it) }
            .any { it is TextView && it.visibility == View.VISIBLE && it.text == "No network" }
        waitUntil { noNetworkShown() }
        FrameServer.start()
        // The tap reaches BaseActivity's listener, which calls start() again, now with the server
        // up.
        status.performClick()
        val list = frames.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Success must show the list again as well as fill it; showing the content sets the
        // no-network view to GONE.
        waitUntil { list.adapter!!.itemCount == 3 && list.visibility == View.VISIBLE }
        assertFalse(noNetworkShown())
    }

    @Test
    fun framePresenterPagesOnlyForAnAttachedView() {
        FrameServer.start()
        val pages = ArrayList<ArrayList<ItemBean>>()
        val view = object : FrameContact.View {
            override fun setItemList(itemList: ArrayList<ItemBean>) { pages.add(itemList) }
            override fun showError(errorMsg: String) {}
            override fun showLoading() {}
            override fun dismissLoading() {}
        }
        val presenter = FramePresenter()
        presenter.attachView(view)
        // First page of category 1, which holds 10 frames.
        presenter.getItemList(Constants.MEN_FACE_ID)
        waitUntil { pages.size == 1 }
        // Detached, the answer to page 2 reaches no view and the page stays.
        presenter.detachView()
        // With no view attached the answer is dropped; had it advanced the page, the later call
        // would fetch page 3, which is empty, and the size check would fail.
        presenter.loadMoreData(Constants.MEN_FACE_ID)
        // The sleep gives the detached request time to come back before the view is attached
        // again.
        Thread.sleep(1000)
        idleFor(1)
        presenter.attachView(view)
        presenter.loadMoreData(Constants.MEN_FACE_ID)
        waitUntil { pages.size == 2 }
        assertEquals(1, pages[1].size)
    }

    @Test
    fun loadMoreFiresOnceUntilLoaded() {
        val activity = launch(CategoryFrameActivity::class.java)
        // Two columns with three items in a 600 x 2000 box, so the last item, position 2, is on
        // screen without any scrolling.
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        val list = RecyclerView(activity)
        list.layoutManager = manager
        list.adapter = AlbumAdapter(activity, arrayListOf("a.jpg", "b.jpg", "c.jpg"), R.layout.album_item)
        // Measuring and laying out by hand gives the manager visible positions without attaching
        // the list to a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 2000)
        var calls = 0
        val scroll = RecyclerViewLoadMoreScroll(manager)
        scroll.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() { calls++ }
        })
        // onScrolled is called directly; the second call finds loading set and does nothing.
        scroll.onScrolled(list, 0, 10)
        scroll.onScrolled(list, 0, 10)
        assertEquals(1, calls)
        // setLoaded re-arms the listener, so the next call fires again.
        scroll.setLoaded()
        scroll.onScrolled(list, 0, 10)
        assertEquals(2, calls)
    }

    private fun page(query: String) =
        Gson().fromJson(URL(Constants.BASE_URL + "frames?limit=10&" + query).readText(), ItemsResponseBean::class.java).data!!

    @Test
    fun serverListsFramesByPageWithTheirSizes() {
        FrameServer.start()
        // Page 1 of category 1 holds 10 frames and page 2 holds the eleventh; page 3 is empty
        // rather than an error.
        assertEquals(10, page("page=1&category_id=1").size)
        assertEquals(ItemBean("1/frame_01.png", 300, 400, 1), page("page=1&category_id=1")[0])
        assertEquals(listOf("1/frame_11.png"), page("page=2&category_id=1").map { it.thumbnail })
        assertTrue(page("page=3&category_id=1").isEmpty())
        // The thumbnail path resolves under IMAGE_URL to a file with real bytes.
        assertTrue(URL(Constants.IMAGE_URL + "1/frame_11.png").readBytes().isNotEmpty())
        // An unknown category is answered as not found, which URL.readText reports as a
        // FileNotFoundException.
        assertThrows(FileNotFoundException::class.java) { page("page=1&category_id=9") }
    }
}
