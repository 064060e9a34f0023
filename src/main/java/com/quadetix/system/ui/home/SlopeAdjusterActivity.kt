/*
 * Shows a two-page tabbed screen for one project, where each page is a SlopeFragment built with a
 * different first argument and the same project id taken from the launching Intent. Changing
 * pages, whether by swiping, through the TabLayout or by tapping the two header labels, ends in
 * viewChange, which restyles those labels to mark the current page. A fault-name list opens in a
 * bottom dialog that is built on first use and reused after that. A simple centered dialog is
 * shown once as the view is set up.
 */
package com.quadetix.system.ui.home

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.tabs.TabLayout
import com.quadetix.system.R
import com.quadetix.system.base.SimpleBaseActivity
import com.quadetix.system.ui.adapter.PageAdapter
import com.quadetix.system.ui.home.adapter.ErrTableDialogAdapter
import com.quadetix.system.utils.UiUtils
import com.quadetix.system.widget.dialog.AlertDialog
import com.gyf.immersionbar.ImmersionBar

class SlopeAdjusterActivity : SimpleBaseActivity() {

    /**
     * Holds the pages in ViewPager order, so index 0 is the usable page and index 1 the locking
     * page; the header labels and viewChange rely on this order.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Stays -1 when the Intent has no "id" extra, and that -1 is still passed to both fragments
     * and to NewBeamPieceActivity.
     */
    private var proj_id = -1

    override fun initView() {
        val name = intent.getStringExtra("name") ?: "智能调坡器"
        findViewById<TextView>(R.id.tv_title).text = name

        proj_id = intent.getIntExtra("id", -1)
        fragments.add(SlopeFragment.newInstance(1,proj_id))
        fragments.add(SlopeFragment.newInstance(2,proj_id))
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.viewpage))
        findViewById<ViewPager>(R.id.viewpage).adapter = PageAdapter(fragments, supportFragmentManager)
        findViewById<ViewPager>(R.id.viewpage).currentItem = 0
        findViewById<ViewPager>(R.id.viewpage).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Only fires on a real page change, so the labels keep the state they were built
                // with until the first switch.
                viewChange(position)
            }

        })

        immersionBar.fitsSystemWindows(false).init()
        // With fitsSystemWindows(false) the content draws under the status bar, so the title bar
        // is pushed down by exactly the status bar height.
        findViewById<RelativeLayout>(R.id.title_bar).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        showConfirm()
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // Forwards the same project id, including -1 when none was supplied.
        findViewById<TextView>(R.id.tv_title_sub).setOnClickListener {
            val intent = Intent()
            intent.setClass(this, NewBeamPieceActivity::class.java)
            intent.putExtra("id",proj_id)
            ActivityUtils.startActivity(intent)
        }

        // Setting currentItem makes the ViewPager call onPageSelected, so label styling stays in
        // one place: viewChange.
        findViewById<TextView>(R.id.tv_usable).setOnClickListener { findViewById<ViewPager>(R.id.viewpage).currentItem = 0 }
        findViewById<TextView>(R.id.tv_locking).setOnClickListener { findViewById<ViewPager>(R.id.viewpage).currentItem = 1 }

        findViewById<Button>(R.id.btn_from).setOnClickListener {
            showErrTableDialog()
        }
    }

    /**
     * Index 0 makes tv_usable red at 20sp and tv_locking grey at 16sp; any other index, for
     * example 1, reverses the two.
     */
    fun viewChange(index: Int) {
        val tv_locking = findViewById<TextView>(R.id.tv_locking)
        val tv_usable = findViewById<TextView>(R.id.tv_usable)
        if (index==0) {
            tv_locking.setTextColor(UiUtils.getColor(R.color.col_6767))
            tv_usable.setTextColor(UiUtils.getColor(R.color.col_red_txt))
            tv_usable.textSize = 20f
            tv_locking.textSize = 16f
        } else {
            tv_locking.setTextColor(UiUtils.getColor(R.color.col_red_txt))
            tv_usable.setTextColor(UiUtils.getColor(R.color.col_6767))
            tv_locking.textSize = 20f
            tv_usable.textSize = 16f
        }
    }

    /**
     * Null until the first tap on btn_from; after that the same dialog and its list are shown
     * again rather than rebuilt.
     */
    private var dialog: AlertDialog? = null
    private val adapterDialog by lazy { ErrTableDialogAdapter() }
    private fun showErrTableDialog() {
        if (dialog == null) {
            dialog = AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_err_table)
                .fromBottom(true)
                .fullWidth()
                .show()

            val rl_dialog_body =
                dialog?.getView<RelativeLayout>(R.id.rl_dialog_body)
            // The cast only succeeds if the body's parent in dialog_err_table is a LinearLayout.
            val lp = rl_dialog_body?.layoutParams as LinearLayout.LayoutParams
            // For example, a 2000px screen gives a 1000px body, whatever the number of rows.
            lp.height = ScreenUtils.getScreenHeight() / 2
            rl_dialog_body.layoutParams = lp

            val recyclerView: RecyclerView? = dialog?.getView(R.id.rv_dialog)
            recyclerView?.layoutManager = LinearLayoutManager(this)
            recyclerView?.adapter = adapterDialog
            // The list is filled only when the dialog is first built, so every later showing
            // displays these same nine entries.
            val l = ArrayList<String>()
            l.add("过压")
            l.add("欠压")
            l.add("过流")
            l.add("过温")
            l.add("低温")
            l.add("通讯故障")
            l.add("失位")
            l.add("电机故障")
            l.add("控制器")
            adapterDialog.setNewInstance(l)

            dialog?.getView<View>(R.id.iv_close)?.setOnClickListener {
                // Cancelling keeps the dialog object in the field, so the next tap takes the else
                // branch and calls show() again.
                dialog?.cancel()
            }
        } else
            dialog?.show()
    }


    /**
     * Called at the end of initView, so it opens on every launch; its only handler closes it.
     */
    private fun showConfirm() {
        AlertDialog.Builder(this)
            .setContentView(R.layout.dialog_simple_single)
            .showInCenter(false)
            .show().run {
                getView<TextView>(R.id.tv_cancel).setOnClickListener {
                    cancel()
                }
            }
    }

    override fun initData() {
    }

    override fun getContentLayoutId(): Int = R.layout.activity_slope_adjuster

}
