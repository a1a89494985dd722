/*
 * The loading hooks that a presenter's view has to implement, even as no-ops.
 */
package com.cyvozo.android.facechange.base

interface IBaseView {

    fun showLoading()

    fun dismissLoading()
}
