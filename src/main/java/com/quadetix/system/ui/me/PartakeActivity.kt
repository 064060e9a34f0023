/*
 * Lists the projects the user takes part in. initData asks PartakeModel to search, the listData
 * observer replaces the adapter contents, and tapping a row opens ProjectInfoActivity for that
 * project. The adapter is created lazily and shows an empty-state layout when it has no items.
 */
package com.quadetix.system.ui.me

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.ui.home.ProjectInfoActivity
import com.quadetix.system.ui.home.adapter.SearchResultAdapter
import com.quadetix.system.ui.me.viewmodel.PartakeModel

/**
 * 描述 ：我参与的项目activity
 */
class PartakeActivity : BaseActivity<PartakeModel>() {
    override val viewModel: PartakeModel by lazy {
        createViewModel(this, clazz = PartakeModel::class.java)
    }

    private val resultAdapter by lazy { SearchResultAdapter() }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_partake
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_search_result).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = resultAdapter
            // view_empty is shown instead of rows while the adapter data is empty.
            resultAdapter.setEmptyView(R.layout.view_empty)
            resultAdapter.setOnItemClickListener { _, _, position ->
                val intent = Intent()
                intent.setClass(this@PartakeActivity, ProjectInfoActivity::class.java)
                // position indexes the adapter's current data, and ProjectInfoActivity receives
                // the project through the "id" and "name" extras.
                intent.putExtra("id", resultAdapter.data[position].proj_id)
                intent.putExtra("name", resultAdapter.data[position].name)
                ActivityUtils.startActivity(intent)
            }
        }
    }

    override fun initData() {
        viewModel?.searchProject()
    }

    override fun listenerViewModel() {
        super.listenerViewModel()
        viewModel?.listData?.observe(this) {
            // setNewInstance swaps in the emitted list as a whole, so only the latest search
            // result is shown.
            resultAdapter.setNewInstance(it)
        }
    }
}
