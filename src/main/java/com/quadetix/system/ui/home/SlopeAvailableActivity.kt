/*
 * Shows a paged two-column grid of SlopeBean items for the project id passed in the Intent, loaded
 * through SlopeAdjusterModel. Pull-to-refresh resets paging to page 1, and load-more asks for the
 * next page until the last response reports is_last_page. The LiveData observer decides between
 * replacing and appending the list from isMore and page, both set before each request. A scroll
 * listener fades the title bar background in as the content scrolls up.
 */
package com.quadetix.system.ui.home

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.beans.PageBean
import com.quadetix.system.beans.SlopeBean
import com.quadetix.system.ui.home.adapter.SlopeAdjusterAdapter
import com.quadetix.system.ui.home.viewmodel.SlopeAdjusterModel
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

@Deprecated("改用tab模式")
class SlopeAvailableActivity : BaseActivity<SlopeAdjusterModel>() {
    // 列表适配器
    private val adapterAvailable by lazy { SlopeAdjusterAdapter() }

    /**
     * True only while a load-more request is pending, so the next response is appended instead of
     * replacing the list.
     */
    private var isMore = false
    /**
     * Latest page received; while it is null, load-more stops at once because the end of the data
     * cannot be known yet.
     */
    private var pageBean: PageBean<SlopeBean>? = null
    /**
     * Returns the lazily created model, so it is only built on first access, usually from initData
     * or listenerViewModel.
     */
    override val viewModel: SlopeAdjusterModel? get() {
        return lazyViewModel
    }

    private val lazyViewModel: SlopeAdjusterModel by lazy {
        createViewModel(
            this,
            clazz =
            SlopeAdjusterModel::class.java
        )
    }

    private var proj_id = -1

    override fun initView() {
        val name = intent.getStringExtra("name") ?: "智能调坡器"
        findViewById<TextView>(R.id.tv_title).text = name
        proj_id = intent.getIntExtra("id", -1)
        immersionBar.fitsSystemWindows(false).init()
        findViewById<RelativeLayout>(R.id.title_bar).setPadding(
            0,
            ImmersionBar.getStatusBarHeight(this),
            0, SizeUtils.dp2px(8f)
        )
        // Body is pushed below the status bar plus the 60dp it reserves for the title bar.
        findViewById<LinearLayout>(R.id.ll_body).setPadding(
            0,
            ImmersionBar.getStatusBarHeight(this) + SizeUtils.dp2px(60f), 0, 0
        )

        val rv_available = findViewById<RecyclerView>(R.id.rv_available)
        // Two columns, with items in the same mode that setLocking(false) selects.
        rv_available.layoutManager = GridLayoutManager(this, 2)
        rv_available.adapter = adapterAvailable
        adapterAvailable.setLocking(false)

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Ends the load-more gesture with the no-more-data state instead of asking for
                    // a page past the end.
                    if (pageBean == null || pageBean!!.is_last_page) {
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                        return
                    }
                    isMore = true
                    // Incremented before the request; if a response never arrives, page keeps the
                    // new value until the next refresh resets it.
                    page++
                    viewModel?.getSlopeList(proj_id, true, page)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    isMore = false
                    page = 1
                    // Reuses initData, which requests whatever page holds, now 1.
                    initData()
                }
            })

        val statusBarHeight =
            SizeUtils.dp2px(50f) + ImmersionBar.getStatusBarHeight(this) //状态栏加标题高
        // The fade finishes after scrolling by the title bar height plus the status bar height,
        // i.e. 50dp plus status bar.
        val maxScrollHeight = statusBarHeight // 滑动到此处标题栏完全不透明

        // mutate() stops the alpha change from reaching other views that share this drawable's
        // state; the bar starts fully transparent.
        findViewById<RelativeLayout>(R.id.title_bar).background.mutate()
            .alpha = 0
        findViewById<androidx.core.widget.NestedScrollView>(R.id.scrollView)
            .setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
                val view = findViewById<RelativeLayout>(R.id.title_bar)
                when {
                    scrollY <= 0 -> {//滑动到顶部
                        view.background.mutate().alpha = 0
                    }
                    // 进行渐变
                    scrollY in 1..maxScrollHeight - 1 -> {
                        // Alpha is linear in scroll: with maxScrollHeight 200px, scrollY 100 gives
                        // 0.5 and alpha 127.
                        val scale = scrollY.toFloat() / maxScrollHeight
                        view.background.mutate().alpha = (scale * 255).toInt()
                    }
                    else -> { // 完全不透明
                        view.background.mutate().alpha = 255
                    }
                }
            }
    }


    private var page = 1
    override fun initData() {
        viewModel?.getSlopeList(proj_id, true, page)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Item taps only show a toast message and do not open any detail screen.
        adapterAvailable.setOnItemClickListener { _, _, _ ->
            ToastUtils.showLong("项目研发中，敬请期待.")
        }

        findViewById<TextView>(R.id.tv_title_sub).setOnClickListener {
            ToastUtils.showLong("项目研发中，敬请期待.")
        }

    }

    override fun listenerViewModel() {
        super.listenerViewModel()
        viewModel?.data?.observe(this, {
            pageBean = it
            // Both refresh and load-more indicators are stopped on every response, whichever one
            // started the request.
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh().finishLoadMore()
            if (!isMore) {
                if (page == 1) {
                    // On a first-page response an empty list leaves the current items in place,
                    // while a null list goes to setNewInstance.
                    if (it.data != null && it.data.isEmpty())
                        return@observe
                    adapterAvailable.setNewInstance(it.data)
                    return@observe
                }
            }
            // Reached for load-more responses and any response with page above 1, so these pages
            // are appended.
            if (it.data != null)
                adapterAvailable.addData(it.data)
        })
    }

    override fun getContentLayoutId() = R.layout.activity_slope_available

}
