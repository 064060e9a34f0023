/*
 * Shows a paged list of SegmentBean entries for the id taken from the launching intent. The
 * entries are fetched with EngineeringModel.getSegmentProList and delivered through
 * dialogListData. When page is 1 the response replaces the adapter rows; on later pages it is
 * appended. Refresh and load-more move the page counter, and the title bar fades in as the content
 * scrolls. Tapping a row wraps its bind_id and name in a new EngBean and opens SegmentInfoActivity
 * with it and the same id.
 */
package com.quadetix.system.ui.home

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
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
import com.quadetix.system.beans.SegmentBean
import com.quadetix.system.ui.home.adapter.ProjectSelectDialogAdapter
import com.quadetix.system.ui.home.viewmodel.EngineeringModel
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class SelectProSegmentActivity : BaseActivity<EngineeringModel>() {

    /**
     * One adapter instance is shared by the RecyclerView, the observer and the click handler.
     */
    private val adapterDialog: ProjectSelectDialogAdapter by lazy { ProjectSelectDialogAdapter() }
    /**
     * Holds the last response; while it is null, load-more reports that no more data exists.
     */
    private var pageBean: PageBean<SegmentBean>? = null
    /**
     * Must be updated before each request because the observer uses it to decide between replacing
     * and appending.
     */
    private var page = 1
    /**
     * Set from the "id" extra, then sent with every request and forwarded on each click.
     */
    private var selEngId = -1
    override val viewModel: EngineeringModel? by lazy {
        createViewModel(this, clazz = EngineeringModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_select_pro_segment
    }

    override fun initView() {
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
            layoutManager = LinearLayoutManager(this@SelectProSegmentActivity)
            adapter = adapterDialog
        }

        // For example, with dp2px(50f)=100 and a 48 px status bar, triggerPoint is 148, and a
        // scrollY of 37 gives scale 0.25 and alpha 63.
        val triggerPoint = SizeUtils.dp2px(50f) + ImmersionBar.getStatusBarHeight(this)
        // mutate() lets the alpha change apply to this view's drawable without altering shared
        // drawable state.
        findViewById<RelativeLayout>(R.id.title_bar).background.mutate().alpha = 0
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY <= 0) {
                findViewById<RelativeLayout>(R.id.title_bar).background.mutate().alpha = 0
            } else if (1 <= scrollY && scrollY < triggerPoint) {
                // This branch runs only for 1 ≤ scrollY < triggerPoint, so scale stays below 1 and
                // alpha stays below 255.
                val scale = scrollY.toFloat() / triggerPoint
                findViewById<RelativeLayout>(R.id.title_bar).background.mutate().alpha =
                    (255 * scale).toInt()

            } else {
                findViewById<RelativeLayout>(R.id.title_bar).background.mutate().alpha = 255
            }
        }

        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh)
        refreshLayout.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Before any response arrives, pageBean is null and load-more stops without a
                // request.
                if (pageBean != null && !pageBean!!.is_last_page) {
                    // The page number goes up before the request so that the result is appended.
                    page++
                    viewModel?.getSegmentProList(selEngId, page)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes the next response replace the whole list.
                page = 1
                viewModel?.getSegmentProList(selEngId, page)
            }
        })
    }

    override fun initData() {
        // A missing extra gives -1, which is still sent as the id.
        selEngId = intent.getIntExtra("id", -1)
        viewModel?.getSegmentProList(selEngId, page)
    }

    override fun listenerViewModel() {
        super.listenerViewModel()

        viewModel?.dialogListData?.observe(this, Observer {
            // Both indicators are finished whichever action started the request.
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            pageBean = it
            it?.run {
                if (page == 1) {
                    adapterDialog.setNewInstance(this.data)
                } else {
                    // A null data list on a later page leaves the adapter unchanged.
                    data?.let { it1 -> adapterDialog.addData(it1) }
                }
            }
        })
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        adapterDialog.setOnItemClickListener { _, _, position ->
            Intent().apply {
                setClass(this@SelectProSegmentActivity, SegmentInfoActivity::class.java)
                // Builds an EngBean from the row's bind_id and name, with the constants 0 and
                // false for the other arguments.
                putExtra("data", adapterDialog.data[position].run { EngBean(0, bind_id, name, false) })
                putExtra("id", selEngId)
            }.also {
                ActivityUtils.startActivity(it)
            }
        }

    }
}
