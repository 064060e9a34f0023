package com.quadetix.system.beans

/**
 * ----------------------------------------------------------------
 * @
 * @ 文件描述: 图片数据bean
 * @
 * ----------------------------------------------------------------
 */
data class Image(
    val createTime: String,
    val description: Any,
    val fileType: String,
    val id: String,
    val imageHigh: Any,
    val imageWidth: Any,
    val isDeleted: Int,
    val modifyTime: String,
    val name: String,
    val size: Int,
    val url: String,
    val vid: Any
)
