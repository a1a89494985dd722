/*
 * Shows four category cards, and each card opens FrameActivity with a different face id passed
 * under Constants.BUNDLE_ID. The four card labels share one typeface loaded from the app assets
 * when the activity is constructed. initView applies the typeface and wires the clicks, and
 * onDestroy drops the reference. initData and start do nothing here.
 */
package com.cyvozo.android.facechange.ui.activity

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import com.cyvozo.android.facechange.Constants
import com.cyvozo.android.facechange.MyApplication
import com.cyvozo.android.facechange.R
import com.cyvozo.android.facechange.base.BaseActivity
import kotlinx.android.synthetic.main.activity_category_frame.*

class CategoryFrameActivity : BaseActivity() {

    // The font is loaded through the application context in the field initializer, once per
    // activity instance and before any view exists. It is nullable so onDestroy can clear it.
    private var appleChancery: Typeface? =
        Typeface.createFromAsset(
            MyApplication.context.assets,
            "fonts/Apple_Chancery.ttf"
        )

    override fun layoutId(): Int {
        return R.layout.activity_category_frame
    }

    override fun initData() {

    }

    override fun initView() {
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        toolbar.setNavigationOnClickListener {
            finish()
        }

        // All four cards use the same handler, which tells them apart by view id.
        cvMen.setOnClickListener { openActivity(it) }
        cvWomen.setOnClickListener { openActivity(it) }
        cvCommon.setOnClickListener { openActivity(it) }
        cvFunny.setOnClickListener { openActivity(it) }

        tvCommon.typeface = appleChancery
        tvFunny.typeface = appleChancery
        tvMen.typeface = appleChancery
        tvWomen.typeface = appleChancery
    }

    // Maps a clicked card's view id to its face id and starts FrameActivity with it. An id that
    // matches none of the four branches starts nothing.
    private fun openActivity(item: View) {
        when (item.id) {
            R.id.cvMen -> {
                val frameActivity = Intent(this, FrameActivity::class.java)
                frameActivity.putExtra(Constants.BUNDLE_ID, Constants.MEN_FACE_ID)
                startActivity(frameActivity)
            }
            R.id.cvWomen -> {
                val frameActivity = Intent(this, FrameActivity::class.java)
                frameActivity.putExtra(Constants.BUNDLE_ID, Constants.WOMEN_FACE_ID)
                startActivity(frameActivity)
            }
            R.id.cvCommon -> {
                val frameActivity = Intent(this, FrameActivity::class.java)
                frameActivity.putExtra(Constants.BUNDLE_ID, Constants.COMMON_FACE_ID)
                startActivity(frameActivity)
            }
            R.id.cvFunny -> {
                val frameActivity = Intent(this, FrameActivity::class.java)
                frameActivity.putExtra(Constants.BUNDLE_ID, Constants.FUNNY_FACE_ID)
                startActivity(frameActivity)
            }
        }
    }

    override fun start() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The typeface reference is cleared after the base class teardown has run.
        appleChancery = null
    }
}
