/*
 * Backs a search screen with two independent repository queries: a paged project search posted to
 * listData and a slope list for one project posted to sliceData.
 */
package com.quadetix.system.ui.home.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ToastUtils
import com.quadetix.system.base.BaseViewModel
import com.quadetix.system.beans.PageBean
import com.quadetix.system.beans.ProjectBean
import com.quadetix.system.beans.SlopeListBean
import com.quadetix.system.ui.home.model.HomeRepository

class SearchModel(context: Application) : BaseViewModel(context) {

  val resp = HomeRepository.getInstance()
  var listData = MutableLiveData<PageBean<ProjectBean>>()
  var sliceData = MutableLiveData<ArrayList<SlopeListBean>>()

  //获取搜索项目列表
  fun searchProject(search_key: String, page: Int) {
    resp.searchProject(search_key, page)
      .subscribe({
        listData.value = it
      }, {
        // A failure only toasts the message, so listData keeps the previous page and observers get
        // no update.
        ToastUtils.showLong(it.message)
      })
  }

  //坡体列表
  fun slopeList(project_id: Int, search_key: String) {
    resp.slopeList(project_id, search_key)
      .subscribe({
        sliceData.value = it
      }, {
        // As above, a failure leaves sliceData unchanged.
        ToastUtils.showLong(it.message)
      })
  }

}
