/*
 * Holds one pier's size and limit values.
 */
package com.quadetix.system.beans

data class PierInfoBean(
    val pier_name: String,
    val length: String,
    val width: String,
    val diameter: Number,
    val temp_length: Double,
    val max_offset: Number,
    val max_angle: Number
) {
    /**
     * Formats temp_length to two decimals in the default locale, so 3.456 becomes "3.46".
     */
    fun tempHeight(): String = String.format("%.2f", temp_length)
}
