/*
 * Abstract fragment base that inflates the subclass layout and attaches the optional view model as
 * a lifecycle observer. Once the activity exists, it runs a fixed setup chain: build the progress
 * dialog, then initView, initData, listenerViewModel and initListener. The default initListener
 * routes the view model's three toast LiveData streams to ToastUtils, using type codes 0, 2 and 1.
 * One shared progress dialog backs the show and hide methods and is dismissed in onDestroyView.
 */
package com.quadetix.system.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.quadetix.system.R
import com.quadetix.system.utils.AppUtil
import com.quadetix.system.utils.ToastUtils

/**
 * @Description Fragment 基类
 */
abstract class BaseFragment<VM : BaseViewModel> : Fragment() {
    /**
     * Fragment所在的Activity
     */
    var hostActivity: FragmentActivity? = null
    /**
     * Set by onCreateView and handed back to the framework as the fragment's view.
     */
    protected var rootView: View? = null
    /**
     * 等待Dialog
     */
    private var mProgressDialog: Dialog? = null
    private var loadDialog: ProgressBar? = null
    /**
     * mIsVisible:是否对用户可见
     */
    var mIsVisible: Boolean = false


    /**
     * The activity cached here is later dereferenced with !! in initDialog, so onCreate must have
     * run before onActivityCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //获取宿主activity
        hostActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getContentLayoutId(), container, false)

        // When viewModel is null, as in the Simple subclasses, no lifecycle observer is
        // registered.
        viewModel?.let{
            lifecycle.addObserver(it)
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The dialog is built first so initView and initData can already call showWaitingDialog,
        // and viewLifecycleOwner exists here because onCreateView has returned.
        super.onActivityCreated(savedInstanceState)
        // 初始化
        init()
        // 初始化View
        initView()
        // 初始化Data
        initData()
        // 注册Livedata
        listenerViewModel()
        // 注册监听器
        initListener()
    }

    /**
     * 初始化
     */
    protected fun init() {
        // Not open, so subclasses cannot skip dialog creation.
        initDialog()
    }

    /**
     * 初始化监听器
     */
    protected open fun initListener(){
        // Overrides must call super, or the toast observers are never registered.
        listenerShowToast()
    }

    /**
     * 初始化dialog
     */
    private fun initDialog(){
        // 创建ProgressDialog
        mProgressDialog = Dialog(hostActivity!!, R.style.progress_dialog)
        // Cancelable, so the back key dismisses the waiting dialog.
        mProgressDialog!!.setContentView(R.layout.dialog_progress)
        mProgressDialog!!.setCancelable(true)
        val window = mProgressDialog!!.window
        // A transparent window background leaves only the dialog_progress content visible.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * 获取内容视图id
     *
     * @return layoutId
     */
    abstract fun getContentLayoutId():Int


    /**
     * 获取ViewModel
     */
    protected abstract val viewModel:VM?

    override fun onDestroyView() {
        // Dismissed before super so a showing dialog is not left on screen after the fragment's
        // view is gone.
        hideWaitingDialog()
        super.onDestroyView()
    }

    fun showEmpty(){
    }

    fun showEmpty(text: String){
    }

    fun showEmpty(text: String, resId: Int){
    }

    fun showError(listener: View.OnClickListener){
    }

    /**
     * 懒加载
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads the hint after super stored it, and each call with true reruns loadData, so
        // loading runs every time the fragment turns visible, not once.
        if (userVisibleHint) {
            mIsVisible = true
            loadData()
        } else {
            mIsVisible = false
        }
    }
    /**
     * 懒加载数据
     */
    protected fun loadData() {}

    /**
     * 初始化数据
     */
    protected abstract fun initData()

    /**
     * 初始化视图
     */
    protected abstract fun initView()

    /**
     * 启动监听数据
     */
    protected open fun listenerViewModel(){}

    /**
     * 创建ViewModel
     */
    protected fun <T : ViewModel> createViewModel(
        owner: ViewModelStoreOwner,
        factory: ViewModelProvider.Factory = ViewModelProvider.AndroidViewModelFactory.getInstance(AppUtil.getApp()),
        clazz:Class<T>
    ):T{
        // Returns the instance already stored in the owner's ViewModelStore for clazz, or creates
        // one with the factory. Passing the activity as owner shares it across fragments. clazz
        // follows a defaulted parameter, so it must be named when factory is omitted.
        return ViewModelProvider(owner, factory).get(clazz)

    }

    /**
     * 显示等待提示框
     *
     * @param tip 提示语
     */
    fun showWaitingDialog(tip: String): Dialog {
        // Must run after init; if mProgressDialog is still null, the !! on return throws.
        if (mProgressDialog != null) {
            // If the dialog is already showing, the tip is not replaced: show("A") then show("B")
            // keeps "A".
            if (!mProgressDialog!!.isShowing) {
                val tvPressTxt = mProgressDialog!!.findViewById<TextView>(R.id.tv_press_txt)
                tvPressTxt.text = tip
                tvPressTxt.visibility = View.VISIBLE
                mProgressDialog!!.show()
            }
        }

        return mProgressDialog!!
    }

    /**
     * 显示等待提示框
     */
    fun showWaitingDialog(): Dialog {
        // Leaves tv_press_txt unchanged, so a tip from an earlier call stays visible.
        if (mProgressDialog != null) {
            if (!mProgressDialog!!.isShowing) {
                mProgressDialog!!.show()
            }
        }
        return mProgressDialog!!
    }

    /**
     * 隐藏Dialog
     */
    fun hideWaitingDialog() {
        // Does nothing when the dialog is absent or hidden, so repeated calls are harmless.
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing) {
                mProgressDialog!!.dismiss()
            }
        }
    }

    private fun listenerShowToast(){
        //showToast
        viewModel?.showToast?.observe(viewLifecycleOwner) {
            // Null values are ignored.
            it?.run {
                splitToast(this, 0)
            }
        }
        viewModel?.showErrorToast?.observe(viewLifecycleOwner) {
            it?.run {
                splitToast(this, 2)
            }
        }
        viewModel?.showSuccessToast?.observe(viewLifecycleOwner) {
            it?.run {
                splitToast(this, 1)
            }
        }
    }

    /**
     * 来源校验
     */
    private fun splitToast(msg: Any, type: Int) {
        // An Int is treated as a string resource id and a String is shown as is; values of any
        // other type are silently dropped.
        if (msg is Int) {
            showToast(msg, type)
        } else if (msg is String) {
            showToast(msg, type)
        }
    }

    /**
     * id资源提示
     */
    protected fun showToast(id: Int, type: Int) {
        // Id 0 is skipped instead of being looked up in resources.
        if (id != 0) {
            showToast(resources.getString(id), type)
        }
    }

    /**
     * 字符串提示
     */
    protected fun showToast(msg: String, type:Int = 0) {
        // Blank text such as "  " shows no toast.
        if (msg.isNotBlank()){
            ToastUtils.showCustomToast(msg, type)
        }
    }

}
