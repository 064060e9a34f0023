/*
 * Immutable record of one unlock request with requester, pedestal and status fields.
 */
package com.quadetix.system.beans

import java.io.Serializable

/**
 * Serializable permits Java serialization, and every property here is Int or String, both
 * serializable.
 */
data class UnlockApplyListBean(
    val log_id: Int,
    val pedestal_id: Int,
    val pedestal_number: String,
    val request_time: String,
    val request_user_id: Int,
    val request_user_name: String,
    val request_user_phone: String,
    val status: Int,
    val pedestal_name: String,
    val pedestal_status: Int,
    val pedestal_status_desc: String,
    val request_type: Int
):Serializable
