package com.quadetix.system.beans

import java.io.Serializable

data class SagRealTimeItem(
    val side: String,
    val point: String,
    val origin_x0: String,
    val origin_y0: String,
    val origin_x1: String,
    val origin_y1: String,
    val x0: String,
    val y0: String,
    val x1: String,
    val y1: String,
    val max_angle: String,
    val sensor_id: String,
    val offset: String,
    val max_offset: String,
    val template_length: String,
    val temperature: String
) : Serializable
