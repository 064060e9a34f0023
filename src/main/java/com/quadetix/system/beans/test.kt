/*
 * A plain data holder of four fields with value equality and no Serializable marker.
 */
package com.quadetix.system.beans

data class test(
    val cover_img: String,
    val name: String,
    val proj_id: Int,
    val update_time: String
)
