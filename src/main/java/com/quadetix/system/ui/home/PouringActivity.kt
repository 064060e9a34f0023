/*
 * Shows the pedestal record passed in the "data" extra as a four-row label/value list. On confirm,
 * it opens CompleteActivity with the beam name and the slope type, then closes itself. initView
 * attaches the adapter to the RecyclerView and initData fills it from the extra. The confirm click
 * reads the same pData, so it relies on initData having assigned it.
 */
package com.quadetix.system.ui.home

import android.content.Intent
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.beans.CommonBean
import com.quadetix.system.beans.PedestalDataBean
import com.quadetix.system.ui.home.adapter.PouringAdapter
import com.quadetix.system.ui.home.viewmodel.SliceModel

class PouringActivity : BaseActivity<SliceModel>() {

    /**
     * Assigned only in initData; because it is lateinit, reading it before then throws.
     */
    private lateinit var pData: PedestalDataBean
    override fun getContentLayoutId() = R.layout.activity_pouring

    private val adapterList by lazy {
        PouringAdapter()
    }

    private val sliceModel by lazy {
        createViewModel(this, clazz = SliceModel::class.java)
    }

    override val viewModel: SliceModel get() {
        return sliceModel
    }

    override fun initView() {
        val rvList = findViewById<RecyclerView>(R.id.rv_pouring)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapterList
    }

    override fun initData() {
        // The cast throws if the extra is absent or is not a PedestalDataBean, so this screen must
        // be started with that extra set.
        pData = intent.getSerializableExtra("data") as PedestalDataBean

        val listBean = ArrayList<CommonBean>()
        listBean.add(CommonBean("梁片名称", pData.beam_name))
        listBean.add(CommonBean("梁片编号", pData.beam_number))
        listBean.add(CommonBean("调坡器纵坡t", pData.slope))
        listBean.add(CommonBean("梁片长度(m)", pData.beam_length))
        // Replaces the adapter's data with these rows, in the order they were added.
        adapterList.setNewInstance(listBean)
    }

    override fun initListener() {
        super.initListener()
        findViewById<Button>(R.id.tv_confirm).setOnClickListener {
            ActivityUtils.startActivity(
                Intent().setClass(this, CompleteActivity::class.java)
                    .putExtra("name", pData.beam_name)
                    .putExtra("type", CompleteActivity.TYPE_SLOPE)
            )
            // Finishing here removes this screen from the back stack, so going back from
            // CompleteActivity does not return to it.
            finish()
        }
    }

}
