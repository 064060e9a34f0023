/*
 * Serializable holder for a bound segment's id, name, pier number and roll.
 */
package com.quadetix.system.beans

import java.io.Serializable

data class SegmentBean(
    val bind_id: Int,
    val name: String,
    val pier_num: String,
    val roll: String
) : Serializable
