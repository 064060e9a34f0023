/*
 * Base screen generic over a BaseViewModel. onCreate inflates the layout from getContentLayoutId,
 * registers the view model as a lifecycle observer and hands it the intent. It then calls init,
 * initView, initData, listenerViewModel and initListener in that order. The view model's
 * finishActivity and toast LiveData are observed here, so a view model can close the screen or
 * show a toast without holding a reference to it. The activity also owns one progress dialog and
 * one reused AlertDialog builder, both created in init and dismissed in onDestroy.
 */
package com.quadetix.system.base

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.blankj.utilcode.util.KeyboardUtils
import com.quadetix.system.R
import com.quadetix.system.utils.AppUtil
import com.quadetix.system.utils.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

abstract class BaseActivity<VM : BaseViewModel> : RxAppCompatActivity() {
    var mContext: BaseActivity<*>? = null
    protected lateinit var immersionBar: ImmersionBar
    private var mProgressDialog: Dialog? = null
    private var mAlertDialog: AlertDialog? = null
    private var mAlertDialogBuilder: AlertDialog.Builder? = null

    abstract fun getContentLayoutId(): Int

    /**
     * May be null, and then all view-model wiring and observers are skipped.
     */
    abstract val viewModel: VM?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentLayoutId())
        viewModel?.also {
            lifecycle.addObserver(it)
            it.receiveIntent(intent)
        }

        // init must run before the subclass hooks, because it creates the dialogs and immersionBar
        // that they may use.
        init()
        initView()
        initData()
        listenerViewModel()
        // Runs last, so the base observers are registered after the subclass has set up its views
        // and data.
        initListener()
    }

    /**
     * 初始化监听器
     */
    protected open fun initListener(){
        listenerFinishActivity()
        listenerShowToast()
    }

    protected abstract fun initView()

    protected abstract fun initData()

    protected open fun listenerViewModel() {

    }

    @SuppressLint("CheckResult")
    protected fun init() {
        mContext = this
        immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true).fitsSystemWindows(true).statusBarColor(R.color.transparent)
            .navigationBarColor(R.color.white).init()
        initDialog()

    }

    private fun listenerFinishActivity() {
        viewModel?.finishActivity?.observe(this, {
            if (it == true) {
                finish()
            }
        })
    }

    private fun initDialog() {
        mProgressDialog = Dialog(this, R.style.progress_dialog)
        mProgressDialog?.setContentView(R.layout.dialog_progress)
        mProgressDialog?.setCancelable(true)
        val win = mProgressDialog?.window
        // Throws if the dialog has no window, and otherwise makes the window background
        // transparent around the custom layout.
        win!!.setBackgroundDrawableResource(android.R.color.transparent)
        mAlertDialogBuilder = AlertDialog.Builder(this)
    }

    /**
     * The builder is shared across calls, so a title or button set by an earlier call stays set
     * when this call passes an empty one.
     */
    protected fun showAlertDialog(
        title: String?, message: String?, negativeButton: String?,
        positiveButton: String?, positiveListener: DialogInterface.OnClickListener?
    ) {
        if (!TextUtils.isEmpty(title)) {
            mAlertDialogBuilder!!.setTitle(title)
        }
        mAlertDialogBuilder!!.setMessage(message)
        if (!TextUtils.isEmpty(negativeButton)) {
            mAlertDialogBuilder!!.setNegativeButton(
                negativeButton
            ) { dialog, which -> mAlertDialog!!.dismiss() }
        }
        if (!TextUtils.isEmpty(positiveButton)) {
            mAlertDialogBuilder!!.setPositiveButton(
                positiveButton, positiveListener
            )
        }
        // Keeps the shown dialog, so the negative button and dismissAlertDialog can close it.
        mAlertDialog = mAlertDialogBuilder!!.show()
    }

    protected fun showAlertDialog(
        message: String?,
        positiveListener: DialogInterface.OnClickListener?
    ) {
        // The empty title is skipped, so only the message and the two fixed buttons are set.
        showAlertDialog("", message, "取消", "确定", positiveListener)
    }

    protected fun dismissAlertDialog() {
        if (mAlertDialog != null && mAlertDialog!!.isShowing) {
            mAlertDialog?.dismiss()
        }
    }

    /**
     * Dismisses both dialogs before super.onDestroy, so neither is left attached to the finished
     * activity.
     */
    override fun onDestroy() {
        dismissAlertDialog()
        hideWaitingDialog()
        super.onDestroy()
    }

    override fun finish() {
        KeyboardUtils.hideSoftInput(this)
        super.finish()
    }

    protected fun <T : ViewModel> createViewModel(
        owner: ViewModelStoreOwner,
        factory: ViewModelProvider.Factory = ViewModelProvider.AndroidViewModelFactory.getInstance(AppUtil.getApp()),
        clazz: Class<T>
    ): T {
        return ViewModelProvider(owner, factory).get(clazz)
    }


    /**
     * Unlike the no-argument overload, this one does not post to the UI thread. The tip is only
     * applied when the dialog is not already showing.
     */
    fun showWaitingDialog(tip: String): Dialog {
        if (mProgressDialog != null && !mProgressDialog!!.isShowing) {
            val textView = mProgressDialog!!.findViewById<TextView>(R.id.tv_press_txt)
            textView.text = tip
            textView.visibility = View.VISIBLE
            mProgressDialog!!.show()
        }
        return mProgressDialog!!
    }

    /**
     * The show is posted with runOnUiThread, so the dialog may not be visible yet when it is
     * returned.
     */
    fun showWaitingDialog(): Dialog {
        runOnUiThread {
            if (mProgressDialog != null && !mProgressDialog!!.isShowing) {
                mProgressDialog!!.show()
            }
        }
        return mProgressDialog!!
    }

    fun hideWaitingDialog() {
        runOnUiThread {
            if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                mProgressDialog!!.dismiss()
            }
        }
    }

    /**
     * 私有方法 显示Toast
     */
    private fun listenerShowToast() {
        // Type codes passed on to ToastUtils are 0 for plain, 2 for error and 1 for success
        // toasts.
        viewModel?.showToast?.observe(this, {
            listenerShowToastCallback(it, 0)
        })
        viewModel?.showErrorToast?.observe(this, {
            listenerShowToastCallback(it, 2)
        })
        viewModel?.showSuccessToast?.observe(this, {
            listenerShowToastCallback(it, 1)
        })
    }

    /**
     * Null values emitted by the LiveData are ignored.
     */
    private fun listenerShowToastCallback(o: Any?, type: Int) {
        o?.also {
            splitToast(it, type)
        }
    }

    /**
     * An Int is treated as a string resource id and a String is shown as is. Any other type is
     * silently dropped.
     */
    private fun splitToast(msg: Any, type: Int) {
        when (msg) {
            is Int -> showToast(msg, type)
            is String -> showToast(msg, type)
        }
    }

    protected fun showToast(id: Int, type: Int) {
        // A resource id of 0 is skipped instead of being looked up.
        if (id != 0) {
            showToast(resources.getString(id), type)
        }
    }

    protected fun showToast(msg: String, type: Int = 0) {
        // Empty or whitespace-only messages produce no toast.
        if (msg.isNotBlank()) {
            ToastUtils.showCustomToast(msg, type)
        }
    }

    /**
     * 无数据时显示
     */
    fun showEmpty() {

    }

    /**
     * 无数据时显示
     */
    fun showEmpty(text: String) {

    }

    /**
     * 无数据时显示
     */
    fun showEmpty(text: String, resId: Int) {

    }

    /**
     * 出错时显示
     */
    fun showError(listener: View.OnClickListener) {

    }
}
