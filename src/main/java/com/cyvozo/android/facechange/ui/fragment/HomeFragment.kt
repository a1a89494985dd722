/*
 * Shows five home-screen buttons in the Apple Chancery font and sends every click to one handler
 * that picks the action by view id. Album and frame start in-app activities, guide and other-app
 * open URIs from string resources, and rate-us shows RateUsFragment.
 */
package com.cyvozo.android.facechange.ui.fragment

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.cyvozo.android.facechange.MyApplication
import com.cyvozo.android.facechange.R
import com.cyvozo.android.facechange.base.BaseFragment
import com.cyvozo.android.facechange.ui.activity.AlbumActivity
import com.cyvozo.android.facechange.ui.activity.CategoryFrameActivity

class HomeFragment : BaseFragment() {
    private var mRateUsFragment: RateUsFragment? = null

    private var mTitle: String? = null

    private var appleChancery: Typeface? = null

    /**
     * Runs when the fragment is constructed, before it has a context, so the font is read from the
     * application context's assets.
     */
    init {
        appleChancery = Typeface.createFromAsset(MyApplication.context.assets, "fonts/Apple_Chancery.ttf")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * requireView throws if called before the layout is inflated. All five buttons share
     * openActivity, which tells them apart by id.
     */
    override fun initView() {
        requireView().findViewById<Button>(R.id.btAlbum).setTypeface(appleChancery)
        requireView().findViewById<Button>(R.id.btFrame).setTypeface(appleChancery)
        requireView().findViewById<Button>(R.id.btOtherApp).setTypeface(appleChancery)
        requireView().findViewById<Button>(R.id.btRateUs).setTypeface(appleChancery)
        requireView().findViewById<Button>(R.id.btGuide).setTypeface(appleChancery)

        requireView().findViewById<Button>(R.id.btAlbum).setOnClickListener { v -> openActivity(v) }
        requireView().findViewById<Button>(R.id.btFrame).setOnClickListener { v -> openActivity(v) }
        requireView().findViewById<Button>(R.id.btRateUs).setOnClickListener { v -> openActivity(v) }
        requireView().findViewById<Button>(R.id.btOtherApp).setOnClickListener { v -> openActivity(v) }
        requireView().findViewById<Button>(R.id.btGuide).setOnClickListener { v -> openActivity(v) }
    }

    private fun openActivity(item: View) {
        when (item.id) {

            R.id.btAlbum -> startActivity(Intent(activity, AlbumActivity::class.java))

            R.id.btFrame -> startActivity(Intent(activity, CategoryFrameActivity::class.java))

            // If no installed app handles ACTION_VIEW for the parsed URI, startActivity throws
            // ActivityNotFoundException.
            R.id.btGuide -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.guide_video))))

            R.id.btOtherApp -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.other_app))))

            R.id.btRateUs -> {
                // show returns Unit, so the elvis fallback runs only when mRateUsFragment is null
                // and then shows a new instance titled "Rate Us". activity!! throws if the
                // fragment is detached.
                mRateUsFragment?.show(activity!!.supportFragmentManager, "rateus")
                        ?: RateUsFragment.getInstance("Rate Us").show(activity!!.supportFragmentManager, "rateus")
            }
        }
    }

    override fun lazyLoad() {
    }

    override fun onDestroy() {
        super.onDestroy()
        appleChancery = null
    }

    companion object {

        fun getInstance(title: String): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            fragment.mTitle = title
            fragment.arguments = bundle
            return fragment
        }
    }
}
