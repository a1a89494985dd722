/*
 * Shows the app name and version in a bundled font and asks for storage write permission. Only
 * when a permission result for request code 0 arrives does it play a two-second fade from 0.3 to
 * full opacity on the version label. The end of that fade opens MainActivity and closes this
 * screen.
 */
package com.cyvozo.android.facechange.ui.activity

import android.Manifest
import android.content.Intent
import android.graphics.Typeface
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import com.cyvozo.android.facechange.MyApplication
import com.cyvozo.android.facechange.R
import com.cyvozo.android.facechange.base.BaseActivity
import com.cyvozo.android.facechange.utils.AppUtils

import kotlinx.android.synthetic.main.activity_splash.*

import pub.devrel.easypermissions.EasyPermissions

class SplashActivity : BaseActivity() {
    private var alphaAnimation: AlphaAnimation? = null
    /**
     * Loaded from the application context's assets as soon as the activity object is constructed,
     * before initView applies it to both labels.
     */
    private var appleChancery: Typeface? = Typeface.createFromAsset(MyApplication.context.assets, "fonts/Apple_Chancery.ttf")

    override fun start() {

    }

    override fun initData() {

    }

    override fun initView() {
        tvName.typeface = appleChancery
        tvVersionName.typeface = appleChancery
        tvVersionName.text = "v" + AppUtils.getVerName()

        alphaAnimation = AlphaAnimation(0.3f, 1.0f)
        alphaAnimation?.duration = 2000
        // The listener is attached before the permission request, so the fade's end leads to
        // redirectTo whichever permission callback starts it.
        alphaAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                redirectTo()
            }

            override fun onAnimationStart(animation: Animation) {}
        })
        checkPermission()
    }

    private fun checkPermission() {
        val perms = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Request code 0 here must match the value both permission callbacks check, or the fade
        // never starts and the splash stays up.
        EasyPermissions.requestPermissions(this, "Please accept for access resource", 0, *perms)
    }

    fun redirectTo() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // finish removes the splash from the back stack, so Back in MainActivity does not return
        // here.
        finish()
    }

    override fun layoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     * A grant for request code 0 that includes storage access starts the fade; a refusal starts it
     * too, in onPermissionsDenied, so the app opens either way.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 0) {
            if (perms.isNotEmpty() && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (alphaAnimation != null) {
                    tvVersionName.startAnimation(alphaAnimation)
                }
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (requestCode == 0 && alphaAnimation != null) {
            tvVersionName.startAnimation(alphaAnimation)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        appleChancery = null
    }
}
