/*
 * Application subclass that keeps itself as a process-wide context and sets up shared libraries.
 * When the class loads, its companion sets default SmartRefreshLayout header and footer factories.
 * onCreate then stores the instance and initializes AppUtil, the default load-more view and the
 * push SDK.
 */
package com.quadetix.system.base

import android.app.Application

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.module.LoadMoreModuleConfig
import com.quadetix.system.R
import com.quadetix.system.utils.AppUtil
import com.quadetix.system.widget.CommonLoadMoreView
import com.igexin.sdk.PushManager
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class App : Application() {
    companion object {
        private var instance: Application? = null

        /**
         * Throws a NullPointerException if read before onCreate has assigned instance.
         */
        val context
            get() = instance!!

        /**
         * Runs once when the App class is initialized, before onCreate, so every
         * SmartRefreshLayout created afterwards gets this header and footer.
         */
        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                layout.setEnableHeaderTranslationContent(true)
                layout.setPrimaryColorsId(R.color.col_f5f6f7, R.color.col_999)

                ClassicsHeader(context)
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
                ClassicsFooter(context).apply {
                    setDrawableSize(20F)
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        instance = this
        AppUtil.init(this)
        LoadMoreModuleConfig.defLoadMoreView = CommonLoadMoreView()
        //初始化个推
        PushManager.getInstance().initialize(this)
        // Sends push SDK debug messages to LogUtils under the tag PUSH_LOG.
        PushManager.getInstance().setDebugLogger(this) {
            LogUtils.i("PUSH_LOG", it)
        }
    }


}
