/*
 * Loads and edits engineering items for a project, reading the project id from the Intent extra
 * "id" and the type from "type", both -1 when absent. getIntent must run before getSelectProList,
 * engAdd and uploadCsv, which read those fields. The CSV import runs uploadCsv, which opens
 * ImportReviewProActivity with the upload path and project id, then review and addBatch. Those two
 * and getProName take the project id as a parameter instead of using the field, so a screen can
 * call them without getIntent. Results land in separate LiveData, so each observer sees only its
 * own request.
 */
package com.quadetix.system.ui.home.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.quadetix.system.base.BaseViewModel
import com.quadetix.system.beans.EngAddBean
import com.quadetix.system.beans.EngBean
import com.quadetix.system.beans.PageBean
import com.quadetix.system.beans.ReviewResponseBean
import com.quadetix.system.beans.SegmentBean
import com.quadetix.system.event.ImportProEvent
import com.quadetix.system.ui.home.ImportReviewProActivity
import com.quadetix.system.ui.home.model.HomeRepository
import org.greenrobot.eventbus.EventBus
import java.io.File

class EngineeringModel(context: Application) : BaseViewModel(context) {
    var type_id: Int = -1
    var proj_id: Int = -1

    fun getIntent(intent: Intent) {
        proj_id = intent.getIntExtra("id", -1)
        type_id = intent.getIntExtra("type", -1)
    }


    val resp = HomeRepository.getInstance()
    var listData = MutableLiveData<PageBean<EngBean>>()
    var dialogListData = MutableLiveData<PageBean<SegmentBean>>()
    var addData = MutableLiveData<EngAddBean>()
    var importData = MutableLiveData<MutableList<ReviewResponseBean>>()

    fun getSelectProList(search_key: String?, page: Int) {
        // search_key may be null. On failure listData is left unchanged, so a pager sees no end
        // signal.
        resp.getSelectProList(proj_id, type_id, search_key, page)
            .subscribe({
                listData.value = it
            }, {
                ToastUtils.showLong(it.message)
            })
    }

    fun getSegmentProList(eng_id: Int, page: Int) {
        resp.getSegmentProList(eng_id, page)
            .subscribe({
                dialogListData.value = it
            }, {
                // Null is posted before the toast, so the dialog's observer learns the request
                // ended and must handle a null page.
                dialogListData.value = null
                ToastUtils.showLong(it.message)
            })
    }

    fun engAdd(
        name: String,
        length: Double,
        width: Double,
        diameter: Double,
    ) {
        // The returned EngAddBean goes to addData for the screen to act on; nothing is bound here.
        resp.engAdd(proj_id, name, length, width, diameter)
            .subscribe({
                addData.value = it
            }, {
                ToastUtils.showLong(it.message)
            })
    }

    fun engBind(
        engineer_id: Int,
        one: String,
        two: String?,
        three: String?
    ) {
        // two and three may be null; one is required.
        resp.engBind(engineer_id, one, two, three)
            .subscribe({
                showSuccessToast.value = "绑定成功"
                finishActivity.value = true
            }, {
                ToastUtils.showLong(it.message)
            })
    }

    fun uploadCsv(file: File) {
        resp.uploadCsv(file).subscribe({
            ActivityUtils.startActivity(Intent().apply {
                setClass(context, ImportReviewProActivity::class.java)
                putExtra("data", it.path)
                putExtra("id", proj_id)
            })
        }) {
            ToastUtils.showLong(it.message)
        }
    }

    fun review(project_id: Int, file_path: String) {
        resp.reviewPro(project_id, file_path)
            .subscribe({
                importData.value = it
            }) {
                ToastUtils.showLong(it.message)
            }
    }

    fun addBatch(project_id: Int, file_path: String) {
        resp.addBatch(project_id, file_path)
            .subscribe({
                // The ImportProEvent, the toast and the close all happen only on success; on
                // failure the screen stays open for retry.
                EventBus.getDefault().post(ImportProEvent())
                showSuccessToast("添加成功")
                finishActivity.value = true
            }) {
                ToastUtils.showLong(it.message)
            }
    }

    var proName = MutableLiveData<String>()

    fun getProName(project_id: Int) {
        resp.getProName(project_id)
            .subscribe({ map ->
                proName.value = map["name"]
            }) {
                ToastUtils.showLong(it.message)
            }
    }

}
