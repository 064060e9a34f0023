/*
 * Immutable record of one unlock request, with handle_result holding its Boolean outcome.
 */
package com.quadetix.system.beans

data class UnlockRecordBean(
    val handle_result: Boolean,
    val pedestal_name: String,
    val pedestal_number: String,
    val request_time: String,
    val requseter_name: String
)
