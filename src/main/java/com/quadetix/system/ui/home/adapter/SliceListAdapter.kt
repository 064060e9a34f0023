/*
 * Binds a paged list of slope entries, with paging supplied by LoadMoreModule. A selected entry
 * gets a red background and a white title, and any other entry gets a grey background and grey
 * text. Any match of mKeyword in the name is coloured red.
 */
package com.quadetix.system.ui.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quadetix.system.R
import com.quadetix.system.beans.SlopeListBean
import com.quadetix.system.utils.UiUtils
import com.quadetix.system.utils.Util

class SliceListAdapter : BaseQuickAdapter<SlopeListBean, BaseViewHolder>(R.layout.item_slice_list),
    LoadMoreModule {
    var mKeyword = ""
    override fun convert(helper: BaseViewHolder, item: SlopeListBean) {
        // Both branches set the background and title colour, so a reused row never keeps an
        // earlier selection look.
        if (item.isSelect) {
            helper.itemView.setBackgroundResource(R.drawable.bg_red_8)
            helper.setTextColor(R.id.tv_item_head, UiUtils.getColor(R.color.white))
        } else {
            helper.itemView.setBackgroundResource(R.drawable.bg_grey_8)
            helper.setTextColor(R.id.tv_item_head, UiUtils.getColor(R.color.col_666))
        }

        helper.setText(
            R.id.tv_item_head,
            Util.matcherSearchText(UiUtils.getColor(R.color.col_red_txt), item.name, mKeyword)
        )
    }
}
