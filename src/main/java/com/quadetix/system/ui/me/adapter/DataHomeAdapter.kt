/*
 * A quick adapter whose rows inflate item_data_home from a list of strings. The four registered
 * child view ids report their taps through the adapter's child click listeners.
 */
package com.quadetix.system.ui.me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quadetix.system.R

class DataHomeAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_data_home) {
    
    
    init {
        addChildClickViewIds(R.id.tv_btn_detail, R.id.tv_btn_count, R.id.tv_btn_del, R.id.cv_check)
    }

    override fun convert(helper: BaseViewHolder, item: String) {


    }

    
}
