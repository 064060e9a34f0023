/*
 * Immutable record of three strings, with value equality from the data class.
 */
package com.quadetix.system.beans

data class Side1(
    val offset: String,
    val point: String,
    val side: String
)
