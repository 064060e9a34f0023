package com.quadetix.system.utils

/**
 * Sample data for lists under construction.
 */
object Test {

    @JvmStatic
    fun getData(count: Int): ArrayList<String> {
        val list = ArrayList<String>()
        for (i in 1..count) {
            list.add("Item $i")
        }
        return list
    }
}
