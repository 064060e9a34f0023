package com.quadetix.system.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

object Util {

    /**
     * Marks every occurrence of keyword in text with the colour (case ignored); an empty keyword
     * leaves the text plain.
     */
    @JvmStatic
    fun matcherSearchText(@ColorInt color: Int, text: String, keyword: String): CharSequence {
        val s = SpannableString(text)
        if (keyword.isEmpty()) return s
        var start = text.indexOf(keyword, ignoreCase = true)
        while (start >= 0) {
            s.setSpan(ForegroundColorSpan(color), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(keyword, start + keyword.length, ignoreCase = true)
        }
        return s
    }
}
