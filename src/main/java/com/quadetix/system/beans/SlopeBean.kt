/*
 * Immutable record of one beam-linked entry, with its permission flags, status codes and an
 * optional slope_infos list.
 */
package com.quadetix.system.beans

import java.io.Serializable

/**
 * Java serialization needs SlopeInfo serializable once slope_infos holds elements; pedestal_online
 * is false if not passed.
 */
data class SlopeBean(
    val beam_name: String,
    val idle_status: Int,
    val img_path: String,
    val mac: String,
    val name: String,
    val number: String,
    val operation_permission: Boolean,
    val pedestal_id: Int,
    val set_permission: Boolean,
    val slope_infos: MutableList<SlopeInfo>?,
    val unbind_engineer_count: Int,
    val slope_fault:Int,
    val beam_id: Int,
    val pedestal_online: Boolean = false//基座链接状态
) : Serializable
