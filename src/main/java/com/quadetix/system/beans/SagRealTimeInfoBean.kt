/*
 * Carries one reading per mac with its item list, and formats an item's x1, read as seconds, as a
 * signed degree-minute-second string, either through a GMT time-of-day format or by plain
 * division.
 */
package com.quadetix.system.beans

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlin.math.abs

data class SagRealTimeInfoBean(
    val mac: String,
    val listen_time: String,
    val data: List<SagRealTimeItem>
) : Serializable

fun SagRealTimeItem.showTimeText():String{
    // 1. 计算给定的角度在一天中对应的时间
    val degree = abs(x1.toDouble())
    println(degree)
    // Seconds become milliseconds, so x1 "3661.5" gives 3661500 and prints +01°01'01"; values of
    // 86400 or more wrap past one day.
    val time = (degree * 1000).toLong() // 计算时间戳（单位：毫秒）
    println(time)

    // 2. 将时间戳转换为 "时分秒" 格式的字符串
    val sdf = SimpleDateFormat("HH°mm′ss″")
    sdf.timeZone = TimeZone.getTimeZone("GMT") // 设置时区为 GMT，消除时差的影响
    val timeString = sdf.format(time)

    // 4. 将时间格式转换为正常角度的格式
    val replace = timeString.replace("′","'")
    val replace2 = replace.replace('″','"')

    return if(x1.toDouble()<0) "-$replace2" else "+$replace2"
}

fun SagRealTimeItem.showTimeText2():String{
    val value = x1.toDouble()
    val degree = abs(value)
    val hour = (degree / 3600).toInt()
    val minute = ((degree-hour*3600) / 60).toInt()
    val second = ((degree-hour*3600-minute*60) % 60).toInt()
    // %2d pads with spaces and nothing wraps, so 3661.5 gives "+ 1° 1' 1"".
    val result = String.format("%2d",hour)+"°"+String.format("%2d",minute)+"'"+String.format("%2d",second)+"\""
    return if(value < 0) "-$result" else "+$result"
}
