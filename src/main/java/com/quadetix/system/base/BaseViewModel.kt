/*
 * Runs network requests for a screen in viewModelScope and reports their progress and result
 * through LiveData that the UI observes. A caller uses launch, which may raise the
 * loading-progress flag at once. It then hands handle a request that runs on IO, plus success,
 * error and complete callbacks that each switch to Main. handle wraps these in try/catch/finally,
 * so complete runs after either outcome. processResponse turns the response code into the
 * loading-view state (1 success, 2 failure) and code-specific toasts before the caller's success
 * callback runs.
 */
package com.quadetix.system.base

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.quadetix.system.R
import com.quadetix.system.net.ExceptionHandler
import com.quadetix.system.net.ResponseThrowable
import com.quadetix.system.net.rxjava3.BaseResponse
import com.quadetix.system.utils.Constants
import com.quadetix.system.utils.SingleEventLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @description 基础的ViewModel
 * 默认请求框架使用 kotlin+协程
 * 添加Lifecycle支持, 可使 BaseViewModel 感知 Activity 生命周期.
 * 网络请求所有回调已经在主线程中处理, 不需再切换线程
 */
open class BaseViewModel(val context: Application) : AndroidViewModel(context), LifecycleObserver {

    /**
     * 进行列表等init操作
     * @param intent 上个页面传递的 Intent
     */
    open fun receiveIntent(intent: Intent?) {

    }

    //加载数据状态: 1 成功, 2 失败
    private val _isShowLoadingView = MutableLiveData(1)
    /**
     * Exposed read-only; processResponse and errorBlock write only 1 or 2 here, and only when the
     * caller passed isShowLoadingView = true.
     */
    val isShowLoadingView: LiveData<Int> = _isShowLoadingView

    //是否显示加载动画
    internal val _isShowLoadingProgress = MutableLiveData(false)
    /**
     * Set true by launch or showLoadProgress, and set back to false by successBlock or errorBlock
     * when the request asked for progress.
     */
    val isShowLoadingProgress: LiveData<Boolean> = _isShowLoadingProgress

    //网络请求错误提示
    val showToast: SingleEventLiveData<Any> = SingleEventLiveData<Any>()
    /**
     * The showErrorToast and showSuccessToast helpers fill these from plain strings or resolved
     * string resources; showToast also receives ResponseThrowable messages from errorBlock.
     */
    val showErrorToast: SingleEventLiveData<Any> = SingleEventLiveData<Any>()
    val showSuccessToast: SingleEventLiveData<Any> = SingleEventLiveData<Any>()
    // 是否关闭Activity
    val finishActivity: SingleEventLiveData<Boolean> = SingleEventLiveData<Boolean>()

