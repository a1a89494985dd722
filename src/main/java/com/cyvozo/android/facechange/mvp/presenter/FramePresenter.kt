/*
 * Pages through a category's items via ItemModel for the frame view, sharing one page counter
 * between a first load and later loads. getItemList shows the loading indicator, resets to page 1
 * and dismisses the indicator on success. loadMoreData fetches the current page without calling
 * checkViewAttached or showLoading. Errors from either reach showError as the throwable's text.
 */
package com.cyvozo.android.facechange.mvp.presenter

import com.cyvozo.android.facechange.Constants
import com.cyvozo.android.facechange.base.BasePresenter
import com.cyvozo.android.facechange.mvp.contract.FrameContact
import com.cyvozo.android.facechange.mvp.model.ItemModel
import com.cyvozo.android.facechange.mvp.model.bean.ItemsResponseBean

class FramePresenter : BasePresenter<FrameContact.View>(), FrameContact.Presenter {
    private val itemModel: ItemModel by lazy { ItemModel() }
    private var countItemPresent = Constants.LIMIT_PAGE_API
    private var page = 1

    override fun loadMoreData(categoryId: Int) {

        itemModel.loadMoreData(page, Constants.LIMIT_PAGE_API, categoryId)?.subscribe({ t: ItemsResponseBean ->

            mRootView?.apply {
                countItemPresent = t.data?.size ?: 0
                setItemList(t.data ?: ArrayList())
                // This is skipped when no view is attached, so the same page is requested again
                // next time.
                page++
            }
        },
                {
                    mRootView?.apply {
                        showError(it.toString())
                    }
                })?.also {

            addSubscription(it)
        }
    }

    override fun getItemList(categoryId: Int) {

        checkViewAttached()
        mRootView?.showLoading()

        page = 1
        // When the model yields no subscription, the closing line throws NullPointerException.
        itemModel.loadMoreData(page, Constants.LIMIT_PAGE_API, categoryId)?.subscribe(
                {
                    mRootView?.apply {
                        dismissLoading()
                        countItemPresent = it.data?.size ?: 0
                        setItemList(it.data ?: ArrayList())
                        page++
                    }
                },
                {
                    mRootView?.apply {
                        showError(it.toString())
                    }
                })?.also {
            addSubscription(it)
        } ?: throw NullPointerException()
    }
}
