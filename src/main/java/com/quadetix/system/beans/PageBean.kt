/*
 * Holds one page of a paged result: the item list, plus the page's position and totals, with
 * counters anyone can read but only this class can set.
 */
package com.quadetix.system.beans

import java.io.Serializable

/**
 * ----------------------------------------------------------------
 * @
 * @ 文件描述:  通用的分页数据封装bean
 * @
 * ----------------------------------------------------------------
 */
class PageBean<T>:Serializable {
    /**
     * The list is nullable, so readers must check for null before using the items.
     */
    val data: MutableList<T>? = null
    var is_last_page:Boolean = false
        private set
    var page:Int = 0
        private set
    var size:Int = 0
        private set
    var total_count:Int = 0
        private set
    var total_page:Int = 0
        private set
}
