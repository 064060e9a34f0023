/*
 * Binds pager indicator rows so that the selected entry shows its index text and every other entry
 * shows a line.
 */
package com.quadetix.system.ui.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quadetix.system.R

class PagerIndicatorAdapter : BaseQuickAdapter<Indicator, BaseViewHolder>(R.layout.item_indicator) {


    override fun convert(holder: BaseViewHolder, item: Indicator) {
        holder.setText(R.id.tv_index, item.index)
        // Each branch sets both views, so a reused row never shows both or neither of them.
        if (item.isSelect) {
            holder.setGone(R.id.tv_index, false)
            holder.setGone(R.id.view_line, true)
        }else{
            holder.setGone(R.id.tv_index, true)
            holder.setGone(R.id.view_line,false)
        }
    }


}
