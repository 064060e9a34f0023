/*
 * Shows a web page in a ProgressWebView under a title bar. Callers use the companion
 * startActivity, which passes the title and URL as "name" and "url" extras that initData reads.
 * JavaScript is on and zoom is off. Navigations are loaded in this view, and any SSL error cancels
 * the load.
 */
package com.quadetix.system.ui

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.http.SslError
import android.os.Build
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.blankj.utilcode.util.ActivityUtils
import com.quadetix.system.R
import com.quadetix.system.base.App
import com.quadetix.system.base.SimpleBaseActivity
import com.quadetix.system.widget.ProgressWebView
import com.quadetix.system.widget.TitleBar
import kotlin.jvm.JvmStatic

class WebActivity : SimpleBaseActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_web
    }
    override fun initView() {}

    private var title: String? = null
    private var url: String? = null

    override fun initData() {
        if (intent != null) {
            title = intent.getStringExtra("name")
            url = intent.getStringExtra("url")
            findViewById<TitleBar>(R.id.title_bar).setTitle(title)
            initWebView()
        }
    }

    private fun initWebView() {
        val webSettings = findViewById<ProgressWebView>(R.id.webView).settings
        webSettings.javaScriptEnabled = true
        webSettings.builtInZoomControls = false
        webSettings.setSupportZoom(false)
        webSettings.displayZoomControls = false
        // Lets HTTPS pages load HTTP subresources.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // Pages reach JsInterface methods through a JavaScript object named android.
        findViewById<ProgressWebView>(R.id.webView).addJavascriptInterface(JsInterface(this), "android")
        findViewById<ProgressWebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Any certificate error cancels the request instead of proceeding.
                handler.cancel()
            }

            // This overload serves older platform versions; the request-based one below serves
            // Lollipop and later. Both load the URL in this view and return true, so links open
            // here.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                findViewById<ProgressWebView>(R.id.webView).loadUrl(url)
                return true
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                findViewById<ProgressWebView>(R.id.webView).loadUrl(request.url.toString())
                return true
            }
        }
        findViewById<ProgressWebView>(R.id.webView).loadUrl(url)
    }
    private class JsInterface(private val mContext: Context) {
        /**
         * 不传参数，定义一个跳转界面的动作
         */
        @JavascriptInterface
        fun goNativePage() {

        }
    }

    companion object {

        /**
         * JvmStatic lets Java code call WebActivity.startActivity directly. The intent is built
         * from the application context and started through ActivityUtils.
         */
        @JvmStatic
        fun startActivity(title: String,url:String) {
            var intent = Intent()
            intent.setClass(App.context, WebActivity::class.java)
            intent.putExtra("name", title)
            intent.putExtra("url", url)
            ActivityUtils.startActivity(intent)
        }
    }
}
