/*
 * Binds each unlock record to a row in the shared unlock list layout, showing the pedestal name,
 * requester and time, and an icon for the handling result.
 */
package com.quadetix.system.ui.message.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quadetix.system.R
import com.quadetix.system.beans.UnlockRecordBean

class ApplyRecordAdapter : BaseQuickAdapter<UnlockRecordBean, BaseViewHolder>(R.layout.item_unlocking_list) {
    override fun convert(helper: BaseViewHolder, item: UnlockRecordBean) {
        helper.setText(R.id.tv_name, item.pedestal_name)
                .setText(R.id.tv_all, "申请人：" + item.requseter_name + " \n申请时间：" + item.request_time)
        // A true handle_result shows the ok lock icon, and false shows the refused one.
        if (item.handle_result){
            helper.setImageResource(R.id.iv_hand, R.mipmap.ic_lock_ok)
        }else{
            helper.setImageResource(R.id.iv_hand, R.mipmap.ic_lock_no)
        }

    }
}
