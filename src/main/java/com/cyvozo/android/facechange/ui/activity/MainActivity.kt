/*
 * Runs the main screen around a navigation drawer whose tapped menu ids go into switchFragment,
 * which shows the home fragment in mainContainer, opens the rate dialog, or starts share, view or
 * mail intents in other apps. initView wires the drawer, shows home first, then runs the rating
 * prompt check. Closing needs two back presses within two seconds, tracked through mExitTime.
 */
package com.cyvozo.android.facechange.ui.activity

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat

import com.google.android.material.navigation.NavigationView
import com.kobakei.ratethisapp.RateThisApp
import com.cyvozo.android.facechange.Constants
import com.cyvozo.android.facechange.R
import com.cyvozo.android.facechange.base.BaseActivity
import com.cyvozo.android.facechange.ui.fragment.HomeFragment
import com.cyvozo.android.facechange.ui.fragment.RateUsFragment

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    private var mHomeFragment: HomeFragment? = null
    private var mRateUsFragment: RateUsFragment? = null

    private var mIndex = Constants.FRAGMENT_HOME
    // Time in ms of the last back press that only showed the toast; starting at 0 means the first
    // press can never finish the activity.
    private var mExitTime: Long = 0

    override fun initView() {
        setUpDrawerMenu()
        switchFragment(Constants.FRAGMENT_HOME)

        // RateThisApp.init has to run before onCreate and showRateDialogIfNeeded, so the criteria
        // and custom message are in place when this launch is recorded and checked.
        val config = RateThisApp.Config(1, 3)
        config.setMessage(R.string.rate_this_app_content)
        RateThisApp.init(config)
        RateThisApp.onCreate(this)
        RateThisApp.showRateDialogIfNeeded(this)
    }

    override fun initData() {

    }

    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_main
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        switchFragment(item.itemId)
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    private fun setUpDrawerMenu() {
        setSupportActionBar(toolbar)
        val toggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        // syncState sets the toolbar icon to the drawer's current open or closed state, and the
        // listener added above keeps the icon moving as the drawer slides.
        toggle.syncState()
        nvApp.setNavigationItemSelectedListener(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms stores that time and shows the toast. A press at 11500
            // ms (1500 apart) finishes. One at 12500 ms (2500 apart) starts a new window with
            // another toast.
            if (System.currentTimeMillis() - mExitTime <= 2000) {
                finish()
            } else {
                mExitTime = System.currentTimeMillis()
                Toasty.info(this, getString(R.string.close_app), Toast.LENGTH_SHORT, true).show()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // position is either Constants.FRAGMENT_HOME or a drawer menu item id. An id that matches no
    // branch changes nothing on screen but is still stored in mIndex.
    private fun switchFragment(position: Int) {
        // One transaction is begun on every call and committed at the end, including branches that
        // only start an intent, where it holds no operations.
        val transaction = supportFragmentManager.beginTransaction()
        if (position == Constants.FRAGMENT_HOME) {
            // After a rotation the restored home fragment is shown, not a second one added.
            mHomeFragment = mHomeFragment ?: supportFragmentManager.findFragmentByTag("home") as HomeFragment?
            if (mHomeFragment == null || transaction.show(mHomeFragment!!) == null) {
                mHomeFragment =
                    HomeFragment.getInstance("Home")
                transaction.add(R.id.mainContainer, mHomeFragment!!, "home")
            }
        } else if (position == R.id.itemShareApplication) {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(
                Intent.EXTRA_TEXT,
                getString(R.string.app_android_link_title) + "\n" + getString(R.string.fanpage_link_title)
            )
            intent.type = "text/plain"
            startActivity(Intent.createChooser(intent, "Select a sharing target :"))
        } else if (position == R.id.itemJoinGroup) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fanpage_link))))
        } else if (position == R.id.itemPrivacyPolicy) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.policy_link))))
        } else if (position == R.id.itemRateUs) {
            if (mRateUsFragment != null) {
                mRateUsFragment!!.show(supportFragmentManager, "rateus")
            } else {
                //create rateus dialog and show
                val dialog = RateUsFragment.getInstance("Rate Us")
                dialog.show(supportFragmentManager, "rateus")
            }
        } else if (position == R.id.itemContact) {
            // ACTION_SENDTO with a mailto URI targets mail apps. resolveActivity skips the launch
            // when none can handle it, so the tap then does nothing.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:" + getString(R.string.contact_email))
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title))
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }
        mIndex = position
        // Commits even after state has been saved instead of throwing, at the cost that the change
        // may be lost if the activity is recreated.
        transaction.commitAllowingStateLoss()
        drawerLayout.closeDrawer(GravityCompat.START)
    }

}
