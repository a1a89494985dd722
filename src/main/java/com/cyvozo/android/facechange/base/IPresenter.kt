/*
 * Attaches and detaches a presenter's view; because V is declared `in`, a presenter for a wider
 * view type also serves a narrower one.
 */
package com.cyvozo.android.facechange.base

interface IPresenter<in V : IBaseView> {

    fun attachView(mRootView: V)

    fun detachView()
}
