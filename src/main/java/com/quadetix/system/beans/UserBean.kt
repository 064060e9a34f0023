package com.quadetix.system.beans

import java.io.Serializable

/**
 * 登录用户信息（user/me）
 */
data class UserBean(
    val id: Int = 0,
    val name: String? = null,
    val phone: String? = null,
    val position: String? = null
) : Serializable
