/*
 * Shows slice search results for one project id in a two-column grid. The query runs once from the
 * launching intent's "name" and "id" extras, and again on each keyboard search action. Results
 * arrive through the view model's sliceData and replace the adapter's list, and tapping a result
 * closes this screen and opens SliceListActivity with that item.
 */
package com.quadetix.system.ui.home

import android.content.Intent
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.ui.home.adapter.SliceListAdapter
import com.quadetix.system.ui.home.viewmodel.SearchModel
import kotlinx.android.synthetic.main.activity_search_result.*

class SearchResultSliceActivity : BaseActivity<SearchModel>() {

    private var page =1

    private var searchKey = ""

    // Stays -1 when the intent carries no "id" extra, and is passed unchanged to every slopeList
    // call.
    private var proj_id = -1

    private val resultAdapter by lazy { SliceListAdapter() }

    override val viewModel: SearchModel by lazy {
        createViewModel(this,clazz=SearchModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_search_result
    }

    override fun initView() {
        ev_search.setOnEditorActionListener { v, actionId, event ->

            if (actionId== EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(ev_search.text)){
                KeyboardUtils.hideSoftInput(ev_search)
                page = 1
                searchKey = ev_search.text.toString()
                // The adapter's keyword is updated before the query so it matches the key whose
                // results will arrive.
                resultAdapter.mKeyword = searchKey
                viewModel?.slopeList(proj_id,searchKey)
                return@setOnEditorActionListener true
            }
            false
        }
        rv_search_result.apply {
            layoutManager = GridLayoutManager(this@apply.context,2)
            adapter = resultAdapter
        }
        searchKey = intent.getStringExtra("name") ?: ""
        proj_id = intent.getIntExtra("id",-1)
        resultAdapter.mKeyword = searchKey
        viewModel?.slopeList(proj_id,searchKey)
        refresh.apply {
            setEnableLoadMore(false)
            setEnableRefresh(false)
        }
    }

    override fun initListener() {
        super.initListener()
        tv_btn_cancel.setOnClickListener {
            finish()
        }

        resultAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent().apply {
                setClass(this@SearchResultSliceActivity,SliceListActivity::class.java)
                // The whole item at the tapped position is passed on, and finish() comes first so
                // this search screen does not stay behind the opened one.
                putExtra("data",resultAdapter.data[position])
            }
            finish()
            ActivityUtils.startActivity(intent)
        }
    }

    override fun initData() {
    }

    override fun listenerViewModel() {
        super.listenerViewModel()
        viewModel?.sliceData?.observe(this,{
            // Each emission replaces the whole list rather than appending to it.
            resultAdapter.setNewInstance(it)
        })
    }


}
