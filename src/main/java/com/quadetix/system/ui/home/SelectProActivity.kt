/*
 * Shows a paged list of EngBean projects fetched through EngineeringModel.getSelectProList.
 * Refresh and load-more move the page counter, and the listData observer replaces the adapter rows
 * when page is 1 and appends them otherwise. A re-delivered intent carrying a name extra restarts
 * the list from page 1 with that search key. Scrolling the content fades the title bar background
 * in. Clicks on an item, on search and on add start SegmentInfoActivity, SearchActivity and
 * NewAddProActivity.
 */
package com.quadetix.system.ui.home

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.beans.EngBean
import com.quadetix.system.beans.PageBean
import com.quadetix.system.ui.home.adapter.ProjectSelectAdapter
import com.quadetix.system.ui.home.viewmodel.EngineeringModel
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class SelectProActivity : BaseActivity<EngineeringModel>() {
    /**
     * One adapter instance is shared by the RecyclerView, the observer and the item click handler.
     */
    private val adapterList: ProjectSelectAdapter by lazy { ProjectSelectAdapter() }
    /**
     * Holds the last page response, which onLoadMore reads; while it is null, load-more ends with
     * no-more-data.
     */
    private var pageBean: PageBean<EngBean>? = null
    /**
     * Sent with every request; it stays null until onNewIntent sets it, and a missing extra
     * becomes an empty string.
     */
    private var searchKey: String? = null
    /**
     * The observer compares this with 1 to choose between replacing and appending, so it must be
     * set before each request.
     */
    private var page = 1
    private var selEngId = -1
    override val viewModel: EngineeringModel? by lazy {
        createViewModel(this, clazz = EngineeringModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_select_pro
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            findViewById<TextView>(R.id.tv_type_data).text = "搜索结果"
            searchKey = intent.getStringExtra("name") ?: ""
            // Reset before the request so that the response replaces the old rows instead of being
            // appended.
            page = 1
            viewModel?.getSelectProList(searchKey, page)
        }
    }

    override fun initView() {
        // The layout is not fitted to system windows, so the status bar height is added as padding
        // by hand.
        immersionBar.fitsSystemWindows(false).init()
        findViewById<RelativeLayout>(R.id.title_bar).setPadding(
            0,
            ImmersionBar.getStatusBarHeight(this),
            0,
            SizeUtils.dp2px(8f)
        )

        findViewById<LinearLayout>(R.id.ll_body)
            .setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)

        findViewById<RecyclerView>(R.id.rv_all).apply {
            layoutManager = LinearLayoutManager(this@SelectProActivity)
            adapter = adapterList
        }

        // For example, with dp2px(50f)=150 and a 72 px status bar, triggerPoint is 222, and a
        // scrollY of 111 gives alpha 127.
        val triggerPoint = SizeUtils.dp2px(50f) + ImmersionBar.getStatusBarHeight(this)
        // mutate() keeps the alpha change from reaching other users of the same drawable state.
        findViewById<RelativeLayout>(R.id.title_bar).background.mutate().alpha = 0
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY <= 0) { // 初始状态
                findViewById<RelativeLayout>(R.id.title_bar).background.mutate().alpha = 0
            } else if (1 <= scrollY && scrollY < triggerPoint) { //滑动时
                val scale = scrollY.toFloat() / triggerPoint
                findViewById<RelativeLayout>(R.id.title_bar).background.mutate().alpha =
                    (255 * scale).toInt()

            } else { //过了警戒线
                findViewById<RelativeLayout>(R.id.title_bar).background.mutate().alpha = 255
            }
        }

        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh)
        refreshLayout.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (pageBean != null && !pageBean!!.is_last_page) {
                    // Incremented before the request so that the observer sees a page above 1 and
                    // appends.
                    page++
                    viewModel?.getSelectProList(searchKey, page)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                viewModel?.getSelectProList(searchKey, page)
            }
        })
    }

    override fun initData() {
        viewModel?.apply {
            // Hands the launch intent to the view model before the first request.
            getIntent(intent)
        }
        // The first load uses page 1, and searchKey is still null at this point.
        viewModel?.getSelectProList(searchKey, page)
    }

    override fun listenerViewModel() {
        super.listenerViewModel()

        viewModel?.listData?.observe(this, Observer {
            // Both calls are made whichever action was pending, so any active indicator stops.
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            pageBean = it
            it?.run {
                // On later pages a null data list adds nothing to the adapter.
                if (page == 1) {
                    adapterList.setNewInstance(this.data)
                } else {
                    data?.let { it1 -> adapterList.addData(it1) }
                }
            }
        })
    }

    override fun initListener() {
        super.initListener()

        adapterList.setOnItemClickListener { _, _, position ->
            val item = adapterList.data[position]
            selEngId = item.eng_id
            Intent().apply {
                setClass(this@SelectProActivity, SegmentInfoActivity::class.java)
                // This putExtra overload requires EngBean to be Serializable or Parcelable.
                putExtra("data", item)
            }.also {
                ActivityUtils.startActivity(it)
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            Intent().apply {
                setClass(this@SelectProActivity, SearchActivity::class.java)
                putExtra("type", SearchActivity.TYPE_SELECT)
            }.also {
                ActivityUtils.startActivity(it)
            }
        }
        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            Intent().apply {
                setClass(this@SelectProActivity, NewAddProActivity::class.java)
                putExtra("id", viewModel?.proj_id)
                // Reads the launch intent, because onNewIntent here does not call setIntent.
                putExtra("name", intent.getStringExtra("name"))
            }.also {
                ActivityUtils.startActivity(it)
            }
        }

    }

}
