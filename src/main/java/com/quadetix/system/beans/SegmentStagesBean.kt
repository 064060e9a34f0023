/*
 * Immutable pier stage record whose string form is only its display text.
 */
package com.quadetix.system.beans

data class SegmentStagesBean(
    val pier_type: String,
    val roll_type: String,
    val pier_num: Int,
    val show_text: String

) {
    override fun toString(): String {
        return show_text
    }
}
