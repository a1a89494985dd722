/*
 * Walks the launcher intent through SplashActivity into MainActivity by hand, because Robolectric
 * only records started intents and never opens them. It then draws MainActivity's decor view into
 * a bitmap using native graphics.
 */
package com.cyvozo.android.facechange

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import com.cyvozo.android.facechange.ui.activity.MainActivity
import com.cyvozo.android.facechange.ui.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

/**
 * The README's start command (not part of the test run): starts the frame server, then does what a
 * device does to launch the app until MainActivity shows, and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {

    @Test
    fun launch() {
        FrameServer.start()
        val app = RuntimeEnvironment.getApplication()
        // Storage access is granted first, so the splash raises no permission request that would
        // need answering.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val splash = launch(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        idleFor(3000)
        val next = splash.nextStarted()!!
        check(next.component!!.className == MainActivity::class.java.name) { "MainActivity did not open" }
        // The intent the splash recorded is replayed here, so MainActivity gets exactly what the
        // splash put in it.
        val main = launch(MainActivity::class.java, next)
        idleFor(1000)
        val screen = main.window.decorView
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        // The path is relative to the working directory, so target/ must already exist there or
        // FileOutputStream throws.
        FileOutputStream("target/main-screen.png").use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
