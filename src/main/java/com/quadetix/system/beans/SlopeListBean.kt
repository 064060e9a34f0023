/*
 * Selectable list entry whose mutable isSelect flag starts false.
 */
package com.quadetix.system.beans

import java.io.Serializable

data class SlopeListBean(val engineer_id: Int, val name: String, val beam_id: Int, var isSelect: Boolean = false) : Serializable
