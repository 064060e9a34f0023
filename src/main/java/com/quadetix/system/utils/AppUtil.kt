/*
 * Gathers helpers for the app: package and manifest lookups, click throttling, number formatting
 * and BigDecimal arithmetic, plus keyboard, margin, dialer and vibration helpers. The Application
 * is stored by init and read directly by the manifest and version lookups, so those return their
 * fallbacks if init has not run; only getApp falls back to App.context. The click throttles keep
 * state in the object. isOnDoubleClick uses its own two-slot array, while the three noFastClick
 * variants all read and write one lastClickTime, so a call to any of them affects the others.
 */
package com.quadetix.system.utils

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.quadetix.system.base.App
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Random

object AppUtil {

    /**
     * Set only through init; null until then.
     */
    private var app: Application? = null

    fun init(context: Application) {
        app = context
    }

    fun getApp(): Application {
        return app ?: App.context
    }

    /**
     * 获取 AndroidManifest.xml 里面 meta-data 中对应字段名的相应 value
     *
     * @param key AndroidManifest.xml 里面 meta-data 中的 name 所对应字段值
     * @return key 所对应的 value，meta-data 为空时返回空字符串
     */
    fun getAppMetaData(key: String?): String? {
        // Returns null before init or for an empty key. Returns "" when there is no meta-data
        // bundle, the key is missing or the package lookup fails.
        if (app == null || TextUtils.isEmpty(key)) {
            return null
        }
        var resultData = ""
        try {
            val packageManager = app!!.packageManager
            if (packageManager != null) {
                val applicationInfo = packageManager.getApplicationInfo(app!!.packageName, PackageManager.GET_META_DATA)
                if (applicationInfo.metaData != null) {
                    // Bundle.getString yields null when the entry is absent or is not a string,
                    // such as an integer value, and that null becomes "".
                    resultData = applicationInfo.metaData.getString(key) ?: ""
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        Log.e("channel", "channel: $resultData")
        return resultData
    }

    /**
     * 获取版本名称
     *
     * @return 写在 AndroidManifest.xml 中名为 versionName 字段的值
     */
    fun getVersionName(): String {
        var versionName = "1.0.0"
        try {
            // Reads app directly, so before init the !! throws, the catch swallows it and "1.0.0"
            // is returned.
            versionName = app!!.packageManager.getPackageInfo(app!!.packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return versionName
    }

    /**
     * @return 获取app的版本号
     */
    fun getVersionCode(): Int {
        var versionCode = 0
        try {
            // Same pattern as getVersionName, with 0 as the fallback.
            versionCode = app!!.packageManager.getPackageInfo(app!!.packageName, 0).versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return versionCode
    }

    fun isWeixinAvilible(context: Context): Boolean {
        var bReturn = false
        // Scans every installed package for one fixed package name and stops at the first match.
        val pi = context.packageManager.getInstalledPackages(0)
        if (pi != null) {
            var i = 0
            val pi_lenght = pi.size - 1
            while (i <= pi_lenght) {
                if (pi[i].packageName == "com.tencent.mm") {
                    bReturn = true
                    break
                }
                i++
            }
        }
        return bReturn
    }

    /**
     * 短时间内连续点击
     */
    private val ONCLICK_TIME = LongArray(2)
    /**
     * Each read shifts the previous press time into slot 0, stores now in slot 1 and reports
     * whether the previous press was within INTERVAL_TIME. For example, reads at uptime 1000 and
     * 2000 give 1000 >= 2000 - 1500, so true. Reading the property therefore counts as a press.
     */
    val isOnDoubleClick: Boolean
        get() {
            System.arraycopy(ONCLICK_TIME, 1, ONCLICK_TIME, 0, ONCLICK_TIME.size - 1)
            ONCLICK_TIME[ONCLICK_TIME.size - 1] = SystemClock.uptimeMillis()
            return ONCLICK_TIME[0] >= SystemClock.uptimeMillis() - INTERVAL_TIME
        }
    private const val INTERVAL_TIME = 1500//间隔时间 单位 毫秒
    private var lastClickTime: Long = 0
    private const val MIN_CLICK_DELAY_TIME = 1000//连续点击的间隔 毫秒

    /**
     * 非快速点击
     */
    fun noFastClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        // lastClickTime is updated even when the click is rejected, so steady taps under 1000 ms
        // apart keep being refused.
        val flag = currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME
        lastClickTime = currentTime
        return flag
    }

    fun noFastClick2(): Boolean {
        val currentTime = System.currentTimeMillis()
        // Unlike noFastClick, the time is recorded only when a click is accepted, and the gap is
        // fixed at 500 ms.
        return if (currentTime - lastClickTime >= 500) {
            lastClickTime = currentTime
            true
        } else {
            false
        }
    }

    /**
     * Same rule as noFastClick2, with the gap given by the caller.
     */
    fun noFastClick3(millisecond: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        return if (currentTime - lastClickTime >= millisecond) {
            lastClickTime = currentTime
            true
        } else {
            false
        }
    }

    fun subZeroAndDot(s: String): String {
        // Only strings with a dot after the first character are trimmed. "1.500" becomes "1.5",
        // and "2.00" becomes "2." and then "2". "100" stays as it is because it has no dot.
        if (s.indexOf(".") > 0) {
            return s.replace("0+?$".toRegex(), "")//去掉多余的0
                .replace("[.]$".toRegex(), "")//去掉多余的.
        }
        return s
    }


    fun formatData(data: Double): String {
        // Uses the default locale's number format, so separators follow the locale. With one
        // fraction digit and RoundingMode.UP, 2.31 gives "2.4".
        val currencyFormat = NumberFormat.getNumberInstance()
        currencyFormat.maximumFractionDigits = 1//可以保留几位小数
        currencyFormat.roundingMode = RoundingMode.UP
        return currencyFormat.format(data)
    }

    /**
     * 打开系统软键盘
     *
     * @param activity
     */
    fun showSoftInput(activity: Activity?) {
        // Handler() binds to the calling thread's looper, so this must be called from a looper
        // thread; the keyboard is requested 200 ms later.
        Handler().postDelayed({ KeyboardUtils.showSoftInput(activity!!) }, 200)
    }

    /**
     * 打开系统软键盘
     *
     * @param activity
     * @param editText
     */
    fun showSoftInputFromWindow(activity: Activity, editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    /**
     * 实现List内容深拷贝
     *
     * @throws IOException
     * @throws ClassNotFoundException
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    fun <T> deepCopy(src: List<T>?): List<T> {
        // Round-trips the list through Java serialization, so every element must be Serializable
        // or writeObject throws NotSerializableException.
        val byteOut = ByteArrayOutputStream()
        val outputStream = ObjectOutputStream(byteOut)
        outputStream.writeObject(src)
        val byteIn = ByteArrayInputStream(byteOut.toByteArray())
        val inputStream = ObjectInputStream(byteIn)
        return inputStream.readObject() as List<T>
    }

    /**
     * 动态设置view的边距
     */
    fun setMargins(v: View, l: Int, t: Int, r: Int, b: Int) {
        // Other layout params carry no margins, so the call does nothing for them.
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            (v.layoutParams as ViewGroup.MarginLayoutParams).setMargins(l, t, r, b)
            v.requestLayout()
        }
    }

    private const val DEF_DIV_SCALE = 10

    /**
     * 提供精确减法运算的sub方法。
     */
    fun sub(v1: Double, v2: Double): Double {
        // Going through toString builds each BigDecimal from the double's shortest decimal form,
        // so sub(0.3, 0.1) gives 0.2 instead of 0.19999999999999998.
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        return b1.subtract(b2).toDouble()
    }

    /**
     * 相除
     */
    fun division(a: Int, b: Int): String {
        val df = DecimalFormat("0.0")//设置保留位数
        // Float division formatted to one decimal place: division(2, 3) is 0.666… and prints
        // "0.7".
        return df.format((a.toFloat()).div(b).toDouble())
    }

    /**
     * 提供精确的除法运算方法div
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    fun div(v1: Double, v2: Double): Double {
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        // Rounds the quotient half-up to DEF_DIV_SCALE (10) decimal places, so div(1.0, 3.0) gives
        // 0.3333333333.
        return b1.divide(b2, DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    //打开wifi页面
    fun openWifiSettying() {
        val intent = Intent()
        intent.component = ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings")
        ActivityUtils.startActivity(intent)
    }

    fun stringToBitmap(string: String): Bitmap? {
        try {
            // Decodes only the second comma-separated part as Base64. With no comma, strs[1]
            // throws and the catch returns null; image data that cannot be decoded makes
            // decodeByteArray return null.
            val strs = string.split(",".toRegex(), limit = 0).toTypedArray()
            val mStr = strs[1]
            val bitmapArray = Base64.decode(mStr, Base64.DEFAULT)
            return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    //删除sp
    fun removeSp() {
        var i = 0
        // Removes keys "0" through "69" from the default SPUtils store.
        while (i < 70) {
            SPUtils.getInstance().remove("" + i)
            i++
        }
    }

    /**
     * 返回[1000, max]范围内的随机数
     */
    fun getRandom(max: Int): Int {
        val rand = Random()
        // nextInt(max) % (max - 999) + 1000 maps into [1000, max]. For max 1500, values 0..1499
        // taken modulo 501 give 0..500, so the result is 1000..1500.
        return rand.nextInt(max) % (max - 1000 + 1) + 1000
    }

    fun isMIUIHuawei(): Boolean {
        // Case-insensitive match on Build.MANUFACTURER.
        return "huawei".equals(Build.MANUFACTURER, true)
    }

    fun isMIUISamsung(): Boolean {
        return "samsung".equals(Build.MANUFACTURER, true)
    }

    //快速拨号
    fun callPhone(activity: Activity, phoneNum: String) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        val intent = Intent(Intent.ACTION_DIAL)
        val data: Uri = Uri.parse("tel:$phoneNum")
        intent.data = data
        activity.startActivity(intent)
    }

    //手机振动
    fun vibration(context: Context) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A 50 ms one-shot at amplitude 1, the lowest non-zero level; older releases use the
            // duration-only call.
            vibrator.vibrate(VibrationEffect.createOneShot(50, 1))
        } else {
            vibrator.vibrate(50)
        }
    }

    fun repeatClick(target: View?, listener: View.OnClickListener?) {}
}
