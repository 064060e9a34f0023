/*
 * Read-only lock details, not Serializable; lock_time is an Int while expire_time stays a String.
 */
package com.quadetix.system.beans

data class SlopeLockInfoBean(
    val allow_reset: Boolean,
    val beam_length: String,
    val beam_name: String,
    val beam_number: String,
    val eng_id: Int,
    val expire_time: String,
    val lock_time: Int,
    val project_bind_id: Int,
    val slope: String
)
