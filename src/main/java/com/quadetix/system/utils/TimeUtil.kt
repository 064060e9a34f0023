package com.quadetix.system.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtil {

    /**
     * Friendly time: today "HH:mm", yesterday "昨天 HH:mm", this year "MM-dd HH:mm", earlier
     * "yyyy-MM-dd HH:mm". abbreviate drops the time of day before today ("昨天", "MM-dd",
     * "yyyy-MM-dd").
     */
    @JvmStatic
    fun getTimeShowString(milliseconds: Long, abbreviate: Boolean): String {
        val now = Calendar.getInstance()
        val time = Calendar.getInstance().apply { timeInMillis = milliseconds }
        val dayStart = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val date = Date(milliseconds)
        val hm = format("HH:mm", date)
        val day: String = when {
            milliseconds >= dayStart.timeInMillis -> return hm
            milliseconds >= dayStart.timeInMillis - 24 * 3600 * 1000L -> "昨天"
            time.get(Calendar.YEAR) == now.get(Calendar.YEAR) -> format("MM-dd", date)
            else -> format("yyyy-MM-dd", date)
        }
        return if (abbreviate) day else "$day $hm"
    }

    private fun format(pattern: String, date: Date): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}
