/*
 * Settings screen. It shows the app version and the stored phone number, opens the agreement page,
 * and handles logout. Logout asks for confirmation first, then clears the stored user, closes
 * every other activity, opens the login screen and finishes itself.
 */
package com.quadetix.system.ui.me

import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.ui.WebActivity
import com.quadetix.system.ui.common.LoginActivity
import com.quadetix.system.ui.common.viewmodel.UserViewModel
import com.quadetix.system.utils.AppUtil
import com.quadetix.system.utils.Common
import com.quadetix.system.widget.dialog.AlertDialog

class SettingActivity : BaseActivity<UserViewModel>() {
    override val viewModel: UserViewModel by lazy {
        createViewModel(this, clazz = UserViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initData() {
    }

    override fun initView() {
        // format_version holds a placeholder that is filled with the version name from AppUtil.
        findViewById<TextView>(R.id.tv_app_version).text =
            String.format(getString(R.string.format_version), AppUtil.getVersionName())

        val user = Common.getUser()
        // The phone is set only when a user is stored; otherwise the layout's default text stays.
        if (user != null) {
            findViewById<TextView>(R.id.tv_phone).text = user.phone
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<Button>(R.id.tv_exit).setOnClickListener {
          exitDialog()
        }

        findViewById<TextView>(R.id.tv_update_pwd).setOnClickListener {

        }

        findViewById<RelativeLayout>(R.id.rl_agreement).setOnClickListener {
            WebActivity.startActivity("用户协议和隐私政策", "http://web.example:60680/privacy.html")
        }
    }

    /**
     * 退出登录
     */
    private fun exitDialog() {
        // The dialog is shown before its buttons are wired, and showInCenter(false) is passed to
        // the builder.
        val dialog = AlertDialog.Builder(this).setContentView(R.layout.dialog_simple).showInCenter(false).show()
        dialog.setText(R.id.tv_title, R.string.exit_login)
        dialog.getView<View>(R.id.btn_confirm).setOnClickListener {
            //清空用户信息
            Common.exitLogin()
            //关闭当前页面，回到登录页
            ActivityUtils.finishOtherActivities(SettingActivity::class.java)
            // The user is cleared before LoginActivity starts, so the login screen never sees the
            // old session. Only this activity is left, and finishing it after starting login
            // leaves just the login screen.
            ActivityUtils.startActivity(LoginActivity::class.java)
            finish()
        }
        // Cancel only closes the dialog and changes no user state.
        dialog.getView<View>(R.id.btn_cancel).setOnClickListener { dialog.cancel() }
    }
}
