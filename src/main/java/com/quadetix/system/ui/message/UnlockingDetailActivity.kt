/*
 * Shows the details of one unlock request passed in through the intent extra "data" and lets the
 * user approve or refuse it. initView reads the bean, fills five labelled text views and keeps its
 * request_type. initListener wires both buttons to the view model's unlockAllow, sending the
 * request's pedestal id, log id, a decision flag and that type. The click handlers read dataBean,
 * which is only assigned in initView when an intent is present.
 */
package com.quadetix.system.ui.message

import android.content.Intent
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.beans.UnlockApplyListBean
import com.quadetix.system.ui.message.viewmodel.MsgModel
import com.quadetix.system.utils.UiUtils
import kotlinx.android.synthetic.main.activity_unlocking_detail.*

/**
 * <p>
 * 解锁申请详情
 */
class UnlockingDetailActivity : BaseActivity<MsgModel>() {
    // Built on first access through createViewModel, and then reused by the viewModel getter.
    private val lazyViewModel: MsgModel by lazy {
        createViewModel(this, clazz = MsgModel::class.java)
    }

    override fun getContentLayoutId(): Int = R.layout.activity_unlocking_detail

    override val viewModel: MsgModel get() = lazyViewModel

    private lateinit var dataBean: UnlockApplyListBean
    private var dataType = 0

    override fun initData() {   }

    override fun initView() {
        val data = intent
        if (data != null) {
            // A missing extra, or one of another type, makes this cast throw.
            dataBean = data.getSerializableExtra("data") as UnlockApplyListBean

            // SpanUtils applies the colour only to the most recent append, so only the value is
            // shown in col_333 and the label keeps its default colour.
            SpanUtils.with(tv_name).append("台座名称：").append(dataBean.pedestal_name).setForegroundColor(UiUtils.getColor(R.color.col_333)).create()
            SpanUtils.with(tv_status).append("台座当前状态：").append(dataBean.pedestal_status_desc).setForegroundColor(UiUtils.getColor(R.color.col_333)).create()
            SpanUtils.with(tv_lp_name).append("张拉梁片名称：").append(dataBean.pedestal_number).setForegroundColor(UiUtils.getColor(R.color.col_333)).create()
            SpanUtils.with(tv_applicant).append("申请解锁人：").append(dataBean.request_user_name).setForegroundColor(UiUtils.getColor(R.color.col_333)).create()
            SpanUtils.with(tv_date).append("申请时间：").append(dataBean.request_time).setForegroundColor(UiUtils.getColor(R.color.col_333)).create()

            dataType = dataBean.request_type
            // Type 1 relabels the approve button and warning text for a forced-tensioning request.
            // Any other type keeps the texts from the layout.
            if (dataType == 1) {
                tv_pass.text = "同意张拉"
                tv_desc.text = "请你确认强制张拉申请是否合理，否者产\n生不必要的损失"
            }
        }
    }

    override fun initListener() {
        super.initListener()
        tv_pass.setOnClickListener {
            // true means approve and false means refuse; dataType is passed through unchanged.
            viewModel?.unlockAllow(dataBean.pedestal_id, dataBean.log_id, true, dataType)
        }
        tv_refuse.setOnClickListener {
            viewModel?.unlockAllow(dataBean.pedestal_id, dataBean.log_id, false, dataType)
        }

    }
}
