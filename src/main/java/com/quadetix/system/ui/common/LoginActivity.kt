/*
 * Login screen that requires consent to the privacy agreement before the account and password are
 * sent to UserViewModel. On first use, a dialog that cannot be dismissed asks for consent and
 * stores the answer in preferences. The login button checks the inputs and then calls login.
 * Results come back through the view model's liveData and errData. A token stores the session,
 * opens the main screen, posts a login event and closes this screen.
 */
package com.quadetix.system.ui.common

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.beans.TokenBean
import com.quadetix.system.event.UserLoginEvent
import com.quadetix.system.ui.MainActivity
import com.quadetix.system.ui.WebActivity
import com.quadetix.system.ui.common.viewmodel.UserViewModel
import com.quadetix.system.widget.dialog.AlertDialog

import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity<UserViewModel>(){

    /**
     * Created on first access and reused after that, so viewModel always returns the same
     * instance.
     */
    private val lazyViewModel by lazy { createViewModel(this, clazz = UserViewModel::class.java) }

    override val viewModel: UserViewModel get() {
        return lazyViewModel
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initData() {
    }

    override fun initView() {
        // The flag is false until the dialog's agree button sets it, so refusing brings the dialog
        // back next time.
        if(!SPUtils.getInstance().getBoolean("is_agree_agreement", false)){
            agreementDialog()
        }
        // Builds the checkbox label with a white, underlined clickable span that opens the privacy
        // page.
        SpanUtils.with(findViewById<CheckBox>(R.id.cv_agreement))
            .append("我已同意并阅读《")
            .append("用户协议和隐私政策")
            .setClickSpan(
                ContextCompat.getColor(this, R.color.white),
                true,
                View.OnClickListener {
                    WebActivity.startActivity("隐私政策", "http://web.example:60680/privacy.html")
                }
            )
            .append("》")
            .create()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus gain, so the top padding and status bar settings are reapplied each
        // time.
        if (hasFocus) {
            findViewById<TextView>(R.id.tv_login_top).setPadding(0, SizeUtils.dp2px(48f), 0, 0)
            immersionBar
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init()
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_btn_login).setOnClickListener {
            // Checks run in order and the first failure shows a toast and stops, so a 5-character
            // password never reaches the agreement check.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.ev_account).text)) {
                ToastUtils.showShort("请输入账号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.ev_pwd).text)) {
                ToastUtils.showShort("请输入密码")
                return@setOnClickListener
            }
            // Reached only when the password is non-empty.
            if(findViewById<EditText>(R.id.ev_pwd).text!!.length < 6){
                ToastUtils.showShort("密码不能小于6位")
                return@setOnClickListener
            }
            if(!findViewById<CheckBox>(R.id.cv_agreement).isChecked){
                ToastUtils.showShort("请先同意用户协议和隐私政策")
                // Only this failure hides the keyboard.
                KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.ev_pwd))
                return@setOnClickListener
            }
            // The result is not returned here; it arrives through the observers registered in
            // listenerViewModel.
            viewModel?.login(
                findViewById<EditText>(R.id.ev_account).text.toString(),
                findViewById<EditText>(R.id.ev_pwd).text.toString()
            )
        }
    }

    override fun listenerViewModel() {
        super.listenerViewModel()
        viewModel?.liveData?.observe(this, Observer<TokenBean> {
            // The token and login flag are stored before MainActivity starts and before the event
            // is posted. finish then removes this screen from the back stack.
            SPUtils.getInstance().put("access_token", it.access_token)
            SPUtils.getInstance().put("is_login", true)
            ActivityUtils.startActivity(MainActivity::class.java)
            EventBus.getDefault().post(UserLoginEvent())
            finish()
        })
        viewModel?.errData?.observe(this, Observer<String?> {
            // Each error string replaces the previous hint.
            findViewById<TextView>(R.id.tv_err_hint).text = it
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, every activity is finished, closing the app's whole
        // stack.
        ActivityUtils.finishAllActivities()
    }

    private fun agreementDialog(){
        // Back presses and outside touches cannot close this dialog, so only its two buttons
        // dismiss it.
        var dialog = AlertDialog.Builder(this)
            .setContentView(R.layout.dialog_simple)
            .showInCenter(false)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .show()
        dialog.setText(R.id.tv_title, "温馨提示")
        dialog.setText(R.id.tv_cancel, "拒绝")
        dialog.setText(R.id.tv_ok, "同意")
        dialog.getView<TextView>(R.id.tv_message).gravity = Gravity.START

        SpanUtils.with(dialog.getView<TextView>(R.id.tv_message))
            .append("欢迎使用示例应用APP！示例应用重视与保障您的个人隐私，我们依据准信的监管要求更新了")
            .append("《用户协议和隐私政策》")
            .setClickSpan(
                ContextCompat.getColor(this, R.color.col_5A75D5),
                false,
                View.OnClickListener {
                    WebActivity.startActivity("用户协议和隐私政策", "http://web.example:60680/privacy.html")
                }
            )
            .append("。\n\n我们非常重视您的个人信息保护。关于个人信息收集与使用的详细信息，您可点击查阅上述隐私保护协议进行了解。")
            .create()
        dialog.getView<TextView>(R.id.tv_ok).setOnClickListener {
            // Agreeing saves the flag and also ticks the checkbox, so the user does not have to
            // tick it again.
            SPUtils.getInstance().put("is_agree_agreement", true)
            findViewById<CheckBox>(R.id.cv_agreement).isChecked = true
            dialog.cancel()
        }
        dialog.getView<TextView>(R.id.tv_cancel).setOnClickListener {
            // Refusing closes this screen without saving the flag.
            this.finish()
            dialog.cancel()
        }

    }

}
