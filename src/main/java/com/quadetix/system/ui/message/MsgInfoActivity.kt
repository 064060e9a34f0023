/*
 * Shows one message passed in the launching intent under the key "data": its title, its creation
 * time formatted as year-month-day hours:minutes:seconds, and its content.
 */
package com.quadetix.system.ui.message

import android.widget.TextView
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.beans.MessageBean
import com.quadetix.system.ui.message.viewmodel.MsgModel
import java.text.SimpleDateFormat

class MsgInfoActivity : BaseActivity<MsgModel>() {

    private lateinit var msgBean: MessageBean

    override val viewModel: MsgModel? by lazy { createViewModel(this, clazz = MsgModel::class.java) }

    override fun initData() {
        intent?.let {
            // msgBean is assigned only inside this block, and the lines below read it, so the
            // intent must carry a MessageBean under "data".
            msgBean = intent.getSerializableExtra("data") as MessageBean
        }

        findViewById<TextView>(R.id.msg_title).text = msgBean.title
        findViewById<TextView>(R.id.msg_time).text =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(msgBean.created_time)
        findViewById<TextView>(R.id.msg_content).text = msgBean.content
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_msg_info
    }

    override fun initView() {

    }

}
