/*
 * Holds one pager indicator entry: its label and whether it is selected.
 */
package com.quadetix.system.ui.home.adapter

data class Indicator(var isSelect: Boolean = false, val index: String)
