/*
 * Splash screen that shows the app version and waits three seconds. It then opens MainActivity if
 * the saved "is_login" flag is true, or LoginActivity otherwise, and closes itself. The countdown
 * is started in initView and cancelled in onDestroy.
 */
package com.quadetix.system.ui

import android.Manifest
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.quadetix.system.R
import com.quadetix.system.base.SimpleBaseActivity
import com.quadetix.system.ui.common.LoginActivity
import com.quadetix.system.utils.AppUtil
import com.quadetix.system.utils.RuntimeRationale
import com.gyf.immersionbar.BarHide
import com.yanzhenjie.permission.AndPermission

class SplashActivity : SimpleBaseActivity() {

    private var isLogin: Boolean = false
    private var isFirstStart: Boolean = true

    var permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    )

    /**
     * Runs for 3000 ms with a 1000 ms tick that does nothing. Only onFinish matters, and it
     * triggers the navigation.
     */
    var countDownTimer: CountDownTimer? = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            goToMainActivity()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_splash
    }
    private fun hideBottomUIMenu() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    override fun initView() {
        // Read once at start, so a login state saved later is not seen by this screen.
        isLogin = SPUtils.getInstance().getBoolean("is_login", false)
        isFirstStart = false
        countDownTimer!!.start()
        findViewById<TextView>(R.id.tv_app_version).text =
            String.format(getString(R.string.format_version), AppUtil.getVersionName())
    }

    override fun initData() {
    }

    override fun onRestart() {
        super.onRestart()

    }

    private fun requestAllPermission() {
        AndPermission.with(this)
            .runtime()
            .permission(*permissions)
            .rationale(RuntimeRationale())
            .onGranted {
                countDownTimer!!.start()
            }
            .onDenied {
                ActivityUtils.finishAllActivities()
            }
            .start()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplied whenever the window regains focus, for example after a dialog closes, so the
        // bars are hidden again.
        if (hasFocus) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_BAR).navigationBarColor(R.color.transparent).init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onFinish from navigating after the splash has been destroyed, for
        // example after a back press.
        countDownTimer?.cancel()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back leaves the app entirely rather than returning to any activity below.
        ActivityUtils.finishAllActivities()
    }

    private fun goToMainActivity() {
        // If the activity is already finishing, no next screen is started, but finish is still
        // called.
        if (!isFinishing) {
            if (isLogin) {
                ActivityUtils.startActivity(MainActivity::class.java)
            } else {
                ActivityUtils.startActivity(LoginActivity::class.java)
            }
        }
        finish()
    }
}
