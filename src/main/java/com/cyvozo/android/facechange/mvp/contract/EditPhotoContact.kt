/*
 * Contract of the edit screen: getItemList fetches the first page of a category and loadMoreData
 * the following ones. Each page arrives through setItemList and a failure through showError.
 */
package com.cyvozo.android.facechange.mvp.contract

import com.cyvozo.android.facechange.base.IBaseView
import com.cyvozo.android.facechange.base.IPresenter
import com.cyvozo.android.facechange.mvp.model.bean.ItemBean

interface EditPhotoContact {

    interface View : IBaseView {

        fun setItemList(itemList: ArrayList<ItemBean>)

        fun showError(errorMsg: String)
    }

    interface Presenter : IPresenter<View> {

        fun getItemList(categoryId: Int)

        fun loadMoreData(categoryId: Int)
    }
}
