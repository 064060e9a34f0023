/*
 * Binds each message to a row with its title, content, a formatted creation time and a "new"
 * marker. It picks the row icon from the target type and subtype.
 */
package com.quadetix.system.ui.message.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quadetix.system.R
import com.quadetix.system.beans.MessageBean
import com.quadetix.system.utils.TimeUtil

/**
 * <p>
 * 消息适配器
 */
class MessageAdapter: BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_message) {
    override fun convert(helper: BaseViewHolder, item: MessageBean) {
        helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_desc, item.content)
                .setText(R.id.tv_time, TimeUtil.getTimeShowString(item.created_time.time, true))
                .setVisible(R.id.iv_new, item.is_new)

        // Type 0 gets the official icon. For type 1, subtype 1 gets the tensioning icon and 2 the
        // reset icon. For example, type 1 with subtype 3, or type 5 with any subtype, falls back
        // to the common icon.
        when(item.target_type){
            0->helper.setImageResource(R.id.tv_icon, R.mipmap.ic_guanfang)
            1-> when(item.target_sub_type){
                1->helper.setImageResource(R.id.tv_icon, R.mipmap.ic_zhangla)
                2->helper.setImageResource(R.id.tv_icon, R.mipmap.ic_reset)
                else->helper.setImageResource(R.id.tv_icon, R.mipmap.ic_common)
            }
            else->helper.setImageResource(R.id.tv_icon, R.mipmap.ic_common)
        }
    }
}
