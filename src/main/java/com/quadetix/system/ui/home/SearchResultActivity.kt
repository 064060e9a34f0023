/*
 * Shows paged project search results for a keyword taken from the "name" extra or typed into the
 * box. Results are requested through SearchModel.searchProject and arrive through its listData
 * LiveData. page and total_page are shared between the code that sends requests and the observer:
 * when page is 1 the list is replaced, and higher pages are appended. Tapping a result opens one
 * of two project screens, chosen by the item's permission flag.
 */
package com.quadetix.system.ui.home

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.ui.home.adapter.SearchResultAdapter
import com.quadetix.system.ui.home.viewmodel.SearchModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_search_result.*

class SearchResultActivity : BaseActivity<SearchModel>() {

    // Page count from the latest first-page response; load-more stops once page reaches it.
    private var total_page: Int = 0
    private var page:Int = 1
    private var searchKey: String = ""

    private val resultAdapter by lazy {
        SearchResultAdapter()
    }

    override val viewModel by lazy{
        createViewModel(this, clazz = SearchModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_search_result
    }

    override fun initView() {
        ev_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(ev_search.text)) {
                        KeyboardUtils.hideSoftInput(ev_search)
                        // A new keyword starts again at page 1, so the observer replaces the list
                        // instead of appending to it.
                        page = 1
                        searchKey = ev_search.text.toString()
                        resultAdapter.mKeyword = searchKey
                        viewModel?.searchProject(searchKey,page)
                        return true
                    }
                }
                return false
            }

        })


        rv_search_result.run {
            layoutManager = LinearLayoutManager(context)
            adapter = resultAdapter
        }

        // The first search runs as soon as the view is set up, using an empty string when the
        // extra is missing.
        searchKey = intent.getStringExtra("name")?:""
        resultAdapter.mKeyword = searchKey
        viewModel?.searchProject(searchKey,page)

        refresh.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                viewModel?.searchProject(searchKey,page)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // For example, with total_page 3 and page 3 no request is sent, and the footer
                // shows that there is no more data.
                if (page < total_page){
                    page++
                    viewModel?.searchProject(searchKey,page)
                } else refreshLayout.finishLoadMoreWithNoMoreData()
            }

        })
    }

    override fun initData() {}

    override fun listenerViewModel() {
        super.listenerViewModel()
        // The branch is chosen by the value of page when the data arrives, not when the request
        // was sent.
        viewModel?.listData?.observe(this@SearchResultActivity, Observer {
            if (page == 1){
                refresh.finishRefresh()
                total_page = it.total_page
                resultAdapter.setNewInstance(it.data)
                tv_no_data.visibility = View.GONE
                // A null or empty list shows the no-data label; setNewInstance has already run and
                // cleared the old results.
                if (it.data == null || it.data?.size == 0){
                    tv_no_data.visibility = View.VISIBLE
                }
            }else{
                refresh.finishLoadMore()
                // A load-more response with null data adds nothing, but finishLoadMore above still
                // stops the spinner.
                it.data?.let { it1 -> resultAdapter.addData(it1) }
            }
        })

    }

    override fun initListener() {
        super.initListener()
        tv_btn_cancel.setOnClickListener {
            finish()
        }

        resultAdapter.setOnItemClickListener { adapter, view, position ->
            val activityClass = if (resultAdapter.data[position].permission)
                    ProjectInfoActivity::class.java
                else
                    ProjectInfoReviewActivity::class.java
            val intent = Intent()
            intent.setClass(this,activityClass)
            intent.putExtra("id",resultAdapter.data[position].proj_id)
            intent.putExtra("name",resultAdapter.data[position].name)
            ActivityUtils.startActivity(intent)
        }
    }


}
