/*
 * Loads the equipment list for a project id into listData; on failure the error message is toasted
 * and listData keeps its previous value.
 */
package com.quadetix.system.ui.home.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ToastUtils
import com.quadetix.system.base.BaseViewModel
import com.quadetix.system.beans.EquipmentBean
import com.quadetix.system.ui.home.model.HomeRepository

class ProjectInfoModel(context: Application) : BaseViewModel(context) {

  val resp = HomeRepository.getInstance()
  /**
   * Holds null until the first successful load.
   */
  var listData = MutableLiveData<ArrayList<EquipmentBean>>()

  //设备列表
  fun getEquipmentList(proj_id: Int) {
    resp.getEquipmentList(proj_id)
      .subscribe({
        listData.value = it
      }, {
        ToastUtils.showLong(it.message)
      })
  }


}
