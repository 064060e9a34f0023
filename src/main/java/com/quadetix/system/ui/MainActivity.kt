/*
 * Hosts three bottom tabs as fragments in main_content, each added once and then shown or hidden.
 * Every tab switch, from a tap or from a "tab" intent extra, goes through onClick. onClick
 * restyles the bar with initTabButton and swaps fragments with switchFragment, which tracks the
 * visible one in preFragment. The activity also shows a message dot on an EventBus event and needs
 * two back presses within two seconds to exit.
 */
package com.quadetix.system.ui

import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.event.ShowMsgDotEvent
import com.quadetix.system.ui.common.viewmodel.UserViewModel
import com.quadetix.system.ui.home.HomeFragment
import com.quadetix.system.ui.me.MeFragment
import com.quadetix.system.ui.message.MessageFragment
import com.quadetix.system.utils.UiUtils
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity<UserViewModel>() {

    private lateinit var homeFragment: HomeFragment
    private lateinit var messageFragment: MessageFragment
    private lateinit var meFragment: MeFragment
    /**
     * The fragment currently visible. It is null until the first switch after a fresh start, so
     * that switch only adds and hides nothing.
     */
    private var preFragment: Fragment? = null
    /**
     * Time of the last back press that showed the exit toast. Because it starts at 0, the first
     * press always shows the toast.
     */
    private var mClickFirstTime: Long = 0

    private val userViewModel by lazy {
        createViewModel(this, clazz = UserViewModel::class.java)
    }

    override val viewModel: UserViewModel get() {
        return userViewModel
    }

    override fun initView() {
        // Registration is paired with the unregister in onDestroy, so showMsgDot stops getting
        // events once the activity is gone.
        EventBus.getDefault().register(this)
        // The fragments must exist before any tab click, since switchFragment reads these lateinit
        // fields. After a recreation the fragment manager has restored the added ones under their
        // class names; those are kept, and the one on show is the current tab.
        homeFragment = supportFragmentManager
            .findFragmentByTag(HomeFragment::class.java.name) as? HomeFragment ?: HomeFragment()
        messageFragment = supportFragmentManager
            .findFragmentByTag(MessageFragment::class.java.name) as? MessageFragment ?: MessageFragment()
        meFragment = supportFragmentManager
            .findFragmentByTag(MeFragment::class.java.name) as? MeFragment ?: MeFragment()
        preFragment = listOf(homeFragment, messageFragment, meFragment).firstOrNull { it.isAdded && !it.isHidden }
        immersionBar.fitsSystemWindows(false).init()
        // A "tab" extra, for example from a tapped push notification, opens that tab after a
        // delay; otherwise the home tab is shown.
        if (intent.hasExtra("tab")) {
            getThisIntent(intent)
        } else {
            changeTab(0)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initData() {
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && intent.hasExtra("tab")) {
            getThisIntent(intent)
        }
    }

    /**
     * The waiting dialog stays up for 600 ms, then changeTab picks the tab and hides the dialog. A
     * missing extra falls back to tab 0.
     */
    private fun getThisIntent(intent: Intent?) {
        showWaitingDialog()
        Handler().postDelayed({
            if (intent != null) {
                changeTab(intent.getIntExtra("tab", 0))
            }
        }, 600)
    }

    private fun changeTab(tab : Int){
        hideWaitingDialog()
        // Clicking the tab views runs the same path as a user tap. Values other than 0, 1 and 2
        // only hide the dialog and leave the tab unchanged.
        when (tab) {
            0 -> {
                tv1.performClick()
            }
            1 -> {
                lv2.performClick()
            }
            2 -> {
                tv3.performClick()
            }
        }
    }

    override fun listenerViewModel() {
        super.listenerViewModel()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * The message tab uses fitsSystemWindows(true) and the other two use false, so the status bar
     * setting changes with each switch.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.tv1 -> {
                initTabButton(view.id)
                switchFragment(homeFragment)
                //底部填充状态栏
                immersionBar.fitsSystemWindows(false).init()
            }
            R.id.lv2 -> {
                immersionBar.fitsSystemWindows(true).init()
                initTabButton(view.id)
                switchFragment(messageFragment)
            }
            R.id.tv3 -> {
                immersionBar.fitsSystemWindows(false).init()
                initTabButton(view.id)
                switchFragment(meFragment)
            }
        }
    }

    private  fun initTabButton(i: Int) {
        // For the message tab the clicked id is lv2, but the icon and colour are set on tv2. The
        // chosen tab gets its _sel icon and col_red_txt; the other two get their plain icon and
        // col_6767.
        when (i) {
            R.id.tv1 -> {
                UiUtils.setCompoundDrawables(tv1, null, UiUtils.getDrawable(R.mipmap.ic_main_tab1_sel), null, null)
                UiUtils.setCompoundDrawables(tv2, null, UiUtils.getDrawable(R.mipmap.ic_main_tab2), null, null)
                UiUtils.setCompoundDrawables(tv3, null, UiUtils.getDrawable(R.mipmap.ic_main_tab3), null, null)
                tv1.setTextColor(UiUtils.getColor(R.color.col_red_txt))
                tv2.setTextColor(UiUtils.getColor(R.color.col_6767))
                tv3.setTextColor(UiUtils.getColor(R.color.col_6767))
            }

            R.id.lv2 -> {
                UiUtils.setCompoundDrawables(tv1, null, UiUtils.getDrawable(R.mipmap.ic_main_tab1), null, null)
                UiUtils.setCompoundDrawables(tv2, null, UiUtils.getDrawable(R.mipmap.ic_main_tab2_sel), null, null)
                UiUtils.setCompoundDrawables(tv3, null, UiUtils.getDrawable(R.mipmap.ic_main_tab3), null, null)
                tv1.setTextColor(UiUtils.getColor(R.color.col_6767))
                tv2.setTextColor(UiUtils.getColor(R.color.col_red_txt))
                tv3.setTextColor(UiUtils.getColor(R.color.col_6767))
            }
            R.id.tv3 -> {
                UiUtils.setCompoundDrawables(tv1, null, UiUtils.getDrawable(R.mipmap.ic_main_tab1), null, null)
                UiUtils.setCompoundDrawables(tv2, null, UiUtils.getDrawable(R.mipmap.ic_main_tab2), null, null)
                UiUtils.setCompoundDrawables(tv3, null, UiUtils.getDrawable(R.mipmap.ic_main_tab3_sel), null, null)
                tv1.setTextColor(UiUtils.getColor(R.color.col_6767))
                tv2.setTextColor(UiUtils.getColor(R.color.col_6767))
                tv3.setTextColor(UiUtils.getColor(R.color.col_red_txt))
            }
        }
    }


    /*** 切换Fragment的方法 */
    private fun switchFragment(targetFragment: Fragment) {
        // Tapping the tab already shown does nothing, so no transaction is committed.
        if (targetFragment == preFragment) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (!targetFragment.isAdded) {
            // Tagging by class name lets initView find these fragments again with
            // findFragmentByTag after a recreation.
            transaction.add(R.id.main_content, targetFragment, targetFragment.javaClass.name)
            if (preFragment != null) {
                transaction.hide(preFragment!!)
            }
            // Called by hand so that a newly added fragment gets the same became-visible callback
            // it receives on later shows.
            targetFragment.onHiddenChanged(false)
        } else {
            transaction.show(targetFragment).hide(preFragment!!)
        }
        preFragment = targetFragment
        // commitNow applies the change before returning, so preFragment and the visible fragment
        // agree at once.
        transaction.commitNow()
    }


    override fun onBackPressed() {
        val secondClickTime = System.currentTimeMillis()
        // Example: a press at 10000 ms with a stored time of 0 shows the toast and stores 10000. A
        // second press at 11500 ms comes 1500 ms later, so it exits.
        if (secondClickTime - mClickFirstTime > 2000) {
            ToastUtils.showShort(R.string.tare_exit)
            mClickFirstTime = secondClickTime
        } else {
            ToastUtils.cancel()
            // Exiting closes every activity, clears Glide's memory cache and asks for a garbage
            // collection before the normal back handling.
            ActivityUtils.finishAllActivities()
            Glide.get(this).clearMemory()
            System.gc()
            super.onBackPressed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showMsgDot(event: ShowMsgDotEvent) {
        val isShow = event.isShow
        // Only a true value shows the dot. False or null leaves it as it was, since this method
        // never hides it.
        if (isShow != null && isShow) {
            findViewById<View>(R.id.v_dot).visibility = View.VISIBLE
        }
    }
}
