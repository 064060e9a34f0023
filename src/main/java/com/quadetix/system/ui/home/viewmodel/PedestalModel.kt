/*
 * Sends pedestal adjustment commands for a device MAC through HomeRepository and reports every
 * outcome as a code on the shared result LiveData: 1 begin, 2 offsets applied, 3 or 5 exit, 4
 * save, and -1 on any failure after toasting the error message.
 */
package com.quadetix.system.ui.home.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ToastUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseViewModel
import com.quadetix.system.ui.home.model.HomeRepository

import java.util.Locale

class PedestalModel(context: Application) : BaseViewModel(context) {

  val resp = HomeRepository.getInstance()
  var result = MutableLiveData<Int>()
  /**
   * Incremented only by successful exits; failed exits leave it unchanged.
   */
  var exitCount = 0

  fun adjustment(mac: String, pole1_offset:Double, pole2_offset:Double) {
    resp.adjustment(mac, String.format(Locale.US, "%.1f", pole1_offset).toDouble(), String.format(Locale.US, "%.1f", pole2_offset).toDouble())
      .subscribe({
        ToastUtils.showLong(R.string.operation_successful)
        result.value = 2
      }, {
        ToastUtils.showLong(it.message)
        result.value = -1
      })
  }

  //开始学习(设备+)
  fun adjustmentBegin(mac: String) {
    resp.adjustmentBegin(mac)
      .subscribe({
        result.value = 1
      }, {
        ToastUtils.showLong(it.message)
        result.value = -1
      })
  }

  //退出学习
  fun adjustmentExit(mac: String, isFinish: Boolean) {
    resp.adjustmentExit(mac)
      .subscribe({
        exitCount++
        if (isFinish) {
          // isFinish only selects code 5 instead of 3; the same exit request is sent either way.
          result.value = 5
        } else {
          result.value = 3
        }
      }, {
        ToastUtils.showLong(it.message)
        result.value = -1
      })
  }

  //保存学习(设备+)
  fun adjustmentSave(mac: String) {
    resp.adjustmentSave(mac)
      .subscribe({
        result.value = 4
      }, {
        ToastUtils.showLong(it.message)
        result.value = -1
      })
  }

}
