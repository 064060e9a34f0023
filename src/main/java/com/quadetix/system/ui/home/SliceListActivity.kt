/*
 * Shows a project's beam slices in a two-column grid, keeps exactly one of them selected, and
 * displays the selected slice's slope details from the view model. The selection can come from a
 * list load, a tap on an item, or a slice delivered through a new intent, and each path asks the
 * view model for that slice's info. The confirm progress bar doubles as a button: the first press
 * starts an adjustment for the selected beam. A successful result plays a five-second progress
 * animation. A press after that animation opens the pouring screen with the current slope info.
 */
package com.quadetix.system.ui.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.beans.PedestalDataBean
import com.quadetix.system.beans.SlopeListBean
import com.quadetix.system.event.RefreshSlopeEvent
import com.quadetix.system.ui.home.adapter.PedestalDataDialogAdapter
import com.quadetix.system.ui.home.adapter.SliceListAdapter
import com.quadetix.system.ui.home.viewmodel.SliceModel
import com.quadetix.system.widget.TitleBar
import com.quadetix.system.widget.dialog.AlertDialog
import kotlinx.android.synthetic.main.activity_slice_list.*
import org.greenrobot.eventbus.EventBus

class SliceListActivity : BaseActivity<SliceModel>() {
    private var title = ""
    /**
     * Project id from the launching intent, or -1 when absent; it drives the list load and is
     * passed on to search.
     */
    private var proj_id = -1
    /**
     * Starts at 0, but initView replaces it with the "id_sub" extra or -1. It is the pedestal sent
     * with every adjustment request.
     */
    private var pedestal_id = 0
    private var dialog: AlertDialog? = null

    override val viewModel: SliceModel? by lazy { createViewModel(this, clazz = SliceModel::class.java) }
    private val adapterList: SliceListAdapter by lazy { SliceListAdapter() }
    private val adapterDialog: PedestalDataDialogAdapter by lazy { PedestalDataDialogAdapter() }
    override fun getContentLayoutId(): Int = R.layout.activity_slice_list

    override fun initView() {
        intent?.run {
            // When no "name" extra is given, a fixed default title is used. The same title is
            // reused in the dialog heading.
            title = getStringExtra("name") ?: "智能调坡器"
            proj_id = getIntExtra("id", -1)
            pedestal_id = getIntExtra("id_sub", -1)
            findViewById<TitleBar>(R.id.title_bar).setTitle(title)
        }
    }

    override fun initData() {
        viewModel?.slopeList(proj_id, null)
    }

