/*
 * Exposes the message and unlock-request screens' data as LiveData. Each method subscribes to a
 * call on the shared MsgRepository and writes the result into one of three LiveData fields, or
 * null on error. unlockAllow instead reports through a toast, an EventBus refresh event and the
 * base model's finishActivity flag.
 */
package com.quadetix.system.ui.message.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.quadetix.system.base.BaseViewModel
import com.quadetix.system.beans.MessageBean
import com.quadetix.system.beans.PageBean
import com.quadetix.system.beans.UnlockApplyListBean
import com.quadetix.system.beans.UnlockRecordBean
import com.quadetix.system.event.RefreshUnlockApplyEvent
import com.quadetix.system.ui.message.model.MsgRepository
import org.greenrobot.eventbus.EventBus

class MsgModel(context: Application) : BaseViewModel(context) {

    val resp = MsgRepository.getInstance()
    /**
     * Shared by getMsgAll and getMsgMe, so an observer sees whichever list arrived last; null
     * means the request failed.
     */
    var msgData = MutableLiveData<ArrayList<MessageBean>>()
    var unlockList = MutableLiveData<PageBean<UnlockApplyListBean>>()
    var unlockRecord = MutableLiveData<PageBean<UnlockRecordBean>>()

    fun getMsgAll(page: Int) {
        resp.getMsgAll(page).subscribe({
            msgData.value = it
        }, {
            msgData.value = null
        })
    }

    fun getMsgMe(page: Int) {
        resp.getMsgMe(page).subscribe({
            msgData.value = it
        }, {
            msgData.value = null
        })
    }

    /**
     * 开锁申请处理
     */
    fun unlockAllow(pedestal_id: Int, log_id: Int, agree: Boolean, type: Int) {
        resp.unlockAllow(pedestal_id, log_id, agree, type).subscribe({
            showSuccessToast("操作成功")
            // Lets other EventBus subscribers reload their unlock-request lists after the change.
            EventBus.getDefault().post(RefreshUnlockApplyEvent())
            finishActivity.value = true
        }, {
            // Failures show the error's message and leave finishActivity untouched.
            ToastUtils.showShort(it.message)
        })
    }

    fun unlockList(page: Int) {
        resp.unlockList(page).subscribe({ bean ->
            unlockList.value = bean
        }, { unlockList.value = null })
    }

    fun unlockRecord(page: Int) {
        resp.unlockRecord(page).subscribe({ bean ->
            unlockRecord.value = bean
        }, { unlockRecord.value = null })
    }
}
