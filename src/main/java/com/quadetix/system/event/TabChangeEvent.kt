/*
 * Carries a single integer index, and the class itself places no range check on it.
 */
package com.quadetix.system.event

data class TabChangeEvent(val index:Int)
