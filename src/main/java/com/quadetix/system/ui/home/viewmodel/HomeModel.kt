/*
 * Supplies the home screen's data: the user profile from CommonRepository and, from
 * HomeRepository, a paged project list, the popular projects and one project's details. Each call
 * writes its own LiveData, and every failure shows the error message as a long toast. Only
 * getProjectList also posts null on failure; the others keep their previous value.
 */
package com.quadetix.system.ui.home.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.quadetix.system.base.BaseViewModel
import com.quadetix.system.beans.PageBean
import com.quadetix.system.beans.ProjectBean
import com.quadetix.system.beans.ProjectInfoBean
import com.quadetix.system.beans.UserBean
import com.quadetix.system.ui.common.model.CommonRepository
import com.quadetix.system.ui.home.model.HomeRepository

class HomeModel(context: Application) : BaseViewModel(context) {


    val respComm = CommonRepository.getInstance()
    val resp = HomeRepository.getInstance()
    var userData = MutableLiveData<UserBean>()


    //获取个人信息
    fun getUserInfo() {
        respComm.getUserInfo()
            .subscribe({
                userData.value = it
            }) {
                ToastUtils.showLong(it.message)
            }
    }

    var listData = MutableLiveData<PageBean<ProjectBean>>()
    var currData = MutableLiveData<ArrayList<ProjectBean>>()
    /**
     * page and sort are passed through unchanged; a failed load posts null so a paging observer
     * can stop loading.
     */
    fun getProjectList(page: Int, sort: Boolean) {
        resp.getProjectList(page, sort)
            .subscribe({
                listData.value = it
            }) {
                ToastUtils.showLong(it.message)
                listData.value = null
            }
    }

    /**
     * The result is unpaged and goes to currData, separate from listData.
     */
    fun popularProjectList() {
        resp.getPopularProjectList()
            .subscribe({
                currData.value = it
            }) {
                ToastUtils.showLong(it.message)
            }
    }

    var proInfo = MutableLiveData<ProjectInfoBean>()
    fun getProjectInfo(proId: Int) {
        // proInfo keeps the last project's details if this request fails.
        resp.projInfo(proId)
            .subscribe({
                proInfo.value = it
            }) {
                ToastUtils.showLong(it.message)
            }
    }

}
