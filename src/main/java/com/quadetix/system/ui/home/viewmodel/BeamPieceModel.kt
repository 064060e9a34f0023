/*
 * Runs beam actions for one project through HomeRepository, reporting results through LiveData,
 * toasts and EventBus. initData must run first, since proj_id stays -1 until then and that -1
 * would be sent to every call. The import path is uploadCsv, which opens ImportReviewActivity with
 * the uploaded path; then review, which fills importData with the parsed rows; then batchAddBeam,
 * which commits them. Each failure shows only the throwable's message as a long toast.
 */
package com.quadetix.system.ui.home.viewmodel

import android.app.Application
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.quadetix.system.base.BaseViewModel
import com.quadetix.system.beans.ReviewResponseBeamBean
import com.quadetix.system.event.RefreshSlopeEvent
import com.quadetix.system.ui.home.ImportReviewActivity
import com.quadetix.system.ui.home.model.HomeRepository
import org.greenrobot.eventbus.EventBus
import java.io.File

class BeamPieceModel(context: Application) : BaseViewModel(context) {

    private var proj_id: Int = -1

    fun initData(intent: Intent) {
        proj_id = intent.getIntExtra("id", -1)

    }

    var proName = MutableLiveData<String>()
    val resp = HomeRepository.getInstance()
    var importData = MutableLiveData<MutableList<ReviewResponseBeamBean>>()

    fun uploadCsv(file: File) {
        resp.uploadCsv(file).subscribe({
            // The path returned by the upload and the current project id travel as the "data" and
            // "id" extras.
            ActivityUtils.startActivity(Intent().apply {
                setClass(context, ImportReviewActivity::class.java)
                putExtra("data", it.path)
                putExtra("id", proj_id)
            })
        }) {
            ToastUtils.showLong(it.message)
        }
    }

    fun review(file_path: String) {
        resp.reviewBeam(proj_id, file_path)
            .subscribe({
                importData.value = it
            }) {
                ToastUtils.showLong(it.message)
            }
    }

    //添加单独条目
    fun addBeam(
        name: String,
        number: String,
        length: Int,
        slope: Double,
        expire_time: String?
    ) {
        // The refresh event is posted on success, but finishActivity is not set, so the screen
        // stays open for further entries.
        resp.addBeam(proj_id, name, number, length, slope, expire_time)
            .subscribe({
                showSuccessToast("添加成功")
                EventBus.getDefault().post(RefreshSlopeEvent())

            }) {
                ToastUtils.showLong(it.message)
            }
    }

    fun batchAddBeam(file_path: String) {
        resp.batchAddBeam(proj_id, file_path)
            .subscribe({
                showSuccessToast("添加成功")
                EventBus.getDefault().post(RefreshSlopeEvent())
                // Unlike addBeam, a batch import closes the screen after announcing the refresh.
                finishActivity.value = true
            }) {
                ToastUtils.showLong(it.message)
            }
    }

    fun getProName() {
        // proName gets null when the map has no "name" key.
        resp.getProName(proj_id).subscribe({ map ->
            proName.value = map["name"]
        }, {
            ToastUtils.showLong(it.message)
        })
    }


}
