/*
 * Shows a project's equipment types as a two-column grid under a title bar that fades in as the
 * content scrolls. initData takes the project id from the "id" extra and asks ProjectInfoModel for
 * the list, and listenerViewModel pushes each list emitted by listData into the adapter. Tapping
 * an item routes by its type_id: 1 opens SelectProActivity with the id, type and current title, 2
 * opens SlopeAdjusterActivity with the id, and any other value does nothing. proj_id is shared
 * between the load request and those navigation extras.
 */
package com.quadetix.system.ui.home

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.ui.home.adapter.ProjectListAdapter
import com.quadetix.system.ui.home.viewmodel.ProjectInfoModel
import com.gyf.immersionbar.ImmersionBar

class ProjectInfoActivity : BaseActivity<ProjectInfoModel>() {
    override fun getContentLayoutId() = R.layout.activity_project_info
    /**
     * Holds -1 until initData parses the extra; the click handlers pass whatever value it holds at
     * tap time.
     */
    private var proj_id = -1
    private val adapterList by lazy {
        ProjectListAdapter()
    }

    private val projectInfoModel by lazy {
        createViewModel(this, clazz = ProjectInfoModel::class.java)
    }

    override val viewModel: ProjectInfoModel? get() {
        return projectInfoModel
    }

    override fun initView() {
        // With fitsSystemWindows off, content draws under the status bar, which is why the title
        // bar and body below get padding equal to the status bar height.
        immersionBar
            .fitsSystemWindows(false)
            .init()
        findViewById<RelativeLayout>(R.id.title_bar).setPadding(
            0, ImmersionBar.getStatusBarHeight(this),
            0, SizeUtils.dp2px(8f)
        )

        // The body is pushed down by the status bar height plus 60dp so its first rows start below
        // the overlaid title bar.
        findViewById<LinearLayout>(R.id.ll_body).setPadding(
            0,
            ImmersionBar.getStatusBarHeight(this) + SizeUtils.dp2px(60f),
            0,
            0
        )
        val rvList = findViewById<RecyclerView>(R.id.rv_all)
        rvList.layoutManager = GridLayoutManager(this, 2)
        rvList.adapter = adapterList

        //上滑标题栏渐变
        val distance = SizeUtils.dp2px(50f) + ImmersionBar.getStatusBarHeight(this)
        // mutate gives this view its own drawable state, so the alpha change does not reach other
        // views sharing the same background; starting at 0 makes the bar transparent at the top.
        findViewById<RelativeLayout>(R.id.title_bar).background.mutate().alpha = 0
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY <= 0) {  //设置标题的背景颜色
                    findViewById<RelativeLayout>(R.id.title_bar).background.mutate().alpha = 0
                } else if (scrollY in 1 until distance) { //给标题栏设置渐变色
                    // Alpha grows linearly across the fade distance: if distance were 200px,
                    // scrollY 50 gives scale 0.25 and alpha 63 after truncation.
                    val scale = scrollY.toFloat() / distance
                    val alpha = scale * 255
                    findViewById<RelativeLayout>(R.id.title_bar).background.mutate()
                        .alpha = alpha.toInt()
                } else {
                    // At or beyond the fade distance the bar stays fully opaque.
                    findViewById<RelativeLayout>(R.id.title_bar).background.mutate().alpha = 255
                }
            }
        )
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("name") ?: "项目信息"
        // The id arrives as a string and is parsed here; a missing or non-numeric value throws.
        proj_id = intent.getStringExtra("id")!!.toInt()
        viewModel?.getEquipmentList(proj_id)
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        adapterList.setOnItemClickListener { _, _, position ->
            if (adapterList.data[position].type_id == 1) {
                // The title passed on is the one tv_title shows, which initData set from the
                // "name" extra or its default.
                ActivityUtils.startActivity(
                    Intent().setClass(this, SelectProActivity::class.java)
                        .putExtra("id", proj_id)
                        .putExtra("type", adapterList.data[position].type_id)
                        .putExtra("name", findViewById<RelativeLayout>(R.id.title_bar).findViewById<TextView>(R.id.tv_title).text.toString())
                )
            } else if (adapterList.data[position].type_id == 2) { //调坡器
                ActivityUtils.startActivity(
                    Intent().setClass(this, SlopeAdjusterActivity::class.java)
                        .putExtra("id", proj_id)
                )
            }
        }

    }

    override fun listenerViewModel() {
        super.listenerViewModel()
        // Each emitted list replaces the grid contents, and the observer stops with this
        // activity's lifecycle.
        viewModel?.listData?.observe(this) {
            adapterList.setNewInstance(it)
        }
    }
}
