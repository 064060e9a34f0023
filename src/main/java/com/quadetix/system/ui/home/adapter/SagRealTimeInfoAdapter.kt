/*
 * Binds one real-time sag reading per row. The label joins side and point with a dash, so side "L"
 * and point 3 show "L-3". tv_angle takes its text from showTimeText2, and the offset is shown as
 * given.
 */
package com.quadetix.system.ui.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quadetix.system.R
import com.quadetix.system.beans.SagRealTimeItem
import com.quadetix.system.beans.showTimeText2

class SagRealTimeInfoAdapter: BaseQuickAdapter<SagRealTimeItem,BaseViewHolder>(R.layout.item_sag_realtime_info) {
    override fun convert(holder: BaseViewHolder, item: SagRealTimeItem) {
        holder.setText(R.id.tv_index,"${item.side}-${item.point}")
        holder.setText(R.id.tv_angle,item.showTimeText2())
        holder.setText(R.id.tv_offset,item.offset)
    }

}
