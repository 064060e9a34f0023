/*
 * Sends a project follow request through attentionAdd. On success it shows a toast and sets
 * finishActivity to true; on failure it only shows the error message.
 */
package com.quadetix.system.ui.home.viewmodel

import android.app.Application

import com.blankj.utilcode.util.ToastUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseViewModel
import com.quadetix.system.ui.home.model.HomeRepository

class SlopeEmptyModel(context: Application) : BaseViewModel(context) {
    val resp: HomeRepository = HomeRepository.getInstance()

    fun attentionAdd(project_id: Int) {
        resp.attentionAdd(project_id)
            .subscribe(
                {
                    ToastUtils.showLong(getString(R.string.operation_successful))
                    // Set only on success, so a failed request leaves the screen open.
                    finishActivity.value = true
                },
                {
                    ToastUtils.showLong(it.message)
                }
            )
    }
}
