/*
 * Pairs an engineer_id with an information_id; data-class equality and copy use both ids.
 */
package com.quadetix.system.beans

data class EngAddBean(
    val engineer_id: Int,
    val information_id: Int
)
