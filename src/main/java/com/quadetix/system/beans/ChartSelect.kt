/*
 * Immutable pairing of an integer index with a string value; data-class equality compares both.
 */
package com.quadetix.system.beans

data class ChartSelect(
    val index: Int,
    val value: String
)
