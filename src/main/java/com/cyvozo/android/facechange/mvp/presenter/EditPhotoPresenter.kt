/*
 * Loads a category's items page by page from ItemModel and hands each page to the attached view.
 * getItemList restarts at page 1 and hides the loading indicator on success, while loadMoreData
 * asks for whatever page is current. Both share the page counter and register their subscriptions
 * through addSubscription.
 */
package com.cyvozo.android.facechange.mvp.presenter

import com.cyvozo.android.facechange.Constants
import com.cyvozo.android.facechange.base.BasePresenter
import com.cyvozo.android.facechange.mvp.contract.EditPhotoContact
import com.cyvozo.android.facechange.mvp.model.ItemModel
import com.cyvozo.android.facechange.mvp.model.bean.ItemsResponseBean

class EditPhotoPresenter : BasePresenter<EditPhotoContact.View>(), EditPhotoContact.Presenter {
    private val itemModel: ItemModel by lazy { ItemModel() }
    private var countItemPresent = Constants.LIMIT_PAGE_API
    /**
     * Next page to request. It advances only after a successful reply reaches a non-null view: for
     * example, 1 becomes 2 after getItemList, then 3 after one loadMoreData.
     */
    private var page = 1

    override fun loadMoreData(categoryId: Int) {

        itemModel.loadMoreData(page, Constants.LIMIT_PAGE_API, categoryId)?.subscribe({ t: ItemsResponseBean ->

            mRootView?.apply {
                countItemPresent = t.data?.size ?: 0
                setItemList(t.data ?: ArrayList())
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
        page = 1
        // If the model returns null here, no subscription is made and the elvis on the closing
        // line throws NullPointerException.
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
