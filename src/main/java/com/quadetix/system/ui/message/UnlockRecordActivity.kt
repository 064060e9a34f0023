/*
 * Shows a paged list of unlock records with the same refresh and load-more cycle as the
 * application list, but without row clicks or an event subscription. The gestures set page and
 * isRefresh before initData requests that page from MsgModel. The unlockRecord observer ends the
 * gesture, replaces the list for page 1 and appends later pages.
 */
package com.quadetix.system.ui.message

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.beans.PageBean
import com.quadetix.system.beans.UnlockRecordBean
import com.quadetix.system.ui.message.adapter.ApplyRecordAdapter
import com.quadetix.system.ui.message.viewmodel.MsgModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class UnlockRecordActivity : BaseActivity<MsgModel>() {

    override val viewModel: MsgModel? by lazy { createViewModel(this, clazz = MsgModel::class.java) }

    private val adapterApply: ApplyRecordAdapter by lazy { ApplyRecordAdapter() }

    /**
     * Null until the first response; until then, load-more reports no more data without sending a
     * request.
     */
    private var pagerBean: PageBean<UnlockRecordBean>? = null

    /**
     * Page number to request, starting at 1; refresh resets it and load-more advances it.
     */
    private var page: Int = 1

    private var isRefresh: Boolean = true

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@UnlockRecordActivity)
            adapter = adapterApply
        }
        adapterApply.setEmptyView(R.layout.view_empty)

        findViewById<SmartRefreshLayout>(R.id.refresh).apply {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    isRefresh = true
                    initData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // is_last_page from the latest response decides whether another page can be
                    // requested.
                    if (pagerBean == null || pagerBean!!.is_last_page) {
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                    } else {
                        page++
                        isRefresh = false
                        initData()
                    }
                }

            })
        }
    }

    override fun initData() {
        viewModel?.unlockRecord(page)
    }

    override fun listenerViewModel() {
        super.listenerViewModel()
        viewModel?.unlockRecord?.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()

            // On a failed load-more, page goes back by one so that a retry fetches the same page;
            // for example, 4 goes back to 3.
            if (it == null) { if (!isRefresh) page--; return@observe }

            pagerBean = it

            if (page == 1) {
                // Only a refresh that returns no rows turns on the empty view; setNewInstance then
                // replaces the old rows.
                if (isRefresh && (it.data == null || it.data!!.size == 0)) {
                    adapterApply.isUseEmpty = true
                    adapterApply.setNewInstance(it.data)
                } else {
                    adapterApply.setNewInstance(it.data)
                }
            } else {
                // A later page with null data appends nothing, but page keeps its increased value.
                it.data?.let { it1 -> adapterApply.addData(it1) }
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_unlock_record
    }
}
