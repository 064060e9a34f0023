package com.quadetix.system.beans

/**
 * Limits and sizes are kept as strings and must be parsed before numeric use.
 */
data class SegmentInfoBean(
    val header: ArrayList<String>,
    val datas: Map<String, Number>,
    val total: ArrayList<String>,
    val axis: List<ArrayList<String>>,
    val engineer_name: String,
    val project_name: String,
    val pier_name:String,

    val pier_type:String,
    val pier_type_name:String,
    val temp_data: List<TempData>,
    val allow_max_offset:String,
    val allow_max_angle:String,
    val template_length:String,
    val width:String,
    val length:String
)
