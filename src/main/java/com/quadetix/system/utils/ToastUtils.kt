package com.quadetix.system.utils

import android.graphics.Color

/**
 * Toasts of the base screens. type: 0 plain, 1 success (green), 2 error (red).
 */
object ToastUtils {

    @JvmStatic
    fun showCustomToast(msg: String, type: Int) {
        val toast = com.blankj.utilcode.util.ToastUtils.make()
        when (type) {
            1 -> toast.setBgColor(Color.parseColor("#2E7D32")).setTextColor(Color.WHITE)
            2 -> toast.setBgColor(Color.parseColor("#C62828")).setTextColor(Color.WHITE)
        }
        toast.show(msg)
    }
}
