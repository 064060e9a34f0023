/*
 * Binds label and value rows. Every label is drawn grey at 14 sp, and the value is red when the
 * item's color is non-zero and dark grey when it is zero.
 */
package com.quadetix.system.ui.home.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quadetix.system.R
import com.quadetix.system.beans.CommonBean
import com.quadetix.system.utils.UiUtils

class SlopeLockInfoAdapter :BaseQuickAdapter<CommonBean, BaseViewHolder>(R.layout.item_project_select){
    override fun convert(helper: BaseViewHolder, item: CommonBean) {
        helper.setText(R.id.tv_item_head, item.name)
            .setText(R.id.tv_item_desc,item.content)
        helper.setTextColor(R.id.tv_item_head, UiUtils.getColor(R.color.col_999))
        // A float passed to textSize is read in scaled pixels, so the label stays at 14 sp on any
        // screen density.
        helper.getView<TextView>(R.id.tv_item_head).textSize=14f
        // Both branches set the value colour, so a reused row never keeps the red from an earlier
        // item.
        if (item.color!=0){
            helper.setTextColor(R.id.tv_item_desc,UiUtils.getColor(R.color.col_red_txt))
        }else{
            helper.setTextColor(R.id.tv_item_desc,UiUtils.getColor(R.color.col_333))
        }

    }

}
