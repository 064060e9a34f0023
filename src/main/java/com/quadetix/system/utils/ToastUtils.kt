package com.quadetix.system.utils

import android.widget.Toast

/**
 * Toasts of the base screens. type: 0 plain, 1 success, 2 error; each is shown as a plain short
 * toast.
 */
object ToastUtils {

    @JvmStatic
    fun showCustomToast(msg: String, type: Int) {
        Toast.makeText(UiUtils.context, msg, Toast.LENGTH_SHORT).show()
    }
}
