/*
 * Holds six String fields, three of them sag values, all kept as text.
 */
package com.quadetix.system.beans

data class ReviewResponseBean(
    val length: String,
    val name: String,
    val sag_one: String,
    val sag_standby: String,
    val sag_two: String,
    val width: String
)
