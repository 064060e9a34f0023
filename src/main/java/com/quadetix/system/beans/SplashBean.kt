/*
 * Named, typed entry whose mutable isOk flag starts false.
 */
package com.quadetix.system.beans

data class SplashBean(val name: String, val type: Int, var isOk: Boolean = false)
