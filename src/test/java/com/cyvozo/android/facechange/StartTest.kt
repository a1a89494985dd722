/*
 * Robolectric tests of the app's entry flow: the splash with storage access granted or refused,
 * the drawer items and home buttons of MainActivity, and the double-back exit. Each test drives
 * activities through the launch, nextStarted and idleFor helpers, then checks the intents those
 * activities recorded instead of real screens. Fragment checks flush pending transactions first,
 * so a fragment committed during a click can be found by its tag.
 */
package com.cyvozo.android.facechange

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.KeyEvent
import android.widget.TextView
import com.cyvozo.android.facechange.ui.activity.*
import com.cyvozo.android.facechange.ui.fragment.HomeFragment
import com.cyvozo.android.facechange.ui.fragment.RateUsFragment
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Robolectric builds a fresh application for each test, so a permission granted in one test
     * does not carry over to the next.
     */
    private val app = RuntimeEnvironment.getApplication()

    private fun launchSplash() = launch(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))

    @Test
    fun splashOpensMainOnceAccessIsGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val splash = launchSplash()
        // The label must read exactly v1.0, so changing the version name or its format breaks this
        // test.
        assertEquals("v1.0", splash.findViewById<TextView>(R.id.tvVersionName).text.toString())
        idleFor(3000)
        assertEquals(MainActivity::class.java.name, splash.nextStarted()!!.component!!.className)
        // The splash must finish after starting MainActivity, so back does not return to it.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashOpensMainAlsoWhenAccessIsRefused() {
        val splash = launchSplash()
        // Without a grant the splash asks for access, and Robolectric records the request instead
        // of showing a dialog. The test therefore answers it by calling the result callback
        // directly.
        val request = shadowOf(splash).lastRequestedPermission
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions.single())
        // The request is also queued as a started intent with the platform's permission action.
        // Since nextStarted pops the queue, it has to be taken here, or the later check would see
        // it instead of MainActivity.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", splash.nextStarted()!!.action)
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idleFor(3000)
        assertEquals(MainActivity::class.java.name, splash.nextStarted()!!.component!!.className)
    }

    private fun assertRateUsShown(main: MainActivity) {
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(main.supportFragmentManager.findFragmentByTag("rateus") is RateUsFragment)
    }

    @Test
    fun drawerItemsStartWhatTheyShould() {
        val main = launch(MainActivity::class.java)
        // Calls the listener directly instead of tapping the drawer, then pops the intent it
        // started, or null if it started none.
        fun select(id: Int): Intent? {
            main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nvApp).menu.findItem(id))
            return main.nextStarted()
        }
        // Share goes through a chooser, so the real share intent sits in the chooser's
        // EXTRA_INTENT.
        val share = select(R.id.itemShareApplication)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        assertEquals(main.getString(R.string.app_android_link_title) + "\n" + main.getString(R.string.fanpage_link_title),
            share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(main.getString(R.string.fanpage_link), select(R.id.itemJoinGroup)!!.dataString)
        assertEquals(main.getString(R.string.policy_link), select(R.id.itemPrivacyPolicy)!!.dataString)
        // Rate us starts no activity; it shows the rateus fragment instead, which the next line
        // checks.
        assertNull(select(R.id.itemRateUs))
        assertRateUsShown(main)

        // Contact starts nothing while no app takes mail, and the mail screen once one does.
        assertNull(select(R.id.itemContact))
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + main.getString(R.string.contact_email)))
        // Registering a resolver entry for this exact mailto intent is what makes the next select
        // start something.
        shadowOf(app.packageManager).addResolveInfoForIntent(mail, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "Compose" }
        })
        val contact = select(R.id.itemContact)!!
        assertEquals(mail.data, contact.data)
        assertEquals(main.getString(R.string.feedback_title), contact.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun homeButtonsStartWhatTheyShouldAlsoAfterRotation() {
        // recreate() rebuilds the activity as a rotation would. Finding exactly one HomeFragment
        // afterwards shows the restored fragment is not added a second time.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        assertEquals(1, main.supportFragmentManager.fragments.count { it is HomeFragment })
        fun click(id: Int): Intent? {
            main.findViewById<TextView>(id).performClick()
            return main.nextStarted()
        }
        assertEquals(AlbumActivity::class.java.name, click(R.id.btAlbum)!!.component!!.className)
        assertEquals(CategoryFrameActivity::class.java.name, click(R.id.btFrame)!!.component!!.className)
        assertEquals(main.getString(R.string.guide_video), click(R.id.btGuide)!!.dataString)
        assertEquals(main.getString(R.string.other_app), click(R.id.btOtherApp)!!.dataString)
        assertNull(click(R.id.btRateUs))
        assertRateUsShown(main)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val main = launch(MainActivity::class.java)
        // Only onKeyDown is called, so the same down event can be sent twice without any up event.
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertFalse(main.isFinishing)
        // The first press only shows the close_app toast and leaves the activity running.
        assertEquals(main.getString(R.string.close_app), ShadowToast.getTextOfLatestToast())
        // No clock time passes before this second press, so it falls inside the two-second window
        // the test name states.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }
}