    /**
     * 注意这里的协程的异常不会分发, 而是交给了uncaughtExceptionPreHandler处理器
     * 解决方案是在内部捕获
     * @param block 协程代码块
     *
     */
    private fun launchUI(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch {
        block()
    }

    /**
     * Any Throwable from requestBlock, and also from success, is converted by ExceptionHandler and
     * passed to error, so a failing success callback leads to the error path. Throwables from
     * error or complete are not caught here.
     */
    private suspend fun <T> handle(
        requestBlock: suspend CoroutineScope.() -> BaseResponse<T>,
        success: suspend CoroutineScope.(BaseResponse<T>) -> Unit,
        error: suspend CoroutineScope.(ResponseThrowable) -> Unit,
        complete: suspend CoroutineScope.() -> Unit
    ) {
        // coroutineScope gives the blocks their CoroutineScope receiver and does not return until
        // any children they launch have finished.
        coroutineScope {
            try {
                //接口请求返回的对象
                val response = requestBlock()
                success(response)
            } catch (t: Throwable) {
                LogUtils.e("request error: ${t.message}")
                //捕获执行的异常，交给外层统一处理，下同
                val e = ExceptionHandler.handleException(t)
                error(e)
            } finally {
                complete()
            }
        }
    }

    /**
     * 作用在ViewModel中, 获取数据后在主线程中更新ui
     * @param requestBlock：协程代码块
     * @param success： 成功回调
     * @param error：失败回调
     * @param complete：完成回调（无论成功失败都会调用）
     *
     *  isShowLoadingView 是否显示网络请求加载view
     *  isShowErrorToast 是否需要错误提示
     */
    fun <T> launch(
        requestBlock: suspend CoroutineScope.() -> BaseResponse<T>,
        success: (suspend CoroutineScope.(BaseResponse<T>) -> Unit)? = null,
        error: (suspend CoroutineScope.(ResponseThrowable) -> Unit)? = null,
        complete: (suspend CoroutineScope.() -> Unit)? = null,
        isShowLoadingProgress: Boolean = false,
        isShowLoadingView: Boolean = false,
        isShowErrorToast: Boolean = true,
        isRefresh: Boolean = false
    ): Job {
        //通知改变
        if (!isShowLoadingView && isShowLoadingProgress) {
            // Progress is shown now only when loading-view mode is off. With isShowLoadingProgress
            // = true and isShowLoadingView = false it becomes true here; with both true it is not
            // raised, though the callbacks still reset it to false.
            _isShowLoadingProgress.value = true
        }
        // The returned Job lets the caller cancel the request.
        return launchUI {
            // The request runs on the IO dispatcher when handle invokes it; the callbacks below
            // switch back to Main.
            val request: suspend CoroutineScope.() -> BaseResponse<T> = {
                withContext(Dispatchers.IO) { requestBlock() }
            }
            // Server-side failure codes arrive here, not in errorBlock, because the request itself
            // returned normally.
            val successBlock: suspend CoroutineScope.(BaseResponse<T>) -> Unit = {
                withContext(Dispatchers.Main) {
                    if (isShowLoadingProgress) {
                        _isShowLoadingProgress.value = false
                    }
                    processResponse(isShowLoadingView, success, it, isShowErrorToast)
                }
            }
            val errorBlock: suspend CoroutineScope.(ResponseThrowable) -> Unit = {
                withContext(Dispatchers.Main) {
                    // The toast is sent first, then the loading state is reset, and the caller's
                    // error callback runs last.
                    if (isShowErrorToast) {
                        showToast.postValue(it.message)
                    }
                    if (isShowLoadingProgress) {
                        _isShowLoadingProgress.value = false
                    }
                    if (isShowLoadingView) {
                        _isShowLoadingView.value = 2
                    }
                    error?.invoke(this, it)
                }
            }
            val completeBlock: suspend CoroutineScope.() -> Unit = {
                withContext(Dispatchers.Main) {
                    // Runs on Main after the success or error path, even when no complete callback
                    // was given.
                    complete?.invoke(this)
                }
            }
            handle(request, successBlock, errorBlock, completeBlock)
        }
    }

    /**
     * 处理返回的数据
     */
    private suspend fun <T> CoroutineScope.processResponse(
        isShowLoadingView: Boolean,
        success: (suspend CoroutineScope.(BaseResponse<T>) -> Unit)?,
        it: BaseResponse<T>,
        isShowErrorToast: Boolean
    ) {
        if (isShowLoadingView) {
            // Example: with isShowLoadingView true, CODE_SUCCESS sets 1, and any other code,
            // including CODE_PARAMS_ERROR, sets 2.
            when (it.code) {
                Constants.CODE_SUCCESS -> {
                    _isShowLoadingView.value = 1
                }
                else -> {
                    _isShowLoadingView.value = 2
                }
            }
        }
        // Codes not listed here produce no toast. CODE_SURE_YEW shows its message even when
        // isShowErrorToast is false.
        when (it.code) {
            Constants.CODE_FAIL -> {
                if (isShowErrorToast) {
                    showToast(R.string.server_error)
                }
            }
            Constants.CODE_PARAMS_ERROR -> {
                if (isShowErrorToast) {
                    showToast(it.msg.toString())
                }
            }
            Constants.CODE_SURE_YEW -> {
                showToast(it.msg.toString())
            }
        }
        // Called for every response code, so callers inspect it.code themselves.
        success?.invoke(this, it)
    }

    //接口返回错误code
    protected fun showOtherResult(data: BaseResponse<*>?) {
        // A non-empty msg goes to showToast; a null response or empty msg falls back to
        // server_error on the separate showErrorToast event.
        if (data != null && !TextUtils.isEmpty(data.msg)) {
            showToast(data.msg!!)
        } else {
            showErrorToast(R.string.server_error)
        }
    }

    protected fun showToast(msg: String) {
        // LiveData.setValue must run on the main thread, so these helpers are meant for Main, as
        // processResponse does.
        showToast.value = msg
    }

    protected fun showSuccessToast(msg: String) {
        showSuccessToast.value = msg
    }

    protected fun showSuccessToast(id: Int) {
        showSuccessToast(getString(id))
    }

    protected fun showErrorToast(msg: String) {
        showErrorToast.value = msg
    }

    protected fun showErrorToast(id: Int) {
        showErrorToast(getString(id))
    }

    protected fun showToast(id: Int) {
        showToast(getString(id))
    }

    protected fun getString(id: Int): String {
        // Resolves the resource through the Application context held by this ViewModel.
        return context.getString(id)
    }

    fun showLoadProgress(isShow: Boolean) {
        // Safe to call from any thread: the launched coroutine switches to Main before setting the
        // value, so the update lands asynchronously.
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                _isShowLoadingProgress.value = isShow
            }
        }
    }
}
