/*
 * Holds a name, content text and a colour int that defaults to 0 when omitted.
 */
package com.quadetix.system.beans

data class CommonBean(
    val name: String,  //项目名称
    val content: String,
    val color: Int = 0,
)
