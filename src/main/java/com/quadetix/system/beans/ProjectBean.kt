/*
 * Carries a project summary that Java serialization can write.
 */
package com.quadetix.system.beans

import java.io.Serializable

/**
 * Every field except permission defaults to null, so only permission must be passed.
 */
data class ProjectBean(
    val proj_id: String? = null,
    val cover_img: String? = null,
    val name: String? = null,
    val update_time: String? = null,
    val permission: Boolean
): Serializable
