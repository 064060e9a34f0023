/*
 * Holds one nullable flag defaulting to false, so readers must handle null separately from true
 * and false.
 */
package com.quadetix.system.event

data class ShowMsgDotEvent(
    var isShow:Boolean? = false
)
