/*
 * Immutable record pairing an Image with link fields, timestamps, a published flag and an Int sort
 * key.
 */
package com.quadetix.system.beans

data class TestBean(
    val createTime: String,
    val id: Int,
    val image: Image,
    val isDeleted: Int,
    val link: String,
    val linkName: Any,
    val linkType: String,
    val modifyTime: String,
    val published: Boolean,
    val sort: Int
)
