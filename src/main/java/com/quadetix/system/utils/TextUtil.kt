package com.quadetix.system.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object TextUtil {

    /**
     * One decimal place with a '.' separator, e.g. "2.46" -> "2.5"; text that is not a number
     * (such as a lone "-") gives "0.0".
     */
    @JvmStatic
    fun formatNumber1(s: String): String = String.format(Locale.US, "%.1f", s.toDoubleOrNull() ?: 0.0)

    /**
     * At most two decimals without trailing zeros, e.g. "3.50" -> "3.5", "2.0" -> "2".
     */
    @JvmStatic
    fun formatNumber(s: String): String =
        DecimalFormat("0.##", DecimalFormatSymbols(Locale.US)).format(s.toDoubleOrNull() ?: 0.0)
}
