package com.quadetix.system.beans

import java.io.Serializable

/**
 * ----------------------------------------------------------------
 * @
 * @ 文件描述: MQTT连接需要的用户信息Bean
 * @
 * ----------------------------------------------------------------
 */
data class MQTTPrepareBean(
    val listen_topic:String,
    val listen_user_name:String,
    val listen_password:String,
    val listen_client_id:String,
    val host:String,
    val expire_time:Long
):Serializable
