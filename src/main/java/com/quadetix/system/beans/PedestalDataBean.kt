package com.quadetix.system.beans

import java.io.Serializable

/**
 * ----------------------------------------------------------------
 * @
 * @ 文件描述:支座数据bean
 * @
 * ----------------------------------------------------------------
 */
data class PedestalDataBean(
    val allow_reset:Boolean,
    val beam_id:Int,
    val beam_length:String,
    val beam_name:String,
    val beam_number:String,
    val lock_time:String,
    val slope:String
):Serializable
