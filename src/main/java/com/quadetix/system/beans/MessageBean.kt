package com.quadetix.system.beans

import java.io.Serializable
import java.util.Date

/**
 * ----------------------------------------------------------------
 * @
 * @ 文件描述: 消息Bean
 * @
 * ----------------------------------------------------------------
 */
data class MessageBean (
    val content: String,
    val created_time: Date,
    val extra_params: String,
    val id: Int,
    val is_new: Boolean,
    val publisher: Int,
    val publisher_name: String,
    val target_id: Int,
    val target_name: String,
    val target_sub_type: Int,
    val target_type: Int,
  val title:String,
    val updated_time: Date
):Serializable
