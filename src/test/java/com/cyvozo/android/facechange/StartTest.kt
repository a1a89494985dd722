package com.cyvozo.android.facechange

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.KeyEvent
import android.widget.Button
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.cyvozo.android.facechange.ui.activity.AlbumActivity
import com.cyvozo.android.facechange.ui.activity.CategoryFrameActivity
import com.cyvozo.android.facechange.ui.activity.MainActivity
import com.cyvozo.android.facechange.ui.activity.SplashActivity
import com.cyvozo.android.facechange.ui.fragment.RateUsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun launchSplash(): SplashActivity {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
    }

    @Test
    fun splashOpensMainOnceAccessIsGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val splash = launchSplash()
        assertEquals("v1.0", splash.findViewById<TextView>(R.id.tvVersionName).text.toString())
        idleFor(Duration.ofSeconds(3))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashStaysWhenAccessIsRefused() {
        val splash = launchSplash()
        val request = shadowOf(splash).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).nextStartedActivity.action)
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
    }

    private fun launchMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun selectDrawerItem(main: MainActivity, id: Int): Intent? {
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nvApp).menu.findItem(id))
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun drawerItemsStartWhatTheyShould() {
        val main = launchMain()
        val share = selectDrawerItem(main, R.id.itemShareApplication)!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val shared = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", shared.type)
        assertEquals(main.getString(R.string.app_android_link_title) + "\n" + main.getString(R.string.fanpage_link_title),
            shared.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(main.getString(R.string.fanpage_link), selectDrawerItem(main, R.id.itemJoinGroup)!!.dataString)
        assertEquals(main.getString(R.string.policy_link), selectDrawerItem(main, R.id.itemPrivacyPolicy)!!.dataString)
        assertNull(selectDrawerItem(main, R.id.itemRateUs))
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(main.supportFragmentManager.findFragmentByTag("rateus") is RateUsFragment)

        // Contact starts nothing while no app takes mail, and the mail screen once one does.
        assertNull(selectDrawerItem(main, R.id.itemContact))
        val mail = Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:" + main.getString(R.string.contact_email)))
        shadowOf(app.packageManager).addResolveInfoForIntent(mail, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "mail.app"; name = "Compose" }
        })
        val contact = selectDrawerItem(main, R.id.itemContact)!!
        assertEquals("mailto:" + main.getString(R.string.contact_email), contact.dataString)
        assertEquals(main.getString(R.string.feedback_title), contact.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun homeButtonsStartWhatTheyShould() {
        val main = launchMain()
        fun click(id: Int): Intent? {
            main.findViewById<Button>(id).performClick()
            return shadowOf(main).nextStartedActivity
        }
        assertEquals(AlbumActivity::class.java.name, click(R.id.btAlbum)!!.component!!.className)
        assertEquals(CategoryFrameActivity::class.java.name, click(R.id.btFrame)!!.component!!.className)
        assertEquals(main.getString(R.string.guide_video), click(R.id.btGuide)!!.dataString)
        assertEquals(main.getString(R.string.other_app), click(R.id.btOtherApp)!!.dataString)
        assertNull(click(R.id.btRateUs))
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(main.supportFragmentManager.findFragmentByTag("rateus") is RateUsFragment)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val main = launchMain()
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(main.isFinishing)
        assertEquals(main.getString(R.string.close_app), ShadowToast.getTextOfLatestToast())
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }
}
