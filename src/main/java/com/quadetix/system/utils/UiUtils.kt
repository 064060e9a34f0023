package com.quadetix.system.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * Resource helpers on the application context, static for the Java callers.
 */
object UiUtils {

    val context: Context
        get() = AppUtil.getApp()

    @JvmStatic
    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    @JvmStatic
    fun getDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    @JvmStatic
    fun getString(@StringRes id: Int): String = context.getString(id)

    /**
     * Sets the drawables at their own size; TextView draws a compound drawable only once it has
     * bounds.
     */
    @JvmStatic
    fun setCompoundDrawables(view: TextView, left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        for (d in arrayOf(left, top, right, bottom)) {
            d?.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
        }
        view.setCompoundDrawables(left, top, right, bottom)
    }
}
