/*
 * Holds one slope reading; pole offsets and status stay mutable, other fields are fixed once
 * built.
 */
package com.quadetix.system.beans

import java.io.Serializable

data class SlopeInfo(
    val battery: Int,
    val err_code: Int,
    val number: String,
    val position: Int,
    val slope_mac: String,
    var pole1_offset: Double,
    var pole2_offset: Double,
    var status: Int
) : Serializable
