/*
 * Serializable holder of upload fields; Java serialization also needs the nested
 * SagRealTimeInfoBean to be serializable.
 */
package com.quadetix.system.beans

import java.io.Serializable

data class UploadSagInfoBean(
    val engineer_id : Int,
    val auth_password: String,
    val pier_type: String,
    val bridge_roll: String,
    val pier_num: Int,
    val temp_num: Int,
    val real_data: SagRealTimeInfoBean
):Serializable
