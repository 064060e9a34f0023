/*
 * Loads the project list from the MeRepository instance and publishes it through listData. A
 * failed load shows its message as a long toast and leaves listData unchanged.
 */
package com.quadetix.system.ui.me.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ToastUtils
import com.quadetix.system.base.BaseViewModel
import com.quadetix.system.beans.ProjectBean
import com.quadetix.system.ui.me.model.MeRepository

class PartakeModel(context: Application) : BaseViewModel(context) {

    val resp = MeRepository.getInstance()

    var listData = MutableLiveData<ArrayList<ProjectBean>>()

    fun searchProject() {

        // The success callback sets listData.value directly, so it must run on the main thread.
        resp.projectList.subscribe(
            { listData.value = it },
            { ToastUtils.showLong(it.message) })
    }
}
