/*
 * Runs the slope and pedestal actions on one screen through the HomeRepository handle, and shows
 * each result as LiveData, a toast or a new screen. The slope list and lock info go to observers
 * through the two LiveData fields. startTensile, resetBeam, applyUnlock and applyForceReset each
 * post RefreshSlopeEvent on success, so any EventBus subscriber can reload. After that,
 * startTensile only shows a toast, while the other three open CompleteActivity with a type code.
 * Errors become toasts, except in getLockInfo, which clears lockInfo to null.
 */
package com.quadetix.system.ui.home.viewmodel

import android.app.Application
import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseViewModel
import com.quadetix.system.beans.PageBean
import com.quadetix.system.beans.SlopeBean
import com.quadetix.system.beans.SlopeLockInfoBean
import com.quadetix.system.event.RefreshSlopeEvent
import com.quadetix.system.ui.home.CompleteActivity
import com.quadetix.system.ui.home.model.HomeRepository

import org.greenrobot.eventbus.EventBus

class SlopeAdjusterModel(context: Application) : BaseViewModel(context) {
    /**
     * Every request in this class goes through this one repository handle from
     * HomeRepository.getInstance().
     */
    val resp: HomeRepository = HomeRepository.getInstance()

    /**
     * Holds only the last page received, because each success replaces the value instead of adding
     * to it.
     */
    var data: MutableLiveData<PageBean<SlopeBean>> = MutableLiveData()

    /**
     * Loads one page per call, and the caller picks the page number. On failure, data keeps its
     * old page and the error message is shown as a long toast.
     */
    fun getSlopeList(project_id: Int, idle: Boolean, page: Int) {
        resp.getSlopeList(project_id, idle, page)
            .subscribe(
                { bean ->
                    data.value = bean
                },
                {
                    ToastUtils.showLong(it.message)
                }
            )
    }

    var lockInfo: MutableLiveData<SlopeLockInfoBean> = MutableLiveData()

    fun getLockInfo(pedestal_id: Int) {
        resp.lockStatusInfo(pedestal_id)
            .subscribe(
                { bean ->
                    lockInfo.value = bean
                },
                {
                    // A failed lookup still reaches observers as null, so lockInfo observers must
                    // treat null as "no lock info".
                    lockInfo.value = null
                }
            )
    }

    fun startTensile(pedestal_id: Int) {
        resp.startTensile(pedestal_id)
            .subscribe(
                {
                    // The refresh event is posted before the toast, so listening screens reload
                    // whether or not the toast is seen.
                    EventBus.getDefault().post(RefreshSlopeEvent())
                    showSuccessToast(R.string.operation_successful)
                },
                {
                    ToastUtils.showShort(it.message)
                }
            )
    }

    fun resetBeam(pedestal_id: Int) {
        resp.resetBeam(pedestal_id)
            .subscribe(
                {
                    EventBus.getDefault().post(RefreshSlopeEvent())

                    val intent = Intent()
                    // The intent is built from the ViewModel's Application context, not an
                    // Activity.
                    intent.setClass(context, CompleteActivity::class.java)
                    // CompleteActivity tells the finished operation apart by "type".
                    intent.putExtra("type", CompleteActivity.TYPE_RESET)
                    ActivityUtils.startActivity(intent)
                },
                {
                    ToastUtils.showShort(it.message)
                }
            )
    }

    fun applyUnlock(project_id: Int, pedestal_id: Int, beam_id: Int) {
        resp.applyUnlock(project_id, pedestal_id, beam_id)
            .subscribe(
                {
                    EventBus.getDefault().post(RefreshSlopeEvent())

                    val intent = Intent()
                    intent.setClass(context, CompleteActivity::class.java)
                    // An unlock request ends on the completion screen as TYPE_TRACTION, not as a
                    // reset type.
                    intent.putExtra("type", CompleteActivity.TYPE_TRACTION)
                    ActivityUtils.startActivity(intent)
                },
                {
                    ToastUtils.showShort(it.message)
                }
            )
    }

    fun applyForceReset(project_id: Int, pedestal_id: Int, beam_id: Int) {
        resp.applyForceReset(project_id, pedestal_id, beam_id)
            .subscribe(
                {
                    EventBus.getDefault().post(RefreshSlopeEvent())

                    val intent = Intent()
                    intent.setClass(context, CompleteActivity::class.java)
                    // A forced reset uses its own code, TYPE_RESET_FORCE, so the completion screen
                    // can tell it apart from a plain reset.
                    intent.putExtra("type", CompleteActivity.TYPE_RESET_FORCE)
                    ActivityUtils.startActivity(intent)
                },
                {
                    ToastUtils.showShort(it.message)
                }
            )
    }
}
