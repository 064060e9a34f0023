/*
 * Holds a count, an id, a name and a permission flag, and is Serializable so it can be stored, for
 * example, in a Bundle.
 */
package com.quadetix.system.beans

import java.io.Serializable

data class EngBean(
    val count: Int,
    val eng_id: Int,
    val name: String,
    val permission: Boolean
) : Serializable
