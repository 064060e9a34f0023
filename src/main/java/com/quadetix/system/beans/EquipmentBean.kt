package com.quadetix.system.beans

/**
 * The existing comment marks type_id as the equipment id. status is a raw Int code.
 */
data class EquipmentBean(
    val img: String,  //图片地址
    val name: String,  //设备名称
    val type_id: Int,  //设备id
    val status: Int,  //设备状态
)
