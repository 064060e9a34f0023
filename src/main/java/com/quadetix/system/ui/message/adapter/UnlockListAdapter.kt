/*
 * Binds each pending unlock request to a row with the pedestal name, requester and request time.
 * It turns the row's icon into a button that calls the requester.
 */
package com.quadetix.system.ui.message.adapter

import android.app.Activity
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quadetix.system.R
import com.quadetix.system.beans.UnlockApplyListBean
import com.quadetix.system.utils.AppUtil

class UnlockListAdapter : BaseQuickAdapter<UnlockApplyListBean, BaseViewHolder>(R.layout.item_unlocking_list) {
    override fun convert(helper: BaseViewHolder, item: UnlockApplyListBean) {
        helper.setText(R.id.tv_name, item.pedestal_name)
                .setText(R.id.tv_all, "申请人：" + item.request_user_name + " \n申请时间：" + item.request_time)
        helper.setImageResource(R.id.iv_hand, R.mipmap.ic_phone_red)
        // The adapter's context is cast to Activity for callPhone, so the list must be hosted in
        // an Activity.
        helper.getView<ImageView>(R.id.iv_hand).setOnClickListener {
            AppUtil.callPhone(context as Activity, item.request_user_phone)
        }
    }
}
