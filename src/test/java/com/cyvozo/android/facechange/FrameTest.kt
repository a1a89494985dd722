package com.cyvozo.android.facechange

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.FileNotFoundException
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class FrameTest {

    @Test
    fun eachCategoryCardOpensItsFrames() {
        val categories = Robolectric.buildActivity(CategoryFrameActivity::class.java).setup().get()
        val cards = mapOf(R.id.cvMen to (Constants.MEN_FACE_ID to "Men's Face Frame"),
            R.id.cvWomen to (Constants.WOMEN_FACE_ID to "Women's Face Frame"),
            R.id.cvCommon to (Constants.COMMON_FACE_ID to "Common Face Frame"),
            R.id.cvFunny to (Constants.FUNNY_FACE_ID to "Funny Face Frame"))
        for ((card, expected) in cards) {
            categories.findViewById<CardView>(card).performClick()
            val intent = shadowOf(categories).nextStartedActivity
            assertEquals(FrameActivity::class.java.name, intent.component!!.className)
            assertEquals(expected.first, intent.getIntExtra(Constants.BUNDLE_ID, 0))
            val frames = Robolectric.buildActivity(FrameActivity::class.java, intent).create().get()
            assertEquals(expected.second, frames.supportActionBar!!.title)
        }
    }

    @Test
    fun framesComePageByPageFromTheServer() {
        FrameServer.start()
        val intent = Intent().putExtra(Constants.BUNDLE_ID, Constants.MEN_FACE_ID)
        val frames = Robolectric.buildActivity(FrameActivity::class.java, intent).setup().get()
        val list = frames.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { list.adapter!!.itemCount == Constants.LIMIT_PAGE_API }
        assertEquals(View.VISIBLE, list.visibility)
        list.scrollToPosition(Constants.LIMIT_PAGE_API - 1)
        waitUntil { list.adapter!!.itemCount == Constants.LIMIT_PAGE_API + 1 }
    }

    @Test
    fun withoutServerNoNetworkShowsAndATapTriesAgain() {
        FrameServer.stop()
        val intent = Intent().putExtra(Constants.BUNDLE_ID, Constants.WOMEN_FACE_ID)
        val frames = Robolectric.buildActivity(FrameActivity::class.java, intent).setup().get()
        val status = frames.findViewById<MultipleStatusView>(R.id.multipleStatusView)
        fun noNetwork() = (0 until status.childCount).map { status.getChildAt(it) }
            .filter { it is TextView && it.visibility == View.VISIBLE && it.text == "No network" }
        waitUntil { noNetwork().isNotEmpty() }
        FrameServer.start()
        status.performClick()
        val list = frames.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { list.adapter!!.itemCount == 3 && list.visibility == View.VISIBLE }
        assertTrue(noNetwork().isEmpty())
    }

    /** Records what the presenter delivers. */
    private class Frames : FrameContact.View {
        val pages = ArrayList<ArrayList<ItemBean>>()
        override fun setItemList(itemList: ArrayList<ItemBean>) { pages.add(itemList) }
        override fun showError(errorMsg: String) {}
        override fun showLoading() {}
        override fun dismissLoading() {}
    }

    @Test
    fun framePresenterPagesOnlyForAnAttachedView() {
        FrameServer.start()
        val presenter = FramePresenter()
        val view = Frames()
        presenter.attachView(view)
        presenter.getItemList(Constants.MEN_FACE_ID)
        waitUntil { view.pages.size == 1 }
        presenter.getItemList(Constants.MEN_FACE_ID)
        waitUntil { view.pages.size == 2 }
        assertEquals(view.pages[0], view.pages[1])
        // Detached, the answer to page 2 reaches no view and the page stays.
        presenter.detachView()
        presenter.loadMoreData(Constants.MEN_FACE_ID)
        Thread.sleep(1000)
        idleFor(java.time.Duration.ofMillis(1))
        presenter.attachView(view)
        presenter.loadMoreData(Constants.MEN_FACE_ID)
        waitUntil { view.pages.size == 3 }
        assertEquals(1, view.pages[2].size)
    }

    @Test
    fun loadMoreFiresOnceUntilLoaded() {
        val activity = Robolectric.buildActivity(CategoryFrameActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        list.layoutManager = manager
        list.adapter = AlbumAdapter(activity, arrayListOf("a.jpg", "b.jpg", "c.jpg"), R.layout.album_item)
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 2000)
        var calls = 0
        val scroll = RecyclerViewLoadMoreScroll(manager)
        scroll.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() { calls++ }
        })
        scroll.onScrolled(list, 0, 10)
        scroll.onScrolled(list, 0, 10)
        assertEquals(1, calls)
        scroll.setLoaded()
        scroll.onScrolled(list, 0, 10)
        assertEquals(2, calls)
    }

    private fun page(query: String) =
        Gson().fromJson(URL(Constants.BASE_URL + "frames?" + query).readText(), ItemsResponseBean::class.java)

    @Test
    fun serverListsFramesByPageWithTheirSizes() {
        FrameServer.start()
        val first = page("page=1&limit=10&category_id=1")
        assertEquals(10, first.data!!.size)
        assertEquals(ItemBean("1/frame_01.png", 300, 400, 1), first.data!![0])
        assertEquals(listOf("1/frame_11.png"), page("page=2&limit=10&category_id=1").data!!.map { it.thumbnail })
        assertEquals(0, page("page=3&limit=10&category_id=1").data!!.size)
        assertEquals(200, (URL(Constants.IMAGE_URL + "1/frame_11.png").openConnection() as java.net.HttpURLConnection).responseCode)
        try {
            page("page=1&limit=10&category_id=9")
            throw AssertionError("an unknown category was listed")
        } catch (expected: FileNotFoundException) {
        }
    }
}
