/*
 * Holds a project's details; all five fields are required non-null Strings.
 */
package com.quadetix.system.beans

data class ProjectInfoBean(
    val cover_img: String,
    val create_time: String,
    val intro: String,
    val name: String,
    val update_time: String
)