    /**
     * Expects a SlopeListBean under "data". Any list entry with the same engineer_id becomes the
     * only selected one. For example, with a list of ids 3 and 7, an incoming 7 selects 7 and
     * clears 3, while an incoming 9 clears both and inserts 9 at the top, already selected.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.run {
            val slopeBean = getSerializableExtra("data") as SlopeListBean
            var contains = false
            adapterList.data.forEach {
                if (it.engineer_id == slopeBean.engineer_id) {
                    it.isSelect = true
                    contains = true
                } else {
                    it.isSelect = false
                }
            }
            if (!contains) {
                slopeBean.isSelect = true
                adapterList.addData(0, slopeBean)
            } else {
                // Only selection flags changed here, so the whole list is redrawn to update them.
                adapterList.notifyDataSetChanged()
            }
            viewModel?.slopeInfo(slopeBean.engineer_id)

        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<RecyclerView>(R.id.rv_liangpian).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = adapterList
        }
        // The label text decides the mode. The finish text is only set by buttonAnim's end
        // listener.
        findViewById<ProgressBar>(R.id.tv_confirm).setOnClickListener {
            if (tv_pro.text.toString() == "完成") {
                val intent = Intent()
                intent.setClass(this@SliceListActivity, PouringActivity::class.java)
                intent.putExtra("data", viewModel?.slopeInfo?.value)
                finish()
                ActivityUtils.startActivity(intent)
            } else {
                val beans = adapterList.data.filter { it.isSelect }
                if (beans.isNotEmpty()) {
                    // Disabled so repeated taps can't start a second adjustment. The
                    // startAdjustResult observer or the animation end re-enables it.
                    findViewById<ProgressBar>(R.id.tv_confirm).isEnabled = false
                    // Only the first selected bean is used. The click handler keeps at most one
                    // selected.
                    viewModel?.startAdjust(pedestal_id, beans[0].beam_id)
                }
            }
        }
        // Single selection: the tapped position becomes selected, every other item is cleared, and
        // the tapped slice's info is requested.
        adapterList.setOnItemClickListener { adapter, view, position ->
            adapterList.data.forEachIndexed { index, slopeListBean ->
                slopeListBean.isSelect = index == position
                if (slopeListBean.isSelect) viewModel?.slopeInfo(slopeListBean.engineer_id)
            }
            adapterList.notifyDataSetChanged()
        }

        findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            val intent = Intent()
            intent.setClass(this, SearchActivity::class.java)
            intent.putExtra("type", SearchActivity.TYPE_SLICE)
            intent.putExtra("id", proj_id)
            ActivityUtils.startActivity(intent)
        }
    }

    private fun showSelectDialog() {
        if (dialog == null) {
            dialog = AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_pedestal_list)
                .fromBottom(true)
                .fullWidth()
                .show()
            val relativeLayout = dialog?.getView<RelativeLayout>(R.id.rl_dialog_body)
            val params = relativeLayout?.layoutParams as LinearLayout.LayoutParams
            params.height = ScreenUtils.getScreenHeight() / 2
            relativeLayout?.layoutParams = params

            dialog?.getView<TextView>(R.id.title)?.text = "${title}执行数据"
            dialog?.getView<RecyclerView>(R.id.rv_dialog)?.run {
                layoutManager = LinearLayoutManager(this@SliceListActivity)
                adapter = adapterDialog
            }
            dialog?.getView<View>(R.id.iv_close)?.setOnClickListener {
                dialog?.cancel()
            }
            dialog?.getView<View>(R.id.btn_defined)?.setOnClickListener {
                showWaitingDialog("执行中..")
                Handler().postDelayed({
                    hideWaitingDialog()
                    ToastUtils.showShort("操作成功")
                }, 1000)
                dialog?.cancel()
            }
        } else {
            dialog?.show()
        }
        val lists = ArrayList<PedestalDataBean>()
        adapterDialog.setNewInstance(lists)
    }

    override fun listenerViewModel() {
        super.listenerViewModel()
        // On a non-empty list, the first item is pre-selected and its info is loaded before the
        // adapter takes the list. A null or empty list leaves the current grid untouched.
        viewModel?.listData?.observe(this, {
            if (!it.isNullOrEmpty()) {
                it[0].isSelect = true
                viewModel?.slopeInfo(it[0].engineer_id)
                adapterList.setNewInstance(it)
            }
        })
        viewModel?.slopeInfo?.observe(this, {
            // A null slope info shows the empty view instead of the detail block.
            if (it == null) {
                tv_empty.visibility = View.VISIBLE
                ll_slope_info.visibility = View.GONE
            } else {
                tv_empty.visibility = View.GONE
                ll_slope_info.visibility = View.VISIBLE
                tv_number.text = it.beam_number
                tv_slope.text = "${it.slope}%"
                tv_length.text = it.beam_length
            }
        })
        // On success, a refresh event is posted for other listeners and the progress animation
        // runs. On failure, the button is re-enabled so the user can retry.
        viewModel?.startAdjustResult?.observe(this, {
            if (it) {
                EventBus.getDefault().post(RefreshSlopeEvent())
                buttonAnim()
            } else {
                tv_confirm.isEnabled = true
            }
        })
    }

    /**
     * Animates from 0 to 100 over 5000 ms. Each frame truncates the value into both the progress
     * bar and the label, so 42.7 shows as 42.
     */
    private fun buttonAnim() {
        val animator = ValueAnimator.ofFloat(0f, 100f)
        animator.duration = 5 * 1000
        animator.addUpdateListener {
            val float = it.animatedValue as Float
            tv_confirm.progress = float.toInt()
            tv_pro.text = "调坡中${float.toInt()}%"
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // This text switches the confirm button's next press from starting an adjustment
                // to opening the pouring screen.
                tv_pro.text = "完成"
                findViewById<ProgressBar>(R.id.tv_confirm).isEnabled = true
            }
        })
        animator.start()

    }
}
