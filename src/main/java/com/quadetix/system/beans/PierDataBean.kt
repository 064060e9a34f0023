/*
 * Holds a table as header labels, keyed maps of named numbers, and totals.
 */
package com.quadetix.system.beans

data class PierDataBean(
    val header: ArrayList<String>,
    val datas: HashMap<String, HashMap<String, Number>>,
    val total: ArrayList<String>
)
