/*
 * Loads a slope list and pedestal slope info, and starts an adjustment through HomeRepository.
 * Each result is published to its own LiveData.
 */
package com.quadetix.system.ui.home.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ToastUtils
import com.quadetix.system.base.BaseViewModel
import com.quadetix.system.beans.PedestalDataBean
import com.quadetix.system.beans.SlopeListBean
import com.quadetix.system.ui.home.model.HomeRepository

class SliceModel(context: Application) : BaseViewModel(context){
    val resp = HomeRepository.getInstance()

    var listData = MutableLiveData<ArrayList<SlopeListBean>>()
    var slopeInfo = MutableLiveData<PedestalDataBean>() //出错时为Null
    var startAdjustResult = MutableLiveData<Boolean>()

    /**
     * A null search_key is passed through to the repository unchanged.
     */
    fun slopeList(project_id:Int,search_key:String?){
        resp.slopeList(project_id,search_key)
            .subscribe({listData.value=it},{
                ToastUtils.showLong(it.message)
            })
    }

    fun slopeInfo(engineer_id:Int){
        resp.slopeInfo(engineer_id)
            .subscribe({
                slopeInfo.value=it
            },{
                // Errors show no toast; observers see the failure only as a null value.
                slopeInfo.value=null
            })
    }
    fun startAdjust(pedestal_id:Int,beam_id:Int){
        resp.startAdjust(pedestal_id,beam_id)
            .subscribe({
                startAdjustResult.value=true
            },{
                // Observers get true or false for each attempt, and failures also show the error
                // message.
                startAdjustResult.value=false
                ToastUtils.showLong(it.message)
            })
    }

}
