/*
 * Four side lists share the Side1 element type, alongside temp_num.
 */
package com.quadetix.system.beans

data class TempData(
    val side_1: List<Side1>,
    val side_2: List<Side1>,
    val side_3: List<Side1>,
    val side_4: List<Side1>,
    val temp_num: String
)
