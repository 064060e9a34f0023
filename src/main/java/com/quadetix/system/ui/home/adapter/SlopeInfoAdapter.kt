/*
 * Binds one sensor per row: its number, its battery with a percent sign appended (so 75 shows
 * "75%"), and a status text that DataUtil.errCode builds from err_code.
 */
package com.quadetix.system.ui.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quadetix.system.R
import com.quadetix.system.beans.SlopeInfo
import com.quadetix.system.utils.DataUtil

class SlopeInfoAdapter :BaseQuickAdapter<SlopeInfo, BaseViewHolder>(R.layout.item_slope_info) {
    override fun convert(holder: BaseViewHolder, item: SlopeInfo) {
        holder.setText(R.id.tv_code,item.number)
            .setText(R.id.tv_battery, "${item.battery}%")
            .setText(R.id.tv_status, DataUtil.errCode(item.err_code))
    }
}
