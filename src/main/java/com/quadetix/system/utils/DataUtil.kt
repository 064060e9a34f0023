package com.quadetix.system.utils

object DataUtil {

    /**
     * Fault code of a slope adjuster as text: 0 normal, 1-9 in the order of the fault table
     * (SlopeAdjusterActivity).
     */
    @JvmStatic
    fun errCode(code: Int): String = when (code) {
        0 -> "正常"
        1 -> "过压"
        2 -> "欠压"
        3 -> "过流"
        4 -> "过温"
        5 -> "低温"
        6 -> "通讯故障"
        7 -> "失位"
        8 -> "电机故障"
        9 -> "控制器"
        else -> "未知($code)"
    }
}
