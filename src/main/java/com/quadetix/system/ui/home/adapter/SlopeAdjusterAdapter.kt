package com.quadetix.system.ui.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quadetix.system.R
import com.quadetix.system.beans.SlopeBean
import com.quadetix.system.utils.UiUtils

/**
 * Binds slope rows in one of two modes chosen for the whole list by isLocking. In locking mode, a
 * row shows a status badge, the beam name and number, and a locking message, and the more button
 * is hidden. Otherwise, a row shows the more button and a device line built from the fault and
 * online state. After the mode is set, up to three sensor cells are filled from slope_infos. Taps
 * on iv_more reach the adapter's child click listener, because the view is registered in init.
 */
class SlopeAdjusterAdapter : BaseQuickAdapter<SlopeBean, BaseViewHolder>(R.layout.item_slope_list) {

    private var isLocking = false
    init {
        addChildClickViewIds(R.id.iv_more)
    }


    /**
     * Only stores the flag, so rows already on screen keep their old mode until they are bound
     * again, for example after a data-changed notification.
     */
    fun setLocking(locking: Boolean) {
        isLocking = locking
    }

    override fun convert(helper: BaseViewHolder, item: SlopeBean) {
            helper.setText(R.id.tv_item_head, item.name)
        // Locking mode shows tv_status and tv_number and hides iv_more, and the other branch
        // reverses that, so a reused row does not keep views from the other mode.
        if (isLocking){
            helper.setImageResource(R.id.iv_status, R.mipmap.ic_status_lock)
            helper.setText(R.id.tv_item_device, "设备锁定中...")
            helper.setTextColor(R.id.tv_item_device, UiUtils.getColor(R.color.col_999))
            helper.setVisible(R.id.tv_status, true)
            helper.setVisible(R.id.tv_number, true)
            helper.setGone(R.id.iv_more, true)
            // tv_number shows two lines, so beam_name "B2" and number "07" show "B2" above "07".
            // The badge text and its style both come from idle_status.
            helper.setText(R.id.tv_number, "${item.beam_name}\n${item.number}").setText(R.id.tv_status,getStatusTxt( item.idle_status))
            setStatusStyle(item.idle_status,helper)
            helper.setTextColor(R.id.tv_item1_mac,UiUtils.getColor(R.color.col_666))
            helper.setTextColor(R.id.tv_item1_battery,UiUtils.getColor(R.color.col_666))
        } else{
            // With setVisible(false), tv_number becomes invisible but keeps its space, while
            // tv_status is removed from the layout.
            helper.setVisible(R.id.iv_more, true)
            helper.setGone(R.id.tv_status, true)
            helper.setVisible(R.id.tv_number, false)
            // A slope_fault of 0 lets pedestal_online choose the colour, icon and text. Any other
            // value shows the red error state, whether or not the pedestal is online.
            if (item.slope_fault == 0){
                    helper.setTextColor(
                        R.id.tv_item_device,
                        if (item.pedestal_online) UiUtils.getColor(R.color.col_666)
                        else UiUtils.getColor(R.color.col_D02027)
                    )
                    helper.setImageResource(
                        R.id.iv_status,
                        if (item.pedestal_online) R.mipmap.ic_status_ok else R.mipmap.ic_status_no )
                helper.setText(R.id.tv_item_device, if (item.pedestal_online) "在线·可使用 " else "设备离线")
            }else{
                helper.setTextColor(
                    R.id.tv_item_device,
                    UiUtils.getColor(R.color.col_D02027)
                )
                helper.setImageResource(
                    R.id.iv_status,
                    R.mipmap.ic_status_no
                )
                helper.setText(R.id.tv_item_device, "设备异常，请处理")
            }
        }

        // Up to three slope_infos entries fill layout_item1 to layout_item3, and later entries are
        // not shown, nor are cells past the row's count. A battery of -1 shows the loading text, and
        // 80 shows "80%".
        helper.setVisible(R.id.layout_item1, false).setVisible(R.id.layout_item2, false).setVisible(R.id.layout_item3, false)
        item.slope_infos?.let {
            if (it.isNotEmpty() && it.size > 0) {
                helper.setVisible(R.id.layout_item1, true)
                    .setText(R.id.tv_item1_mac, it[0].number)
                    .setText(R.id.tv_item1_battery, if (it[0].battery == -1) "获取中" else it[0].battery.toString() + "%")
            }
            if (it.size > 1) {
                helper.setVisible(R.id.layout_item2, true)
                    .setText(R.id.tv_item2_mac, it[1].number)
                    .setText(R.id.tv_item2_battery, if (it[1].battery == -1) "获取中" else it[1].battery.toString() + "%")
            }
            if (it.size > 2) {
                helper.setVisible(R.id.layout_item3, true)
                        .setText(R.id.tv_item3_mac, it[2].number)
                        .setText(R.id.tv_item3_battery, if (it[2].battery == -1) "获取中" else it[2].battery.toString() + "%")
            }
        }
    }

    /**
     * Statuses 1, 2 and 5 share the grey badge the layout starts with. Unknown codes leave the
     * badge style as it was last set.
     */
    private fun setStatusStyle(idle_status: Int, helper: BaseViewHolder) {
        when (idle_status) {
            1, 2, 5 -> {
                helper.setBackgroundResource(R.id.tv_status, R.drawable.bg_grey999_border_round)
                helper.setTextColor(R.id.tv_status, UiUtils.getColor(R.color.col_999))
            }
            3 -> {
                helper.setBackgroundResource(R.id.tv_status, R.drawable.bg_yellow_round_border)
                helper.setTextColor(R.id.tv_status, UiUtils.getColor(R.color.col_FF8F1F))
            }
            4 -> {
                helper.setBackgroundResource(R.id.tv_status, R.drawable.bg_red_round_border)
                helper.setTextColor(R.id.tv_status, UiUtils.getColor(R.color.col_red_txt))
            }
            else -> {
            }
        }
    }

    /**
     * Codes from 1 to 5 each map to their own label. Any other code falls back to the same label
     * as code 2, so 3 gives "待张拉" and 9 gives "锁定中".
     */
    private fun getStatusTxt(status: Int): String {
        var statusTxt = "锁定中"
        when (status) {
            1 -> statusTxt = "空闲"
            2 -> statusTxt = "锁定中"
            3 -> statusTxt = "待张拉"
            4 -> statusTxt = "可重置"
            5 -> statusTxt = "已张拉"
            else -> {
            }
        }
        return statusTxt
    }
}
