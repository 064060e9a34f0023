/*
 * Shows a slope entry that has nothing in it yet and offers one action that depends on the user's
 * permission. initView reads the project id and a SlopeBean from the launching Intent into projId
 * and info. It then sets the title, button and tips from operation_permission. The click listener
 * set in initListener reads the same fields again when clicked. With permission, it opens
 * NewBeamPieceActivity for the project; without it, it asks the view model to add attention for
 * the project.
 */
package com.quadetix.system.ui.home

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.quadetix.system.R
import com.quadetix.system.base.SimpleBaseActivity
import com.quadetix.system.beans.SlopeBean
import com.quadetix.system.ui.home.viewmodel.SlopeEmptyModel
import kotlinx.android.synthetic.main.activity_slope_empty.*

class SlopeEmptyActivity : SimpleBaseActivity() {
    // Stays -1 when the Intent has no "id" extra, and is then passed on as -1 to both actions.
    private var projId = -1
    private var info: SlopeBean? = null
    // Created on first access only, so every read of viewModel gets this same instance.
    private val lazyViewModel by lazy { createViewModel(this, clazz = SlopeEmptyModel::class.java) }

    override val viewModel: SlopeEmptyModel get() {
        return lazyViewModel
    }

    override fun initData() {
    }

    override fun initView() {
        intent?.let {
            projId = it.getIntExtra("id", -1)
            // The Intent must carry a SlopeBean under "data", because the cast does not accept
            // null.
            info = it.getSerializableExtra("data") as SlopeBean
            title_bar.setTitle(info?.name)
            title_bar.setBackIconResId(R.mipmap.ic_back)
            if (info?.operation_permission!!) {
                btn_confirm.setBackgroundResource(R.drawable.bg_red_round)
                btn_confirm.setText(R.string.import_now)
                tv_tips.setText(R.string.import_tips)
            } else {
                btn_confirm.setBackgroundResource(R.drawable.bg_fa6400_round)
                btn_confirm.setText(R.string.reminder_import)
                tv_tips.setText(R.string.no_permission_import_tips)
            }
        }
    }

    override fun initListener() {
        super.initListener()
        btn_confirm.setOnClickListener {
            // The flag is checked when the click happens, so the action always matches the button
            // style chosen in initView.
            if (info?.operation_permission!!) {
                ActivityUtils.startActivity(Intent().apply {
                    setClass(this@SlopeEmptyActivity, NewBeamPieceActivity::class.java)
                    putExtra("id", projId)
                })
            } else {
                viewModel?.attentionAdd(projId)
            }
        }
    }


    override fun getContentLayoutId() = R.layout.activity_slope_empty

    override fun listenerViewModel() {
        super.listenerViewModel()
    }
}
