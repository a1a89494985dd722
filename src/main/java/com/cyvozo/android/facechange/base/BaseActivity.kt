/*
 * Gives each activity a fixed startup order: set the layout, then initData, initView and start,
 * and rerun start when the status view is tapped. It forwards permission results to
 * EasyPermissions, which answers through the two empty callbacks that subclasses may override. On
 * destroy it clears an input-method leak.
 */
package com.cyvozo.android.facechange.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cyvozo.android.facechange.utils.CleanLeakUtils
import com.cyvozo.android.facechange.view.MultipleStatusView
import pub.devrel.easypermissions.EasyPermissions

abstract class BaseActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    /** A tap on this view (the "No network" view, for instance) calls start() again. */
    protected var mLayoutStatusView: MultipleStatusView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        initData()
        initView()
        start()
        // This listener is attached after start(), so a status view assigned in initView gets the
        // retry tap, while one assigned later does not.
        mLayoutStatusView?.setOnClickListener { start() }
    }

    abstract fun layoutId(): Int

    abstract fun initData()

    abstract fun initView()

    abstract fun start()

    override fun onDestroy() {
        super.onDestroy()
        CleanLeakUtils.fixInputMethodManagerLeak(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }
}
