/*
 * Shows a paged list of unlock applications with pull-to-refresh and load-more. The swipe gestures
 * set page and isRefresh, and initData then asks MsgModel for that page. The unlockList observer
 * ends the gesture, then either replaces the adapter contents for page 1 or appends later pages. A
 * RefreshUnlockApplyEvent, handled on the main thread, starts an automatic refresh. Tapping a row
 * opens its detail screen with the item passed under "data".
 */
package com.quadetix.system.ui.message

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.beans.PageBean
import com.quadetix.system.beans.UnlockApplyListBean
import com.quadetix.system.event.RefreshUnlockApplyEvent
import com.quadetix.system.ui.message.adapter.UnlockListAdapter
import com.quadetix.system.ui.message.viewmodel.MsgModel
import com.quadetix.system.widget.TitleBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UnlockApplyListActivity : BaseActivity<MsgModel>() {

    override val viewModel: MsgModel? by lazy { createViewModel(this, clazz = MsgModel::class.java) }

    private val adapterList: UnlockListAdapter by lazy { UnlockListAdapter() }

    /**
     * Last page received; it stays null until the first response, and load-more treats null as
     * having no further pages.
     */
    private var pagerBean: PageBean<UnlockApplyListBean>? = null

    /**
     * Page number requested next, starting at 1; load-more increases it before the request and
     * rolls it back if the request yields null.
     */
    private var page: Int = 1

    /**
     * True when the pending request comes from pull-to-refresh, and false when it comes from
     * load-more.
     */
    private var isRefresh: Boolean = true

    override fun initView() {
        // This registration pairs with the unregister call in onDestroy, so the bus no longer
        // delivers events to this screen once it is destroyed.
        EventBus.getDefault().register(this)

        findViewById<TitleBar>(R.id.title_bar).setOnRightClickListener {
            ActivityUtils.startActivity(UnlockRecordActivity::class.java)
        }

        findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@UnlockApplyListActivity)
            adapter = adapterList
        }
        adapterList.setEmptyView(R.layout.view_empty)
        findViewById<SmartRefreshLayout>(R.id.refresh).apply {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    isRefresh = true
                    initData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Either no page has arrived yet or the server marked the last one, so the
                    // footer switches to its no-more-data state instead of sending a request.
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

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initData() {
        viewModel?.unlockList(page)
    }

    override fun listenerViewModel() {
        super.listenerViewModel()
        viewModel?.unlockList?.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()

            // A null result on load-more undoes the page++, so the next attempt asks for the same
            // page again; for example, a failed page 3 puts page back to 2. A null result on
            // refresh leaves page at 1.
            if (it == null) { if (!isRefresh) page--; return@observe }

            pagerBean = it

            // Page 1 replaces the whole list, and any later page is appended.
            if (page == 1) {
                if (isRefresh && (it.data == null || it.data!!.size == 0)) {
                    // Only an empty first page from a refresh turns on view_empty.
                    adapterList.isUseEmpty = true
                    adapterList.setNewInstance(it.data)
                } else {
                    adapterList.setNewInstance(it.data)
                }
            } else {
                it.data?.let { it1 -> adapterList.addData(it1) }
            }
        }
    }

    override fun initListener() {
        super.initListener()
        adapterList.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            intent.setClass(this, UnlockingDetailActivity::class.java)
            // The item at the tapped position goes into the intent under the key "data".
            intent.putExtra("data", adapterList.data[position])
            ActivityUtils.startActivity(intent)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_unlock_apply_list
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: RefreshUnlockApplyEvent) {
        // autoRefresh plays the header animation and calls onRefresh, which resets the list to
        // page 1 and reloads.
        findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }
}
